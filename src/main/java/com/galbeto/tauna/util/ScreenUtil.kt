/*
 * Static helpers for display metrics, system bar sizes and screenshots of an activity's window.
 * Each metric getter fills a fresh DisplayMetrics from the default display. The screenshot methods
 * crop the decor view's drawing cache to the width and height those getters report. The
 * constructor always throws, so the class is used only through its companion.
 */
package com.galbeto.tauna.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.WindowManager

class ScreenUtil private constructor() {
    companion object{

        /*
            return the height of navigation bar in the system
         */
        fun getNavigationBarHeight(context: Context):Int {
            val resources: Resources =  context.getResources();
            // The dimension is looked up by name in the "android" package. If it is absent,
            // getIdentifier returns 0 and getDimensionPixelSize throws
            // Resources.NotFoundException.
            val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen",
                    "android");
            //获取NavigationBar的高度
            return resources.getDimensionPixelSize(resourceId);
        }

        /**
        DPI（Dots Per Inch) 中文翻译为每英寸点数，是衡量显示器的清晰度指标。
         */
        fun getDensityDpi(context: Context): Int {
            val wm : WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
            val dm :DisplayMetrics = DisplayMetrics();
            // getMetrics fills dm in place; heightPixels and widthPixels may exclude system
            // decorations such as the navigation bar.
            wm.defaultDisplay.getMetrics(dm)
            return dm.densityDpi;
        }

        /*
            return the density of devices
         */
        fun getDensity(context: Context): Float {
            val wm : WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
            val dm :DisplayMetrics = DisplayMetrics();
            wm.defaultDisplay.getMetrics(dm);
            return dm.density
        }

        fun getScreenHeight(context: Context): Int {
            val wm : WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
            val dm :DisplayMetrics = DisplayMetrics();
            wm.defaultDisplay.getMetrics(dm);
            return dm.heightPixels
        }

        fun getScreenWidth(context: Context): Int {
            val wm : WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
            val dm :DisplayMetrics = DisplayMetrics();
            wm.defaultDisplay.getMetrics(dm);
            return dm.widthPixels
        }

        fun getStatusBarHeight(context: Context): Int {
            // -1 is returned when the reflective lookup fails; the exception is only printed.
            var result = -1
            try {
                // Reflection reads the platform's internal status_bar_height resource id, which is
                // then resolved to pixels through the caller's resources.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                val temp = Integer.parseInt(field.get(obj).toString())
                result = context.getResources().getDimensionPixelSize(temp)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * check whether a navigation bar exists (no hardware back or menu key)
         */
        fun hasNavigationBar(context: Context): Boolean {
            val hasMenukey = ViewConfiguration.get(context).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // A navigation bar is assumed only when the device has neither a permanent menu key
            // nor a back key.
            if (!hasMenukey && !hasBackKey) {
                return true
            }
            return false
        }

        /**
         * Capture the screenshot
         */
        fun captureScreenshot(activity : Activity): Bitmap? {
            val view = activity.window.decorView
            // The cache must be enabled and built before it is read, and it is destroyed once the
            // pixels have been copied out.
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            // createBitmap copies the region starting at (0,0); it throws if the screen size
            // reported by the getters is larger than the cached bitmap.
            val bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, getScreenWidth(activity), getScreenHeight(activity))
            view.destroyDrawingCache()
            return bitmap
        }

        /**
         * Capture screenshot without status bar
         */
        fun captureScreenshotWithoutStatusBar(activity: Activity): Bitmap? {
            val view = activity.window.decorView
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val bitmap = view.drawingCache
            val statusBarHeight = Rect()
            // The top of the visible display frame is taken as the status bar height. With a
            // height of 1920 and a top of 72, the copy starts at row 72 and is 1848 rows tall.
            activity.window.decorView.getWindowVisibleDisplayFrame(statusBarHeight)
            val top = statusBarHeight.top

            val bitmap2 = Bitmap.createBitmap(bitmap, 0, top, getScreenWidth(activity), getScreenHeight(activity) - top)
            view.destroyDrawingCache()
            return bitmap2
        }
    }

    /**
     * Always throws, so no instance can be made, even from inside the class.
     */
    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

}
