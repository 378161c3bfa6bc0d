/*
 * Reads and writes the system screen brightness through Settings.System. Brightness is read back
 * as a 0–100 percentage and written from a 0–1 fraction. Writing first switches the brightness
 * mode to manual. A single instance is exposed lazily through the companion.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.provider.Settings

class ScreenBrightnessUtil {
    private object Holder {
        val INSTANCE = ScreenBrightnessUtil()
    }

    companion object{
        const val MODE_MANUAL = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL//手动模式
        const val MODE_AUTOMATIC = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC//自动模式
        val instance: ScreenBrightnessUtil by lazy { Holder.INSTANCE }
    }

    /**
     * 获得当前亮度值
     */
    fun getBrightness(context: Context): Int {
        var brightness = 125
        val localObject = context.contentResolver
        // 125 is used when the setting is absent. The raw 0–255 value is scaled to a percentage
        // with integer division, so 128 gives 50.
        brightness = Settings.System.getInt(localObject, Settings.System.SCREEN_BRIGHTNESS, 125)
        return brightness * 100 / 255
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness
     * * the given parameter [0,1]
     */

    fun setBrightness(context: Context, brightness: Float) {
        // Manual mode is set first so the written value takes effect instead of being overridden
        // by automatic brightness.
        setBrightnessMode(context, MODE_MANUAL);
        // The fraction is scaled to 0–255 and truncated, so 0.5 is written as 127.
        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, (brightness * 255).toInt());
    }

    /**
     * 设置屏幕方式
     */
    fun setBrightnessMode(context: Context, mode: Int) {
        val localContentResolver = context.contentResolver;
        try {
            // Any value other than the two mode constants is ignored without writing.
            if (mode != MODE_MANUAL && mode != MODE_AUTOMATIC) {
                return;
            }
            Settings.System.putInt(localContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (e: Settings.SettingNotFoundException) {
            ULog.d(e.message);
        }

    }
}
