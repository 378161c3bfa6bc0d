/*
 * Declares Retrofit endpoints for registration, the login variants, logout, password change,
 * verification codes and user profile reads, each emitting a Result through an RxJava Observable.
 * Every POST call takes a RegisterParam serialized as the body, so one parameter object serves
 * registration, pre-registration, login and password change. login, register, wxLogin and
 * loginByCode parse their data into UserInfo, while the other calls leave it untyped or return a
 * String or a map.
 */
package com.galbeto.tauna.api

import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.UserInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The SMS and voice code calls send the phone number under differently cased keys, mobilephone and
 * mobilePhone, so each key must stay as written.
 */
interface UserApi {

    //获取openId
    @GET("openid/acquire")
    fun loginByToken(@Query("mobile") mobile: String, @Query("token") token: String): Observable<Result<Any>>

    //用户登录
    @POST("user/login")
    fun login(@Body registerParam: RegisterParam): Observable<Result<UserInfo>>

    //用户登出
    @GET("user/logout")
    fun logout(): Observable<Result<Any>>

    //用户注册
    @POST("user/register")
    fun register(@Body registerParam: RegisterParam): Observable<Result<UserInfo>>

    //用户密码修改
    @POST("user/modifyPassword")
    fun findPassword(@Body registerParam: RegisterParam):Observable<Result<Any>>

    //获取验证码
    @GET("user/getVerifyCode")
    fun getVerifyCodeImage(): Observable<Result<String>>

    //发送验证码
    @GET("user/sendMessageVerifyCode")
    fun sendSmsCode(@Query("mobilephone") phoneNo: String, @Query("verifyCode") verifyCode: String, @Query("sign") sign: String): Observable<Result<Any>>

    //语音验证码
    @GET("user/sendVoiceVerifyCode")
    fun sendVoiceVerifyCode(@Query("mobilePhone") phoneNo: String, @Query("verifyCode") verifyCode: String): Observable<Result<Any>>

    /**
     * Declared as properties, so Retrofit sees the generated getter and every read of the property
     * builds a new Observable for the request.
     */
    @get:GET("user/queryUserInfo/auth")
    val faunaUserInfo: Observable<Result<UserInfo>>

    /**
     * Unlike faunaUserInfo, the data is untyped and is not parsed into UserInfo.
     */
    @get:GET("user/querySqcdUserInfo/auth")
    val userInfo: Observable<Result<Any>>

    @GET
    fun getByUrl(@Url url: String): Observable<Result<Any>>

    //微信登录
    @POST("api/wx/login")
    fun wxLogin(@Body wxLoginParam: RegisterParam): Observable<Result<UserInfo>>

    //用户预注册
    @POST("user/preRegister")
    fun checkRegisterInfo(@Body registerParam: RegisterParam): Observable<Result<Any>>

    //消息验证码登录
    @POST("user/messageVerifyCodeLogin")
    fun loginByCode(@Body registerParam: RegisterParam): Observable<Result<UserInfo>>

    //获取openid
    @GET("openid/grant")
    fun getToken(): Observable<Result<Map<String, String>>>
}
