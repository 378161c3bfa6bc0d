/*
 * Connects OkHttp's cookie hooks to a PersistentCookieStore: each cookie of a non-empty response
 * list is saved under its URL, and requests get the store's cookies for their URL, or an empty
 * list if it returns null.
 */
package com.galbeto.tauna.api.base

import com.galbeto.tauna.util.DoduoCommonUtil

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieManager : CookieJar {
    private var cookieStore: PersistentCookieStore? = null

    /**
     * Without a store, response cookies are dropped and requests carry none.
     */
    constructor() {}

    constructor(cookieStore: PersistentCookieStore) {
        this.cookieStore = cookieStore
    }

    override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
        if (DoduoCommonUtil.requireInstance().isListNotEmpty(cookies)) {
            for (cookie in cookies!!) {
                cookieStore?.saveCookie(url, cookie)
            }
        }
    }

    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        if (cookieStore != null) {
            val cookies = cookieStore?.loadCookies(url)
            if (cookies != null) {
                return cookies
            }
        }
        return ArrayList<Cookie>()
    }
}
