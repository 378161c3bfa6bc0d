/*
 * Debug-only bridge: with a non-empty host, it loads a WeexUtil class by reflection, creates it
 * through its no-argument constructor and calls its initDebugEnvironment with the flag and host.
 * Release builds do nothing.
 */
package com.galbeto.tauna.weex

import android.text.TextUtils

import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.util.ULog

class DoduoWeexUtil {

    companion object {
        @JvmStatic
        fun initDebugEnvironment(enable: Boolean, host: String?) {
            if (BuildInfo.isDebug && !TextUtils.isEmpty(host)) {
                ULog.e("======================host : $host ; enable: $enable")
                var clazz = Class.forName("com.galbeto.fauna.weex.base.WeexUtil")
                var method = clazz.getMethod("initDebugEnvironment", Boolean::class.java, String::class.java)
                val obj = clazz.newInstance()
                method.invoke(obj, enable, host!!)
            }
        }
    }

}
