/*
 * Builds Retrofit and OkHttp clients and runs one-off OkHttp calls against two backends, chosen by
 * the strings "fauna" and "tauna". Each backend has its own PersistentCookieStore, created lazily
 * and kept in the companion. getApi picks a base URL and cookie jar for the system, can narrow
 * HTTPS hostname checks, saves the built client in the shared client field and returns a Retrofit
 * proxy. enqueueGet and enqueuePost build a fresh client for every call instead. getSessionId,
 * getCookies and clearCookies read or empty the two stores, while setHostWhitelist changes the
 * process-wide HttpsURLConnection defaults rather than any OkHttp client.
 */
package com.galbeto.tauna.api.base

import android.content.Context
import android.text.TextUtils
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.util.DoduoCommonUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Cookie
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求
 */
@Suppress("NAME_SHADOWING")
class Net {


    companion object {

        /**
         * Holds the client from the most recent getApi call; each call overwrites it, so it
         * reflects only the last API created.
         */
        var client: OkHttpClient? = null
        /**
         * Both stores start null and are created on first use by getSessionId, getApi,
         * clearCookies or enqueue helpers that need them; getCookies never creates them.
         */
        var faunaCookieStore: PersistentCookieStore? = null
        var taunaCookieStore: PersistentCookieStore? = null

        private const val readTimeoutMillis: Long = 30000
        private const val writeTimeoutMillis: Long = 30000
        private const val connectTimeoutMillis: Long = 15000
        private const val sessionCookieName = "JSESSIONID"
        /**
         * Captured once when the companion initializes, so a later setHostWhitelist that replaces
         * the default verifier does not change what this delegates to; the custom verifiers below
         * call it only after their own host-name checks pass.
         */
        private val platformHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        /**
         * Returns the JSESSIONID cookie value from the named store, creating that store first if
         * needed; null for an unknown system name or when no such cookie is stored. For example,
         * getSessionId("tauna") with a stored cookie JSESSIONID=abc returns "abc".
         */
        fun getSessionId(which: String): String? {
            return when (which) {
                "fauna" -> {
                    if(faunaCookieStore==null) {
                        faunaCookieStore = PersistentCookieStore(TaunaApplication.getInstance().context, "fauna")
                    }
                    val cookie = faunaCookieStore!!.cookies.firstOrNull { cookie ->
                        cookie.name() == sessionCookieName
                    }
                    cookie?.value()
                }
                "tauna" -> {
                    if(taunaCookieStore==null) {
                        taunaCookieStore = PersistentCookieStore(TaunaApplication.getInstance().context, "tauna")
                    }
                    val cookie = taunaCookieStore!!.cookies.find{ it -> it.name() == sessionCookieName}
                    cookie?.value()
                }
                else -> null
            }
        }

        /**
         * 创建Api接口
         *
         * @param clazz     Api接口类
         * @param <T>       类型
         * @param system    系统名 fauna/tauna
         */
        fun <T> getApi(clazz: Class<T>, hasRsa: Boolean = false, system: String, publicKey: String? = null): T {
            // Starts from serviceAddress; a system name other than fauna or tauna keeps that
            // address but gets no cookie jar and no DoduoInterceptor.
            val builder = OkHttpClient.Builder()
            var serviceAddr = DoduoCommonUtil.getInstance().serviceAddress
            when (system) {
                "fauna" -> {
                    //访问fauna系统的http或https接口
                    serviceAddr = DoduoCommonUtil.getInstance().serviceAddress
                    if(faunaCookieStore==null) {
                        faunaCookieStore = PersistentCookieStore(TaunaApplication.getInstance().context, "fauna")
                    }
                    builder.addInterceptor(DoduoInterceptor("fauna"))
                    builder.cookieJar(CookieManager(faunaCookieStore!!))
                }
                "tauna" -> {
                    //访问tauna系统的http或https接口
                    serviceAddr = DoduoCommonUtil.getInstance().normalizedBaseUrl
                    if(taunaCookieStore==null) {
                        taunaCookieStore = PersistentCookieStore(TaunaApplication.getInstance().context, "tauna")
                    }
                    builder.addInterceptor(DoduoInterceptor("tauna"))
                    builder.cookieJar(CookieManager(taunaCookieStore!!))
                }
            }
            // The base URL switches and a host check is installed only when hasRsa is true and the
            // HTTPS preference is on; otherwise OkHttp's own default hostname verification stays
            // in place.
            if (hasRsa && SharedPreferencesManager.getInstance().isUseHttps) {//ssl证书
                when (system) {
                    "fauna" -> {
                        serviceAddr = DoduoCommonUtil.getInstance().webBaseUrl
                        // A fauna hostname passes only if it equals serverUrl and the platform
                        // verifier also accepts the session.
                        builder.hostnameVerifier { hostname, session ->
                            TextUtils.equals(hostname, DoduoCommonUtil.getInstance().serverUrl) &&
                                    platformHostnameVerifier.verify(hostname, session)
                        }
                    }
                    "tauna" -> {
                        serviceAddr = DoduoCommonUtil.getInstance().serviceBaseUrl
                        // A tauna hostname passes if it equals zoneHost, mallHost or hostName, and
                        // the platform verifier also accepts the session.
                        builder.hostnameVerifier { hostname, session ->
                            (TextUtils.equals(hostname, Constants.zoneHost) ||
                                    TextUtils.equals(hostname, Constants.mallHost) ||
                                    TextUtils.equals(hostname, DoduoCommonUtil.getInstance().hostName)) &&
                                    platformHostnameVerifier.verify(hostname, session)
                        }
                    }
                }
            }
            // Added after DoduoInterceptor, so Stetho sees requests as that interceptor leaves
            // them; debug builds only.
            if (BuildInfo.isDebug) {
                builder.interceptors().add(StethoInterceptor())
            }
            builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            builder.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
            // Assigned before Retrofit is built, which the client!! below relies on.
            client = builder.build()
            // Lenient Gson lets the converter accept JSON that strict parsing rejects, such as
            // unquoted names or single-quoted strings.
            val gson = GsonBuilder().setLenient().create()
            return Retrofit.Builder()
                    .baseUrl(serviceAddr)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client!!)
                    .build()
                    .create(clazz)
        }

        /**
         * 将HttpsURLConnection的默认主机名校验器和SSLSocketFactory重新设为当前的默认值
         */
        fun refreshSslDefaults() {
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            HttpsURLConnection.setDefaultSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory())
        }

        /**
         * Okhttp3异步get请求

         * @param url      访问地址
         * @param callback 回调
         */
        fun enqueueGet(url: String, callback: okhttp3.Callback, userAgent: String?, webMode: String?, bandLang: HashMap<String, String>?) {
            // Without a userAgent the request goes through a bare default client with no cookies
            // or interceptors; with one, UserAgentInterceptor receives userAgent, webMode and
            // bandLang. Each call builds a new client, and the callback runs on OkHttp's
            // dispatcher thread, not the main thread.
            if (userAgent == null) {
                val request = Request.Builder().url(url).build()
                val builder = OkHttpClient.Builder().build()
                builder.newCall(request).enqueue(callback)
            } else {
                val request = Request.Builder().url(url).build()
                val client = OkHttpClient.Builder()
                        .addInterceptor(UserAgentInterceptor(userAgent, webMode, bandLang))
                        .build()
                client.newCall(request).enqueue(callback)
            }
        }

        /**
         * Okhttp3异步post请求，默认不发送cookie

         * @param url      访问地址
         * @param formBody 请求参数
         * @param callback 回调
         */
        fun enqueuePost(url: String, formBody: RequestBody, callback: okhttp3.Callback, withCookie: Boolean = false, userAgent: String?, webMode: String?, bandLang: HashMap<String, String>?) {
            if (userAgent == null) {
                val request = Request.Builder().url(url).post(formBody).build()
                val client: OkHttpClient
                if (withCookie) {
                    val builder = OkHttpClient.Builder()
                    // The system is chosen by a substring match on the whole URL, with "fauna"
                    // tested first, so a URL containing both words uses the fauna store. When
                    // neither word occurs, the client gets no cookie jar even though withCookie is
                    // true.
                    val which =
                            if(url.contains("fauna")) "fauna" else if(url.contains("tauna")) "tauna" else null
                    if(which!=null) {
                        // A new PersistentCookieStore instance is made here instead of reusing
                        // faunaCookieStore or taunaCookieStore.
                        val cookieStore = PersistentCookieStore(
                                TaunaApplication.getInstance().context,
                                which
                        )//添加cookie管理
                        builder.cookieJar(CookieManager(cookieStore)).addInterceptor(DoduoInterceptor(which))
                    }
                    client = builder.build()
                } else {
                    client = OkHttpClient.Builder().build()
                }
                client.newCall(request).enqueue(callback)
            } else {
                // With a userAgent, withCookie is ignored and no cookie jar is attached.
                val request = Request.Builder().url(url).post(formBody).build()
                val client = OkHttpClient.Builder()
                        .addInterceptor(UserAgentInterceptor(userAgent, webMode, bandLang))
                        .build()
                client.newCall(request).enqueue(callback)
            }
        }

        /**
         * Unlike the other accessors, this never creates a store, so it returns null for a system
         * whose store has not been used yet.
         */
        fun getCookies(system: String): List<Cookie>? {
            return when(system) {
                "fauna" -> faunaCookieStore?.cookies
                "tauna" -> taunaCookieStore?.cookies
                else -> null
            }
        }

        /**
         * Missing stores are created first so that removeAll runs on both even when neither was
         * used earlier in this process.
         */
        fun clearCookies() {
            if(faunaCookieStore==null) {
                faunaCookieStore = PersistentCookieStore(TaunaApplication.getInstance().context, "fauna")
            }
            faunaCookieStore!!.removeAll()
            if(taunaCookieStore==null) {
                taunaCookieStore = PersistentCookieStore(TaunaApplication.getInstance().context, "tauna")
            }
            taunaCookieStore!!.removeAll()
        }

        /**
         * Does nothing when either argument is null. Subscription and disposal run on the io
         * scheduler, and observer callbacks arrive on the Android main thread.
         */
        fun subscribe2(observable: Observable<out Any>?, observer: Observer<Any>?) {
            if (observable != null && observer != null)
                observable
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer)
        }

        fun subscribeSimple(observable: Observable<out Any>, observer: SimpleObserver<*>?) {
            // Forwards to subscribe2, so a null observer results in no subscription at all.
            subscribe2(observable, observer as Observer<Any>?)
        }

        // The names callers use.
        fun <T> createApi(clazz: Class<T>, hasRsa: Boolean = false, system: String, publicKey: String? = null) = getApi(clazz, hasRsa, system, publicKey)
        /**
         * Both aliases pass every argument through unchanged, including the defaults for hasRsa
         * and publicKey.
         */
        fun subscribe(observable: Observable<out Any>, observer: SimpleObserver<*>?) = subscribeSimple(observable, observer)
        @JvmField
        val companion = this

        /**
         * Shows a dialog with the exception message for an HttpException, or with the
         * network_error_string resource for a ConnectException; any other error shows nothing. The
         * result is true in every case.
         */
        fun handleError(context: Context, e: Throwable): Boolean {
            if (e is HttpException) {
                MsgUtil.netErrorDialog(context, e.message )
            } else if (e is ConnectException) {
                MsgUtil.netErrorDialog(context, context.resources.getString(R.string.network_error_string))
            }
            return true
        }

        /**
         * 为HttpsURLConnection使用系统默认的证书校验，只放行白名单中的主机
         */
        fun setHostWhitelist(trustedHostnameList: List<String>) {
            // An empty list, as judged by isListNotEmpty, leaves the current defaults untouched.
            if(!DoduoCommonUtil.getInstance().isListNotEmpty(trustedHostnameList)) {
                return
            }
            // Install the whitelist host verifier
            try {
                // Each entry is compiled as a regex and searched anywhere in the hostname, so the
                // entry "example" accepts both "api.example.com" and "example.org". The first
                // matching entry hands the decision to the platform verifier, while an empty
                // hostname or no match is rejected.
                HttpsURLConnection.setDefaultHostnameVerifier(HostnameVerifier { hostname, session ->
                    if (TextUtils.isEmpty(hostname)) {
                        return@HostnameVerifier false
                    }
                    //trustedHostnameList中是白名单列表，满足其一则放行
                    for (hn in trustedHostnameList) {
                        if (Regex(hn).containsMatchIn(hostname)) {
                            return@HostnameVerifier platformHostnameVerifier.verify(hostname, session)
                        }
                    }
                    false
                })
                // Passing null key and trust managers makes the context use the platform defaults,
                // and its socket factory becomes the default for every later HttpsURLConnection.
                // If init throws, the exception is only printed; the new verifier stays installed
                // but the socket factory is not replaced.
                val sc = SSLContext.getInstance("TLS")
                sc.init(null, null, java.security.SecureRandom())
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }
    }
}
