/*
 * Each JS method searches the instance's component tree, depth first, for the component whose ref
 * matches. When that component is a WXWeb, the method passes it an action constant and any data. A
 * missing root, an unknown ref or a component of another type makes the call do nothing.
 */
package com.galbeto.fauna.weex.component.webview

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer

/**
 * The weex `webview` module: drives the `web` component whose ref the page names.
 */
class WXWebViewModule : WXModule() {

    @JSMethod
    fun goBack(ref: String) = action(ref, WXWeb.GO_BACK, null)

    @JSMethod
    fun goForward(ref: String) = action(ref, WXWeb.GO_FORWARD, null)

    @JSMethod
    fun reload(ref: String) = action(ref, WXWeb.RELOAD, null)

    @JSMethod
    fun postMessage(ref: String, msg: Any?) = action(ref, WXWeb.POST_MESSAGE, msg)

    private fun action(ref: String, action: String, data: Any?) {
        (find(mWXSDKInstance?.rootComponent, ref) as? WXWeb)?.setAction(action, data)
    }

    private fun find(component: WXComponent<*>?, ref: String): WXComponent<*>? {
        // A null component ends that branch. A match returns at once, so the first match in
        // depth-first order wins.
        if (component == null || component.ref == ref) return component
        if (component is WXVContainer<*>) {
            for (i in 0 until component.childCount) {
                // Stops at the first child subtree that holds the ref.
                find(component.getChild(i), ref)?.let { return it }
            }
        }
        return null
    }
}
