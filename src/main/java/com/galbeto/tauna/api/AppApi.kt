/*
 * Declares Retrofit endpoints, each returning an RxJava Observable of a Result wrapper, for item
 * categories, raw log upload and update info.
 */
package com.galbeto.tauna.api

import com.galbeto.fauna.bean.AutoUpdateInfo
import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AppApi {

    @GET("shopItem/category")
    fun getShopItemCategory(@Query("parentId") parentId: Long): Observable<Result<Any>>

    //上传日志
    @Headers("Content-Type: binary/octet-stream")
    @POST("appLog/uploadLog")
    fun uploadLog(@Body requestBody: RequestBody): Observable<Result<Any>>

    /**
     * Parsed into AutoUpdateInfo, unlike the other two calls, whose data stays untyped.
     */
    @GET("app/updateSqcdAppConfig")
    fun getAutoUpdateInfo(): Observable<Result<AutoUpdateInfo>>
}
