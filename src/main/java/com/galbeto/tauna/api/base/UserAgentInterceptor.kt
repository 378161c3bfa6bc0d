package com.galbeto.tauna.api.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the given user agent with each request, plus the web mode and the extra headers when given.
 */
class UserAgentInterceptor(private val userAgent: String, private val webMode: String?,
                           private val bandLang: HashMap<String, String>?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("User-Agent", userAgent)
        webMode?.let { builder.header("webMode", it) }
        bandLang?.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
