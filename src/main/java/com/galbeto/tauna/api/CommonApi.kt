/*
 * Declares Retrofit endpoints for product QR codes and multipart uploads, each emitting a Result
 * through an RxJava Observable. Any null id passed to getQrCode is left out of the query string,
 * because Retrofit drops null @Query values.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface CommonApi {

    //获取商品二维码
    @GET("rayStoreSpu/duduQrCode")
    fun getQrCode(@Query("rayStoreSpuId") rayStoreSpuId: Long?, @Query("rayStoreId") rayStoreId: Long?, @Query("supplySpuId") supplySpuId: Long?): Observable<Result<String>>

    @Multipart
    @POST
    fun uploadWithParams(@Url url: String, @PartMap map: Map<String, RequestBody>, @Part file: MultipartBody.Part): Observable<Result<Any>>

    //上传图片
    @Multipart
    @POST("common/uploadPic")
    fun upload(@Part("folderName") folderName: String, @Part file: MultipartBody.Part): Observable<Result<Any>>

    /**
     * Unlike the product QR call above, this takes a single spuId as a String.
     */
    @GET("spu/qrCode")
    fun getSpuQrCode(@Query("spuId") spuId: String): Observable<Result<String>>
}
