package com.galbeto.fauna.weex.component.webview

import android.view.View
import android.webkit.WebView

/**
 * The web view behind the weex `web` component.
 */
interface IWebView {
    fun getView(): View
    fun destroy()
    fun loadUrl(url: String)
    fun loadUrlWithHeaders(url: String, headers: HashMap<String, String>)
    fun loadData(data: String)
    fun loadDataWithBaseURL(source: String)
    fun initWebSettingByType(type: String)
    fun reload()
    fun goBack()
    fun goForward()
    fun postMessage(msg: Any?)
    fun setShowLoading(shown: Boolean)
    fun setOnErrorListener(listener: OnErrorListener)
    fun setOnPageListener(listener: OnPageListener)
    fun setOnMessageListener(listener: OnMessageListener)

    interface OnErrorListener {
        fun onError(type: String, message: Any)
    }

    interface OnPageListener {
        fun onContentHeightChanged(view: WebView, height: Float)
        fun onPageStart(url: String?)
        fun onReceivedTitle(title: String?)
        fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
        fun onPageFinish(url: String?, canGoBack: Boolean, canGoForward: Boolean, view: WebView)
    }

    interface OnMessageListener {
        fun onMessage(params: Map<String, Any>)
    }
}
