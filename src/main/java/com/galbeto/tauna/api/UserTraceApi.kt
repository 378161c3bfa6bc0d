/*
 * Declares one parameterless Retrofit GET that reports the app waking up; its response data stays
 * untyped.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import retrofit2.http.GET

interface UserTraceApi {

    //app唤醒
    @GET("userTrace/wakeAppUp")
    fun reportWakeUp(): Observable<Result<Any>>

}
