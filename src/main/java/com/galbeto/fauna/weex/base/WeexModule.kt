/*
 * Base Weex module that exposes two JavaScript-callable entry points, async and sync, and forwards
 * both to one abstract handleEvent method that subclasses implement.
 */
package com.galbeto.fauna.weex.base

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

abstract class WeexModule : WXModule() {

    abstract fun handleEvent(eventName: String?, params: Map<String, *>?, callback: JSCallback? = null)

    @JSMethod
    fun async(eventName: String, params: Map<String, *>, callback: JSCallback) {
        this.handleEvent(eventName, params, callback)
    }

    /**
     * Calls handleEvent without a callback, so the callback parameter takes its null default.
     */
    @JSMethod
    fun sync(eventName: String, params: Map<String, *>) {
        this.handleEvent(eventName, params)
    }
}
