/*
 * Debug logging helpers held in a companion object, so callers invoke them like static functions.
 * Every function returns at once when BuildInfo.isEnabled is true, and null or empty text is never
 * passed on. logRxDownload writes at error level under the fixed tag "RxDownload" and logTagged
 * under the shared tag field; the short aliases near the end forward to the longer-named
 * functions.
 */
package com.galbeto.tauna.util

import android.text.TextUtils
import android.util.Log
import com.galbeto.tauna.config.BuildInfo

/**
 * 描述：日志打印
 */
class ULog {
    companion object {
        /**
         * Shared tag used by logTagged; as a var in the companion, it is one value for the whole
         * process.
         */
        private var tag: String = "tauna"

        fun logVerbose(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {
                tag
            }
        }

        fun logRxDownload(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {
                Log.e("RxDownload", info)
            }
        }

        fun checkEmpty(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {

            }
        }

        fun logTagged(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {
                Log.e(tag, info)
            }
        }

        fun logWarning(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {
                tag
            }
        }

        fun logNotice(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {
                tag
            }
        }

        fun logDetail(info: String?) {
            if (BuildInfo.isEnabled) return
            if (TextUtils.isEmpty(info)) {

            } else {
                tag
            }
        }

        // The names callers use.
        fun d(info: String?) = logDetail(info)
        fun debug(info: String?) = logDetail(info)
        fun e(info: String?) = logTagged(info)
        fun error(info: String?) = logTagged(info)
        fun info(info: String?) = logNotice(info)
        fun warn(info: String?) = logWarning(info)
        fun log(info: String?) = logVerbose(info)
        /**
         * Both instance and companion return the companion object itself, giving Java callers a
         * named handle to it.
         */
        val instance
            @JvmName("instance") get() = this
        @JvmField
        val companion = this
    }

}
