/*
 * Answers battery queries from the sticky ACTION_BATTERY_CHANGED broadcast. Each method registers
 * a null receiver, which returns the last sticky intent without keeping a registration, then reads
 * one extra from it. One shared instance is created lazily through a private holder.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryUtil {

    //获取电池充电类型
    fun getChargingType(context: Context): String {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, ifilter)
        // A missing intent or extra gives -1, which reports NOT_CHARGING; any plug type other than
        // USB or AC also reports NOT_CHARGING.
        val chargePlug = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        val usb = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        val ac = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
        return if (usb) {
            "USB"
        } else if (ac) {
            "AC"
        } else {
            "NOT_CHARGING" }

    }

    //获取电池电量
    fun getBatteryLevel(context: Context): Int? {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, intentFilter)
        // Stays null when the sticky intent is unavailable.
        var batteryPct: Int? = null
        batteryStatus?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            ULog.e("battery: level" + level.toString() + "; scale:" + scale.toString())
            // Converts the level to a percentage with integer division; for example, level 45 with
            // scale 100 gives 45, and level 1 with scale 3 gives 33.
            batteryPct = level * 100 / scale
        }
        return batteryPct
    }

    //获取电池是否在充电
    fun isCharging(context: Context): Boolean {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, ifilter)
        var status = -1
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        }
        // A full battery also counts as charging; a missing intent leaves status at -1 and returns
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }

    companion object {
        val instance: BatteryUtil by lazy {
            Holder.batteryUtil
        }
    }

    private object Holder {
        val batteryUtil = BatteryUtil()
    }
}
