package com.galbeto.tauna.util

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.Window

/**
 * Sets the status bar color on API levels above 21.
 */
object StatusBarCompat {

    @TargetApi(21)
    fun setStatusBarColor(activity: Activity, statusColor: Int) {

        // Applies only on API 22 and above. Older versions leave the status bar unchanged.
        if (Build.VERSION.SDK_INT > 21) {
            val window:Window = activity.getWindow()
            window.setStatusBarColor(statusColor)
        }
    }
}
