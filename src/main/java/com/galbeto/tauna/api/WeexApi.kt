/*
 * Declares Retrofit GETs that list Weex resource files and fetch one resource by name, each
 * sending appKey, platform, timestamp, appName and sign as query parameters.
 */
package com.galbeto.tauna.api

import com.galbeto.fauna.weex.bean.WeexFileInfo
import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface WeexApi {

    /**
     * Paged by start and pageSize; Retrofit leaves any argument passed as null out of the query
     * string.
     */
    @GET("app/resources")
    fun getWeexFileList(
        @Query("platform") platForm: String?,
        @Query("pageSize") pageSize: Int?,
        @Query("start") start: Int?,
        @Query("appKey") appKey: String?,
        @Query("timestamp") timeStamp: Long?,
        @Query("appName") appName: String?,
        @Query("downloadMode") downloadMode: String?,
        @Query("sign") sign: String?
    ): Observable<Result<List<WeexFileInfo>>>

    /**
     * Returns one WeexFileInfo rather than a list.
     */
    @GET("app/resource")
    fun queryResource(
        @Query("name") name: String?,
        @Query("appKey") appKey: String?,
        @Query("platform") platform: String?,
        @Query("timestamp") timeStamp: Long?,
        @Query("appName") appName: String?,
        @Query("sign") sign: String?
    ): Observable<Result<WeexFileInfo>>

}
