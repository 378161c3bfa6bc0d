/*
 * Wraps an Android WebView and a centred progress spinner in one FrameLayout that the weex web
 * component shows through getView. The clients installed in initWebView read the listener fields
 * at each event, so a listener set after construction still receives page start, finish, title,
 * error and URL override calls. Messages flow both ways: postMessage dispatches a DOM message
 * event into the page, and the page's bridge object turns JSON into a map for the message listener
 * on the view's thread. showLoading only decides whether the spinner appears at the next page
 * start.
 */
package com.galbeto.fauna.weex.component.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.galbeto.fauna.weex.base.WeexConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A WebView with a loading spinner for the weex `web` component. Pages talk to the component with
 * window.postMessage (delivered to them as a "message" event with origin) and
 * __WEEX_WEB_VIEW_BRIDGE.postMessage(json) (handed to the message listener).
 */
class WXWebView(context: Context, private val origin: String?) : IWebView {
    /**
     * getView returns this layout. The spinner is added after the web view, so it is drawn above
     * it.
     */
    private val root = FrameLayout(context)
    private val webView = WebView(context)
    private val progressBar = ProgressBar(context)
    /**
     * Read at each page start. It is true by default, so the spinner shows unless
     * setShowLoading(false) was called.
     */
    private var showLoading = true
    private var onErrorListener: IWebView.OnErrorListener? = null
    private var onPageListener: IWebView.OnPageListener? = null
    private var onMessageListener: IWebView.OnMessageListener? = null

    init {
        initWebView()
        root.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(progressBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The spinner stays hidden until the first page start.
        progressBar.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // With no page listener this returns false, so the WebView loads the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                onPageListener?.shouldOverrideUrlLoading(view, url) ?: false

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = if (showLoading) View.VISIBLE else View.GONE
                onPageListener?.onPageStart(url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                // Back and forward state is read once the page has finished, so it includes the
                // entry that just loaded.
                onPageListener?.onPageFinish(url, view.canGoBack(), view.canGoForward(), view)
                // The height is reported once for each finished page, not again if the page grows
                // later.
                onPageListener?.onContentHeightChanged(view, view.contentHeight.toFloat())
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Falls back to "page error" when the error or its description is null.
                onErrorListener?.onError("error", error?.description?.toString() ?: "page error")
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                onPageListener?.onReceivedTitle(title)
            }
        }
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(data: String?) {
                // Gson reads JSON numbers into Any as Double, so '{"a":1}' becomes {a=1.0}. Null
                // or empty text makes fromJson return null, which becomes an empty map.
                val params: Map<String, Any> = try {
                    Gson().fromJson(data, object : TypeToken<Map<String, Any>>() {}.type) ?: emptyMap()
                } catch (e: Exception) {
                    // Text that is not a JSON object, such as "hi" or a JSON array, makes Gson
                    // throw, and the raw text arrives as {data="hi"}.
                    mapOf("data" to (data ?: ""))
                }
                // JavascriptInterface methods run on a WebView background thread, so the listener
                // call is posted to the view's UI thread.
                webView.post { onMessageListener?.onMessage(params) }
            }
        }, "__WEEX_WEB_VIEW_BRIDGE")
    }

    override fun getView(): View = root

    override fun destroy() {
        // Detaches both children, so root no longer holds the destroyed web view.
        root.removeAllViews()
        webView.destroy()
    }

    override fun loadUrl(url: String) = webView.loadUrl(url)

    override fun loadUrlWithHeaders(url: String, headers: HashMap<String, String>) = webView.loadUrl(url, headers)

    /**
     * Loads with no base URL. loadDataWithBaseURL below uses the constructor's origin, which is
     * also the origin that postMessage reports.
     */
    override fun loadData(data: String) = webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)

    override fun loadDataWithBaseURL(source: String) = webView.loadDataWithBaseURL(origin, source, "text/html", "utf-8", null)

    /**
     * A product detail page (WeexConstants.spuDetailKey) is laid out to fit the screen's width.
     */
    override fun initWebSettingByType(type: String) {
        // Any other type turns both settings off, so a later call with a different type undoes the
        // product-page layout.
        val fitWidth = type == WeexConstants.spuDetailKey
        webView.settings.useWideViewPort = fitWidth
        webView.settings.loadWithOverviewMode = fitWidth
    }

    override fun reload() = webView.reload()

    override fun goBack() {
        // Does nothing when there is no history in that direction; goForward below works the same
        // way.
        if (webView.canGoBack()) webView.goBack()
    }

    override fun goForward() {
        if (webView.canGoForward()) webView.goForward()
    }

    override fun postMessage(msg: Any?) {
        // Gson makes msg a JSON literal that is spliced into the script as the event data.
        // mapOf("a" to 1) becomes {"a":1}, so the page gets an object, not a string. A null msg
        // gives null.
        val data = Gson().toJson(msg)
        // origin is JSON-encoded as well, so it becomes a quoted JS string, and "" when null. The
        // try/catch keeps any exception from building or dispatching the event inside the script.
        val js = "(function(){try{window.dispatchEvent(new MessageEvent('message',{data:$data,origin:${Gson().toJson(origin ?: "")}}));}catch(e){}})();"
        webView.evaluateJavascript(js, null)
    }

    override fun setShowLoading(shown: Boolean) {
        showLoading = shown
        // Turning loading back on does not show the spinner now; it appears at the next page
        // start.
        if (!shown) progressBar.visibility = View.GONE
    }

    override fun setOnErrorListener(listener: IWebView.OnErrorListener) {
        onErrorListener = listener
    }

    override fun setOnPageListener(listener: IWebView.OnPageListener) {
        onPageListener = listener
    }

    override fun setOnMessageListener(listener: IWebView.OnMessageListener) {
        onMessageListener = listener
    }
}
