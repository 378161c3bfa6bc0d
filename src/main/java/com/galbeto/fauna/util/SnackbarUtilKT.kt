/*
 * Shows Snackbar messages through one shared instance, and clears the enabled flag on a Snackbar's
 * accessibility manager by reflection. Callers must call init before reading instance; init keeps
 * the first context and ignores later calls. disableAccessibility checks the system setting, then
 * builds a throwaway Snackbar only to reach its accessibility manager. Failures in these steps are
 * printed and swallowed.
 */
package com.galbeto.fauna.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.support.design.R
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import kotlin.jvm.JvmStatic

class SnackbarUtilKT(private val mContext: Context) {

    companion object {

        private var snackbarUtilKt: SnackbarUtilKT?=null

        /**
         * Returns false for any manufacturer equal to "xiaomi" ignoring case; otherwise true only
         * when the secure setting reads exactly 1.
         */
        private fun isAccessibilityManagerEnabled(context: Context): Boolean {
            val manufacturer = Build.MANUFACTURER
            if (manufacturer.equals("xiaomi", ignoreCase = true)) {
                return false
            }
            // Stays 0 if reading the setting throws, so an unreadable setting counts as disabled.
            var accessibilityEnabled = 0
            try {
                accessibilityEnabled = Settings.Secure.getInt(context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return accessibilityEnabled == 1
        }

        /**
         * Switches off the accessibility flag of the Snackbar's accessibility manager via reflection.
         */
        @JvmStatic
        fun disableAccessibility(context: Context) {
            if (!isAccessibilityManagerEnabled(context)) {
                return
            }

            var snackbar: Snackbar
            try {
                // If theming, inflation or make throws, the method returns before any reflection.
                val contextThemeWrapper = ContextThemeWrapper(context, com.galbeto.fauna.common.R.style.Theme_AppCompat)
                val snackbarLayout = LayoutInflater.from(contextThemeWrapper).inflate(com.galbeto.fauna.common.R.layout.snackbar_coordinator_layout, null)
                snackbar = Snackbar.make(snackbarLayout, "Snackbar", Snackbar.LENGTH_SHORT)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            try {
                // Reads the Snackbar's accessibilityManager field, then writes false into that
                // manager's mIsEnabled field.
                val mAccessibilityManagerField = BaseTransientBottomBar::class.java.getDeclaredField("accessibilityManager")
                mAccessibilityManagerField.isAccessible = true
                val accessibilityManager = mAccessibilityManagerField.get(snackbar)
                val mIsEnabledField = AccessibilityManager::class.java.getDeclaredField("mIsEnabled")
                mIsEnabledField.isAccessible = true
                mIsEnabledField.setBoolean(accessibilityManager, false)
                mAccessibilityManagerField.set(snackbar, accessibilityManager)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        @JvmStatic
        val instance: SnackbarUtilKT
            /**
             * Shares the companion lock with init, and throws RuntimeException until init has run.
             */
            @Synchronized get() {
 if(snackbarUtilKt==null){
     throw  RuntimeException( "Please init SnackbarUtilKT first!")
 }
            return snackbarUtilKt!!
            }

        @JvmStatic
        @Synchronized
        fun  init(context: Context){
            if(snackbarUtilKt==null){
                snackbarUtilKt= SnackbarUtilKT(context)
            }
        }

    }

    fun showMessage(view: View, text: CharSequence, time: Int = Snackbar.LENGTH_SHORT) {
        val snackbar = Snackbar.make(view, text, time)
        (snackbar.view?.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(mContext.resources.getColor(com.galbeto.fauna.common.R.color.white_color))
        snackbar.show()
    }

    fun showMessageWithAction(view: View, text: CharSequence, time: Int = Snackbar.LENGTH_SHORT, actionText: String, listener: View.OnClickListener) {
        // Unlike showMessage, keeps the default text colour.
        Snackbar.make(view, text, time).setAction(actionText, listener).show()
    }

}
