/*
 * Declares one parameterless Retrofit GET that fetches the city station list as a single
 * CityStationInfo inside Result.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.CityStationInfo
import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import retrofit2.http.GET

interface CityStationApi {

    //获取城市站点列表
    @GET("cityStation/queryAll")
    fun getCityStationInfo(): Observable<Result<CityStationInfo>>

}
