/*
 * Decorates every outgoing OkHttp call with session, device, app version, location and
 * push-registration headers read from stored preferences, then logs the request, its timing and
 * the response text. The response body is read fully into a string, checked for the logout code,
 * and rebuilt so the caller still receives the same content. The system name picked at
 * construction selects which session id is sent and labels its log line. Only non-empty values are
 * sent, except appName, which is always added.
 */
package com.galbeto.tauna.api.base

import android.os.Build
import android.text.TextUtils

import com.orhanobut.logger.Logger
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.CommonSharedPreferenceManager
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

class DoduoInterceptor : Interceptor {

    /**
     * Default system name when the no-argument constructor is used; passed to Net.getSessionId.
     */
    private var system = "fauna"

    constructor() {}

    constructor(system: String) {
        this.system = system
    }

    /**
     * Copies the request body into an in-memory buffer and decodes it as UTF-8 for logging; a
     * missing body yields an empty string and a write failure yields a fixed placeholder text
     * instead of throwing.
     */
    private fun readRequestBody(request: Request): String {
        try {
            val requestBuilder = request.newBuilder().build()
            val buffer = Buffer()
            val requestBody = requestBuilder.body()
            if (requestBody != null) {
                requestBody.writeTo(buffer)
            }
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        val request = chain?.request()
        // Start time in nanoseconds, paired with t2 after the call returns.
        val t1 = System.nanoTime()
        val requestBuilder = request?.newBuilder()
        val sessionId = Net.getSessionId(system)
        // The session id itself is never written to the log, only whether one exists.
        ULog.logVerbose(system + "-sessionId: " + (if (TextUtils.isEmpty(sessionId)) "" else "***"))
        if (!TextUtils.isEmpty(sessionId) && requestBuilder != null) {
            requestBuilder.header("Set-Cookie", "JSESSIONID=$sessionId")
        }
        val commonSharedPreferenceManager = CommonSharedPreferenceManager.getInstance()
        val deviceId = commonSharedPreferenceManager.imei
        ULog.logVerbose("deviceId: $deviceId")
        if (!TextUtils.isEmpty(deviceId) && requestBuilder != null) {
            requestBuilder.header("deviceId", deviceId)
        }
        val osVersion = "Android|${Build.BRAND}|${Build.MODEL}|${Build.VERSION.RELEASE}"
        ULog.logVerbose("osVersion: $osVersion")
        if (!TextUtils.isEmpty(osVersion) && requestBuilder != null) {
            requestBuilder.header("osVersion", osVersion)
        }
        val appVersion = DoduoCommonUtil.requireInstance().versionName
        ULog.logVerbose("appVersion: $appVersion")
        if (!TextUtils.isEmpty(appVersion) && requestBuilder != null) {
            requestBuilder.header("appVersion", appVersion)
        }
        val cityStation = SharedPreferencesManager.getInstance().getChooseCityId()
        if (!TextUtils.isEmpty(cityStation)) {
            Logger.d("cityStation:" + cityStation)
            requestBuilder?.header("cityStation", cityStation)
        }
        // The location header is sent if any one of city, district or street is set; e.g. city A,
        // district B, street C gives A市,B,C, which is then encoded before it goes in the header.
        if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().locationCity) || !TextUtils.isEmpty(SharedPreferencesManager.getInstance().locationDistrict) || !TextUtils.isEmpty(SharedPreferencesManager.getInstance().locationStreet)) {
            val locationSite = SharedPreferencesManager.getInstance().locationCity + "市," + SharedPreferencesManager.getInstance().locationDistrict + "," + SharedPreferencesManager.getInstance().locationStreet
            Logger.d("locationSite:" + locationSite)
            requestBuilder?.header("locationSite", AppUtil.encodeUTF8Str(locationSite))
        }
        val lon = SharedPreferencesManager.getInstance().locationLongitude
        if (!TextUtils.isEmpty(lon)) {
            Logger.d("lon:" + lon)
            requestBuilder?.header("lon", lon)
        }
        val lat = SharedPreferencesManager.getInstance().locationLatitude
        if (!TextUtils.isEmpty(lat)) {
            Logger.d("lat:" + lat)
            requestBuilder?.header("lat", lat)
        }
        requestBuilder?.header("appName", "SQCD")
        val umengRegistrationId = SharedPreferencesManager.getInstance().getUmengRegistrationId()
        if (!TextUtils.isEmpty(umengRegistrationId)) {
            Logger.d("jpushRegId:" + umengRegistrationId)
            Logger.d("pushType:" + Constants.umengChannel)
            requestBuilder?.header("pushType", Constants.umengChannel)
            requestBuilder?.header("jpushRegId", umengRegistrationId)
        }
        // OkHttp's header() replaces any earlier value of the same name, so when several push ids
        // are stored the last one set here wins (Huawei over Mi over Umeng), with pushType always
        // matching that id.
        val miRegistrationId = SharedPreferencesManager.getInstance().getMipushRegistrationId()
        if (!TextUtils.isEmpty(miRegistrationId)) {
            Logger.d("jpushRegId:" + miRegistrationId)
            Logger.d("pushType:" + Constants.miPushChannel)
            requestBuilder?.header("pushType", Constants.miPushChannel)
            requestBuilder?.header("jpushRegId", miRegistrationId)
        }
        val huaweiRegistrationId = SharedPreferencesManager.getInstance().huaweiRegistrationId
        if (!TextUtils.isEmpty(huaweiRegistrationId)) {
            Logger.d("jpushRegId:" + huaweiRegistrationId)
            Logger.d("pushType:" + Constants.hwPushChannel)
            requestBuilder?.header("pushType", Constants.hwPushChannel)
            requestBuilder?.header("jpushRegId", huaweiRegistrationId)
        }
        val newRequest = requestBuilder?.build()
        val method = newRequest?.method()
        // Only POST bodies are logged; GET logs just the method and other methods log neither.
        if (newRequest != null && method != null && method.equals("post", ignoreCase = true)) {
            ULog.logVerbose("API method: POST")
            ULog.logVerbose("API data: " + readRequestBody(newRequest))
        } else if (newRequest != null && newRequest.method()!= null && newRequest.method().equals("get", ignoreCase = true)) {
            ULog.logVerbose("API method: GET")
        }
        if (newRequest?.url() != null) {
            ULog.logVerbose("API request: " + newRequest.url().toString())
        }
        val response = chain?.proceed(newRequest)
        val t2 = System.nanoTime()
        // Dividing nanoseconds by 1e6 gives milliseconds, e.g. 2,500,000 ns prints as 2.5ms.
        ULog.logVerbose("API duration:" + (t2 - t1) / 1e6 + "ms")
        val responseBody = response?.body()
        // string() consumes the body stream, which OkHttp allows only once, so the text is kept
        // for the logout check and for rebuilding the body below.
        val string = responseBody?.string()
        ULog.logVerbose("API response: $string")
        if(string != null) {
            // A JSON response carrying -1302 logs the user out and opens the login screen
            if (string.startsWith("{") && string.contains("-1302")) {
                NewLoginActivity.start()
                Net.clearCookies()
                SharedPreferencesManager.getInstance().clearUser()
            }
        }
        // The returned response carries a fresh body made from the saved text with the original
        // content type, since the original body can no longer be read.
        return response!!.newBuilder()
                .body(ResponseBody.create(responseBody?.contentType(), string!!))
                .build()
    }
}
