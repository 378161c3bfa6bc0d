package com.galbeto.fauna.weex.base

import com.taobao.weex.WXEnvironment

/**
 * Switches the Weex engine's remote debugging; called by reflection from the app's debug screen.
 */
class WeexUtil {

    /**
     * With enable, pages are debugged through the debug server at host (its native proxy on port
     * 8088); without, debugging is off.
     */
    fun initDebugEnvironment(enable: Boolean, host: String) {
        WXEnvironment.sRemoteDebugMode = enable
        WXEnvironment.sRemoteDebugProxyUrl = if (enable) "ws://$host:8088/debugProxy/native" else ""
    }
}
