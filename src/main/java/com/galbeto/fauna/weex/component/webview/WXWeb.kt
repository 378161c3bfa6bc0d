/*
 * Wraps an IWebView as a Weex component. Component props and JS-callable methods are forwarded to
 * the web view, and the listeners installed in initComponentHostView turn page, error and message
 * callbacks into Weex events. Those events fire only when the matching event name is registered in
 * basicComponentData. The web view is built during construction and listeners are attached when
 * the host view is created; until a host view exists, the prop setters ignore their values.
 * Subclasses supply request headers and cookie syncing for loadUrl, and the cached "rule" pattern
 * is refreshed by both shouldOverrideUrlLoading and updateAttrs.
 */
package com.galbeto.fauna.weex.component.webview

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebView

import com.taobao.weex.WXSDKInstance
import com.taobao.weex.WXSDKManager
import com.taobao.weex.annotation.Component
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.taobao.weex.utils.WXLogUtils
import com.taobao.weex.utils.WXUtils

import java.net.URLDecoder
import java.util.HashMap

@Component(lazyload = false)
abstract class WXWeb(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<View>) : WXComponent<View>(instance, parent, basicComponentData) {

    /**
     * setAction compares incoming action strings against these names, and the setters are private,
     * so code outside the class can only read them.
     */
    companion object {
        var GO_BACK: String = "goBack"
            private set
        var GO_FORWARD: String = "goForward"
            private set
        var RELOAD: String = "reload"
            private set
        var POST_MESSAGE: String = "postMessage"
            private set
    }

    /**
     * Assigned by createWebView during init; every forwarding method below relies on it being
     * initialized.
     */
    lateinit var mWebView: IWebView
    /**
     * Regex pattern taken from the "rule" attribute. It stays null until the attribute is seen,
     * and later reads keep the last value if the attribute disappears.
     */
    private var rule: String? = null
    /**
     * Last positive content height reported by onContentHeightChanged. Callbacks with zero or
     * negative heights leave the previous value in place.
     */
    var webViewGlobalHeight: Float = 0.toFloat()

    /**
     * Runs during construction, so the web view exists before initComponentHostView or any prop
     * setter touches it.
     */
    init {
        createWebView()
    }

    /**
     * Sends type and message as one "error" event, and does nothing when no error listener is
     * registered. Null parts are left out of the map, so type "ssl" with a null message gives
     * {type: "ssl"}.
     */
    private fun fireEvent(type: String?, message: Any?) {
        val basicComponentData = basicComponentData
        if (basicComponentData.getEvents().contains("error")) {
            val params = HashMap<String, Any>()
            if (type != null) {
                params["type"] = type
            }
            if (message != null) {
                params["errorMsg"] = message
            }
            fireEvent("error", params)
        }
    }

    private fun getWebView(): IWebView {
        return mWebView
    }

    @JSMethod
    private fun goBack() {
        mWebView.goBack()
    }

    @JSMethod
    private fun goForward() {
        mWebView.goForward()
    }

    private fun initWebSettingByType(webViewType: String) {
        mWebView.initWebSettingByType(webViewType)
    }

    private fun loadData(webData: String) {
        mWebView.loadData(webData)
    }

    private fun loadDataWithBaseURL(source: String) {
        getWebView().loadDataWithBaseURL(source)
    }

    /**
     * Cookies are synced before the request is issued, so the load carries them. An empty header
     * map falls back to a plain loadUrl.
     */
    private fun loadUrl(url: String) {
        syncCookie(getContext(), url)
        val headers = makeRequestHeader()
        if (!headers.isEmpty()) {
            getWebView().loadUrlWithHeaders(url, headers)
        } else {
            getWebView().loadUrl(url)
        }
    }

    /**
     * Subclass hook for extra request headers; return an empty map for none.
     */
    abstract fun makeRequestHeader(): HashMap<String, String>

    @JSMethod
    private fun reload() {
        mWebView.reload()
    }

    protected fun createWebView() {
        var bundleUrl: String? = null
        try {
            val instance = WXSDKManager.getInstance().getSDKInstance(getInstanceId())
            val uri = Uri.parse(instance!!.getBundleUrl())
            val scheme = uri.scheme
            val auth = uri.authority
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(auth)) {
                bundleUrl = scheme + "://" + auth
            }
        } catch (e: Exception) {
            // just ignore
        }

        mWebView = WXWebView(context, bundleUrl)
    }

    override fun destroy() {
        super.destroy()
        mWebView.destroy()
    }

    /**
     * Attaches all listeners to the already-built web view, then returns its view as the
     * component's host view.
     */
    override fun initComponentHostView(context: Context): View {

        mWebView.setOnErrorListener(object : IWebView.OnErrorListener {
            override fun onError(type: String, message: Any) {
                fireEvent(type, message)
            }
        })

        mWebView.setOnPageListener(object : IWebView.OnPageListener {
            override fun onContentHeightChanged(view: WebView, height: Float) {
                // Non-positive heights do not overwrite the cached height, so a later callback
                // with 0 still reports the earlier height.
                if (height > 0) {
                    webViewGlobalHeight = height
                }
                // The event fires only once some positive height has been cached.
                if (basicComponentData.getEvents().contains("pagefinish") && webViewGlobalHeight > 0) {
                    val map = HashMap<String, Any>()
                    if (!TextUtils.isEmpty(view.getUrl())) {
                        map.put("url", view.getUrl())
                    }
                    map["canGoBack"] = view.canGoBack()
                    map["canGoForward"] = view.canGoForward()
                    if (view.getWidth() != 0) {
                        // The ratio is contentHeight times scale divided by width; contentHeight
                        // 1000, scale 2 and width 500 give 4.0. The width check prevents dividing
                        // by zero.
                        map.put("lengthWidthRatio", view.getContentHeight() * view.getScale() / view.getWidth())
                    }
                    map["width"] = view.getWidth()
                    map["height"] = view.getHeight()
                    // "wi" carries the cached height from webViewGlobalHeight rather than the
                    // view's own contentHeight.
                    map["wi"] = webViewGlobalHeight
                    map["scale"] = view.scale

                    WXLogUtils.w("test", "scale  y ====" + view.scaleY)
                    WXLogUtils.w("test", "content height ==== " + view.contentHeight)
                    WXLogUtils.w("test", "height =============" + view.height)
                    WXLogUtils.w("test", "scale ======" + view.scale)
                    fireEvent("pagefinish", map)
                }
            }

            override fun onPageStart(url: String?) {
                if (basicComponentData.getEvents().contains("pagestart")) {
                    val params = HashMap<String, Any>()
                    if (!TextUtils.isEmpty(url)) {
                        params.put("url", url!!)
                    }
                    fireEvent("pagestart", params)
                }
            }

            override fun onReceivedTitle(title: String?) {
                if (basicComponentData.getEvents().contains("receivedtitle")) {
                    val params = HashMap<String, Any>()
                    if (!TextUtils.isEmpty(title)) {
                        params.put("title", title!!)
                    }
                    fireEvent("receivedtitle", params)
                }
            }

            // Re-reads "rule" from the attributes on every navigation. A URL that matches is
            // reported as a click and not loaded. Any other URL is loaded explicitly through
            // view.loadUrl, and true is returned so the WebView does not also load it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val basicComponentData = basicComponentData
                val attrs = basicComponentData.getAttrs()
                if (attrs.containsKey("rule")) {
                    rule = java.lang.String.valueOf(basicComponentData.getAttrs()["rule"])
                }
                // URLs matching the "rule" attribute are reported as click events instead of being loaded
                if (!TextUtils.isEmpty(rule) && Regex(rule!!).containsMatchIn(url!!)) {

                    if (!TextUtils.isEmpty(rule) && Regex(rule!!).containsMatchIn(url)) {
                        val params = HashMap<String, Any>()
                        var realUrl: String = url
                        try {
                            // Example: a URL containing "%20" is reported with a space in its
                            // place. If decoding throws, the raw URL is reported instead.
                            realUrl = URLDecoder.decode(url, "UTF-8")
                        } catch (e: Exception) {
                            realUrl = url
                        }

                        params.put("url", realUrl)
                        fireEvent("click", params)
                        return true
                    } else {
                        return true
                    }
                }
                // With a null view nothing is loaded, but the navigation is still consumed.
                view?.loadUrl(url)
                return true
            }

            // Unlike the height-based pagefinish, this one reports the view's own contentHeight
            // and uses the url and navigation flags passed in by the caller.
            override fun onPageFinish(url: String?, canGoBack: Boolean, canGoForward: Boolean, view: WebView) {
                if (basicComponentData.getEvents().contains("pagefinish")) {
                    val map = HashMap<String, Any>()
                    if (!TextUtils.isEmpty(url)) {
                        map.put("url", url!!)
                    }
                    map.put("canGoBack", canGoBack)
                    map.put("canGoForward", canGoForward)

                    if (view.getWidth() != 0) {
                        map.put("lengthWidthRatio", view.getContentHeight() * view.getScale() / view.getWidth())
                    }
                    map.put("width", view.getWidth())
                    map.put("height", view.getHeight())
                    map.put("contentHeight", view.getContentHeight())
                    map.put("scale", view.getScale())

                    WXLogUtils.w("test", "scale  y ====" + view.scaleY)
                    WXLogUtils.w("test", "content height ==== " + view.contentHeight)
                    WXLogUtils.w("test", "height =============" + view.height)
                    WXLogUtils.w("test", "scale ======" + view.scale)
                    fireEvent("pagefinish", map)
                }
            }
        })

        mWebView.setOnMessageListener(object : IWebView.OnMessageListener {
            override fun onMessage(params: Map<String, Any>) {
                fireEvent("message", params)
            }
        })

        return mWebView.getView()
    }

    @JSMethod
    fun postMessage(msg: Any?) {
        if (msg != null) {
            getWebView().postMessage(msg)
        }
    }

    /**
     * Maps an action name to the matching navigation call. Empty or unknown names are ignored, and
     * data is only used for POST_MESSAGE.
     */
    fun setAction(action: String, data: Any?) {
        if (!TextUtils.isEmpty(action)) {
            if (action == GO_BACK) {
                goBack()
            } else if (action == GO_FORWARD) {
                goForward()
            } else if (action == RELOAD) {
                reload()
            } else if (action == POST_MESSAGE) {
                postMessage(data)
            }
        }

    }

    /**
     * Subclass hook that runs before every URL load in loadUrl.
     */
    abstract fun syncCookie(context: Context, url: String)

    /**
     * The five keys handled here return true even when the value cannot be converted and the
     * setter is skipped. Every other key is passed to the superclass.
     */
    override fun setProperty(key: String, param: Any?): Boolean {
        when (key) {
            "src" -> {
                val url = WXUtils.getString(param, null)
                if (url != null) {
                    setUrl(url)
                }
                return true
            }
            "webViewType" -> {
                val type = WXUtils.getString(param, null)
                if (type != null) {
                    setWebViewType(type)
                }
                return true
            }
            "source" -> {
                val data = WXUtils.getString(param, null);
                if (data != null) {
                    setSource(data)
                }
                return true
            }
            "webData" -> {
                val webData = WXUtils.getString(param, null)
                if (webData != null) {
                    setWebData(webData)
                }
                return true
            }
            "show-loading" -> {
                val show = WXUtils.getBoolean(param, null)
                if (show != null) {
                    setShowLoading(show)
                }
                return true
            }
        }
        return super.setProperty(key, param)

    }

    @WXComponentProp(name = "show-loading")
    fun setShowLoading(showLoading: Boolean) {
        mWebView.setShowLoading(showLoading)
    }

    @WXComponentProp(name = "source")
    fun setSource(source: String) {
        // Before the host view exists, the source is ignored rather than queued.
        if (!TextUtils.isEmpty(source) && getHostView() != null) {
            loadDataWithBaseURL(source)
        }
    }

    @WXComponentProp(name = "src")
    open fun setUrl(url: String?) {
        if (!TextUtils.isEmpty(url) && getHostView() != null) {
            if (!TextUtils.isEmpty(url)) {
                // The instance's rewriteUri gets a chance to rewrite the URL for the "web" type,
                // and the rewritten form is what gets loaded.
                val rewrite = this.getInstance().rewriteUri(Uri.parse(url), "web")
                val finalURL = rewrite.toString()
                loadUrl(finalURL)
            }
        }
    }

    @WXComponentProp(name = "webData")
    open fun setWebData(webData: String?) {
        if (!TextUtils.isEmpty(webData) && getHostView() != null) {
            loadData(webData!!)
        }
    }

    @WXComponentProp(name = "webViewType")
    open fun setWebViewType(webViewType: String?) {
        if (!TextUtils.isEmpty(webViewType) && getHostView() != null) {
            initWebSettingByType(webViewType!!)
        }
    }

    /**
     * Refreshes the cached rule from the new component's attributes. If "rule" is absent, the old
     * pattern stays in effect.
     */
    override fun updateAttrs(component: WXComponent<*>?) {
        super.updateAttrs(component)
        if (component != null) {
            val data = component.getBasicComponentData()
            if (data != null) {
                val attrs = data.getAttrs()
                if (attrs?.containsKey("rule") == true) {
                    rule = java.lang.String.valueOf(component.basicComponentData.getAttrs()["rule"])
                }
            }

        }
    }

}
