/*
 * Declares one Retrofit GET that looks up a chat user by imUsername, sent as a query parameter,
 * and returns EaseChatUserInfo inside Result.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.EaseChatUserInfo
import com.galbeto.tauna.api.entity.Result

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface ChatApi {

    @GET("im/queryUser/auth")
    fun queryChatUser(@Query("imUsername") imUsername: String): Observable<Result<EaseChatUserInfo>>
}
