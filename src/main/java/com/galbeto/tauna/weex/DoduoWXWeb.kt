/*
 * Weex web component that supplies device-identifying request headers and fills the WebView cookie
 * store from the cookies the Net layer holds under "fauna".
 */
package com.galbeto.tauna.weex

import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXVContainer
import com.galbeto.fauna.util.CommonSharedPreferenceManager
import com.galbeto.fauna.weex.component.webview.WXWeb
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.util.ULog

class DoduoWXWeb(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<View>) : WXWeb(instance, parent, basicComponentData) {
    override fun makeRequestHeader(): HashMap<String, String> {
        val headerMap = HashMap<String, String>()
        val sp = CommonSharedPreferenceManager.getInstance()
        // getImei never returns null: with none stored it falls back to ANDROID_ID, then a random
        // UUID.
        val deviceId = sp.imei!!
        headerMap["deviceId"] = deviceId
        // Pipe-separated; for example, brand "Xyz", model "M1" and release "12" give
        // "Android|Xyz|M1|12".
        headerMap["osVersion"] = "Android|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE
        headerMap["appName"] = "SQCD"
        return headerMap
    }

    override fun syncCookie(context: Context, url: String) {
        try {
            CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            // Every existing WebView cookie is cleared before the app's cookies are copied in.
            cookieManager.removeAllCookie()
            cookieManager.setAcceptCookie(true)

            // A null result throws at !!, and the catch below logs it, leaving the cookie store
            // cleared.
            val httpClient = Net.getCookies("fauna")!!
            for (httpCookie in httpClient) {
                // For example, name "sid", value "abc", domain "d" and path "/" become
                // "sid=abc;domain=d;path=/", set against the given url.
                val cookieValue = String.format(httpCookie.name() + "=%s", httpCookie.value()) +
                        String.format(";domain=%s", httpCookie.domain()) +
                        String.format(";path=%s", httpCookie.path())
                ULog.log("webView.syncCookie.cookieName===========" + httpCookie.name() + ";domain=" + httpCookie.domain())
                cookieManager.setCookie(url, cookieValue)
            }

            CookieSyncManager.getInstance().sync()
            val newCookie = cookieManager.getCookie(url)
            // Logs only whether any cookie is now present for the url, not the values themselves.
            ULog.log("newCookie present=============" + (newCookie != null))
        } catch (e: Exception) {
            ULog.log("webView.syncCookie failed========" + e.toString())
        }
    }
}
