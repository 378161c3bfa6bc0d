/*
 * Declares Retrofit endpoints that read a buyer store, either for the current user or by
 * rayStoreId, and that post an edited BuyerStoreInfo as the request body.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.BuyerStoreInfo
import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The two queries parse their data into BuyerStoreInfo; the modify call leaves its response data
 * untyped.
 */
interface StoreApi {

    //查询用户门店
    @GET("buyerStore/queryByUserId/auth")
    fun getUserBuyerStore(): Observable<Result<BuyerStoreInfo>>

    //根据rayStoreId查询门店
    @GET("buyerStore/queryByRayStoreId/auth")
    fun getBuyerStoreByRayStoreId(@Query("rayStoreId") rayStoreId: Long): Observable<Result<BuyerStoreInfo>>

    //修改门店
    @POST("buyerStore/modifyBuyerStore/auth")
    fun modifyBuyerStore(@Body buyerStoreInfo: BuyerStoreInfo): Observable<Result<Any>>

}
