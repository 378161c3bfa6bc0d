/*
 * Declares one Retrofit GET that fetches app metadata, parsed into MetaDataInfo inside the Result
 * wrapper.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.MetaDataInfo
import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import retrofit2.http.GET

interface AppMetaApi {

    @GET("app/metaData")
    fun getMetaData() : Observable<Result<MetaDataInfo>>
}
