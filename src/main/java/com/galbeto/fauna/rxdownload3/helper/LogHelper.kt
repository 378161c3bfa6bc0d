package com.galbeto.fauna.rxdownload3.helper

import android.util.Log
import com.galbeto.fauna.rxdownload3.core.DownloadConfig

const val LOG_TAG = "RxDownload"

/**
 * Debug output of the download library, written only when DownloadConfig's debug flag is set.
 */
fun log(message: String) {
    if (DownloadConfig.debug) {
        Log.d(LOG_TAG, message)
    }
}

fun logDebug(message: String) = log(message)

fun logError(message: String, throwable: Throwable? = null) {
    Log.e(LOG_TAG, message, throwable)
}
