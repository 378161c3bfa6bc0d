package com.galbeto.tauna.api.base

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * The cookies of one back-end system ("fauna" or "tauna"), kept in memory and in a preferences
 * file of that name so the session survives a restart. Expired cookies are dropped.
 */
class PersistentCookieStore(context: Context, name: String) {
    private val preferences = context.getSharedPreferences("cookies_$name", Context.MODE_PRIVATE)
    private val store = LinkedHashMap<String, Cookie>()

    init {
        for ((key, value) in preferences.all) {
            val lines = (value as? String)?.split("\n") ?: continue
            val cookie = HttpUrl.parse(lines[0])?.let { Cookie.parse(it, lines.getOrElse(1) { "" }) }
            if (cookie != null) store[key] = cookie
        }
    }

    /** Every unexpired cookie of the store. */
    val cookies: List<Cookie>
        @Synchronized get() {
            dropExpired()
            return ArrayList(store.values)
        }

    @Synchronized
    fun saveCookie(url: HttpUrl?, cookie: Cookie) {
        val key = cookie.domain() + cookie.path() + "|" + cookie.name()
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            store.remove(key)
            preferences.edit().remove(key).apply()
            return
        }
        store[key] = cookie
        val origin = (if (cookie.secure()) "https://" else "http://") + cookie.domain() + cookie.path()
        preferences.edit().putString(key, origin + "\n" + cookie.toString()).apply()
    }

    /** The unexpired cookies that go with a request to the url. */
    @Synchronized
    fun loadCookies(url: HttpUrl?): List<Cookie>? {
        url ?: return null
        dropExpired()
        return store.values.filter { it.matches(url) }
    }

    @Synchronized
    fun removeAll() {
        store.clear()
        preferences.edit().clear().apply()
    }

    private fun dropExpired() {
        val now = System.currentTimeMillis()
        val expired = store.filterValues { it.expiresAt() < now }.keys
        if (expired.isEmpty()) return
        val editor = preferences.edit()
        for (key in expired) {
            store.remove(key)
            editor.remove(key)
        }
        editor.apply()
    }
}
