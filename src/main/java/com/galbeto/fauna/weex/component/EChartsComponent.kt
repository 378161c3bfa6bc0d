/*
 * Weex component that renders a chart inside a WebView loaded from a bundled HTML asset. Options
 * pushed before the page finishes loading are held in the options field, then replayed by
 * CustomWebViewClient.onPageFinished through a javascript: URL. After loading, setOptions calls
 * setOption in the page right away. The webView and loadingFinish fields tie the host view, the
 * property setter and the page callback together.
 */
package com.galbeto.fauna.weex.component

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class EChartsComponent(
    instance: WXSDKInstance,
    parent: WXVContainer<*>,
    basicComponentData: BasicComponentData<View>
) : WXComponent<WebView>(instance, parent, basicComponentData) {

    private var options: String? = null
    private var loadingFinish = false
    private var webView: WebView? = null
    private val localUrl = "file:///android_asset/echarts/weex-chart.html"

    private fun initWebViewSettings() {
        this.webView?.settings?.apply {
            allowFileAccess = true
            javaScriptEnabled = true
        }
    }

    /**
     * Before the page loads, each call overwrites the buffered value, so only the last options
     * string is applied. The global "finish" event fires on every call, including calls that only
     * buffer.
     */
    @WXComponentProp(name = "options")
    fun setOptions(options: String?) {
        if (loadingFinish) {
            webView?.loadUrl("javascript:setOption($options)")
        } else {
            this.options = options
        }
        instance.fireGlobalEventCallback("finish", null)
    }

    /**
     * The webView field is assigned first because initWebViewSettings reads that field, not the
     * receiver.
     */
    override fun initComponentHostView(context: Context): WebView = WebView(context).apply {
        this@EChartsComponent.webView = this
        initWebViewSettings()
        webViewClient = CustomWebViewClient()
        loadUrl(localUrl)
    }

    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Marks the page ready, then sends any buffered options once and clears the buffer so they
         * are not replayed.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loadingFinish = true
            this@EChartsComponent.options?.let {
                this@EChartsComponent.webView?.loadUrl("javascript:setOption($it)")
                this@EChartsComponent.options = null
            }
        }
    }

    companion object {
        private var userAgentPostfix: String? = null
        fun setUserAgentPostfix(userAgentPostfix: String) {
            Companion.userAgentPostfix = userAgentPostfix
        }
    }
}
