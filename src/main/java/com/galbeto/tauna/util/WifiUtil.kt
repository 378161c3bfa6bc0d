/*
 * Wraps the system WifiManager for one Context: reads the Wi-Fi state and connection details,
 * switches the radio, scans and filters nearby networks, builds and adds network configurations,
 * and holds a Wi-Fi lock. The secondary constructor sets the manager and a connection-info
 * snapshot, and the info getters answer from that snapshot with fallbacks of 0 or "NULL". Some
 * members are lateinit and need an earlier call. scanWifi fills the configured-network list that
 * getWifiConfigurationList and enableNetworkAt read. createWifiLock must run before
 * acquireWifiLock and releaseWifiLock.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.support.annotation.RequiresApi

import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.config.BuildInfo

import java.util.BitSet

/**
 * The private primary constructor is reached only through the Context constructor, so wifiManager
 * is always set before any method runs.
 */
class WifiUtil private constructor() {
    private val logTag = "WifiUtilLog:"

    private lateinit var wifiLock: WifiManager.WifiLock
    private lateinit var wifiManager: WifiManager
    /**
     * Assigned only by scanWifi; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var wifiConfigurationList: List<WifiConfiguration>
    /**
     * Assigned only in the constructor, so every info getter reports the connection as it was at
     * construction.
     */
    private var wifiInfo: WifiInfo?=null
    /**
     * Stays null until a scanWifi call gets a non-null result list, and is replaced on each such
     * call.
     */
    private var scanResults: ArrayList<ScanResult>?=null

    constructor(context: Context) : this() {
        this.wifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        this.wifiInfo = this.wifiManager.connectionInfo
    }

    fun describeWifiState(context: Context): String {
        val info: String
        // The cases match the WifiManager WIFI_STATE_* constants: 0 disabling, 1 disabled, 2
        // enabling, 3 enabled; any other value, including 4, falls to else.
        when (this.wifiManager.wifiState) {
            2 -> {
                logMessage("wifi正在开启")
                info = "WIFI_STATE_ENABLING"
            }
            3 -> {
                logMessage("wifi已经开启")
                info = "WIFI_STATE_ENABLED"
            }
            1 -> {
                logMessage("wifi已经关闭")
                info = "WIFI_STATE_DISABLED"
            }
            0 -> {
                logMessage("wifi正在关闭")
                info = "WIFI_STATE_DISABLING"
            }
            else -> {
                logMessage("没有获取到wifi状态")
                info = "WIFI_STATE_UNKNOWN"
            }
        }
        return info
    }

    fun disableWifi(context: Context) {
        // isWifiEnabled is true only in the enabled state, so a radio that is still enabling (2)
        // reaches the final log instead of being turned off.
        if (wifiManager.isWifiEnabled)
            wifiManager.isWifiEnabled = false
        else if (wifiManager.wifiState == 1)
            logMessage("wifi已经关闭")
        else if (wifiManager.wifiState == 0)
            logMessage("wifi正在关闭")
        else
            logMessage("请重新关闭")
    }

    fun enableWifi(context: Context) {
        // Any state other than enabled, including enabling, requests the radio on again.
        if (!wifiManager.isWifiEnabled)
            wifiManager.isWifiEnabled = true
        else if (wifiManager.wifiState == 2)
            logMessage("wifi正在开启")
        else
            logMessage("wifi已经开启")
    }

    fun getWifiConfigurationList(): List<WifiConfiguration> = this.wifiConfigurationList

    /**
     * A missing snapshot yields 0 here and in getNetworkId, and "NULL" in the text getters.
     */
    fun getIpAddress(): Int = if (wifiInfo == null) 0 else this.wifiInfo!!.ipAddress

    fun getMacAddress(): String = if (wifiInfo == null) "NULL" else this.wifiInfo!!.macAddress

    fun getNetworkId(): Int = if (wifiInfo == null) 0 else this.wifiInfo!!.networkId

    fun getWifiInfoText(): String = if (wifiInfo == null) "NULL" else this.wifiInfo!!.toString()

    fun getScanResults(): ArrayList<ScanResult>? = scanResults

    /**
     * Needs createWifiLock first, and releases only when the lock is held, so a second call does
     * nothing.
     */
    fun releaseWifiLock() {
        if (wifiLock.isHeld)
            wifiLock.release()
    }

    fun scanWifi(context: Context) {
        var localList: List<ScanResult>?
        wifiManager.startScan()
        localList = wifiManager.scanResults
        // A null configured list becomes empty, so enableNetworkAt then returns at its size check.
        wifiConfigurationList = wifiManager.configuredNetworks ?: emptyList()

        if (localList != null) {
            // A fresh list on each call, so earlier results are dropped.
            scanResults = ArrayList<ScanResult>()
            for (localScanResult in localList) {
                if (localScanResult.SSID == null || localScanResult.SSID.length == 0)
                    continue;//空值跳过

                if (localScanResult.capabilities.contains("[IBSS]"))
                    continue;//点对点连接跳过

                var check: Boolean = true
                // Keeps the first result for each SSID and capabilities pair. For example, two
                // "Home" access points with equal capabilities keep one entry, while an open
                // "Home" and a secured "Home" keep both.
                for (scanResult in this.scanResults!!) {//检测是否重复
                    if (scanResult.SSID == localScanResult.SSID && scanResult.capabilities ==
                                    localScanResult.capabilities) {
                        check = false
                        break
                    }
                }
                if (check)
                    this.scanResults!!.add(localScanResult)
            }
        } else when (wifiManager.wifiState) {
            2 -> MsgUtil.showShortMessage(context, "Wi-Fi正在开启，请稍后扫描")
            3 -> MsgUtil.showShortMessage(context, "当前区域没有无线网络")
            else -> MsgUtil.showShortMessage(context, "Wi-Fi没有开启")
        }
    }

    /**
     * Falls back to "NULL" both when there is no snapshot and when the snapshot has no BSSID.
     */
    fun getBssid(): String = if (wifiInfo == null) "NULL" else this.wifiInfo!!.bssid ?: "NULL"

    fun createWifiLock() {
        // The lock is tagged with the application id; acquire and release fail until this runs.
        this.wifiLock = this.wifiManager.createWifiLock(BuildInfo.applicationId)
    }

    fun disableNetworkAndDisconnect(netId: Int) {
        wifiManager.disableNetwork(netId)
        wifiManager.disconnect()
    }

    fun removeNetwork(netId: Int) {
        // Disables and disconnects first, then deletes the saved network.
        this.disableNetworkAndDisconnect(netId)
        this.wifiManager.removeNetwork(netId)
    }

    fun acquireWifiLock() {
        this.wifiLock.acquire()
    }

    private fun logMessage(message: String) {
        ULog.e(this.logTag + " " + message)
    }

    fun enableNetworkAt(index:Int) {
        // An index at or past the end returns without enabling anything.
        if(index>=wifiConfigurationList.size)
            return
        var netId:Int=wifiConfigurationList[index].networkId
        // The true argument also disables the other configured networks.
        wifiManager.enableNetwork(netId,true)
    }

    fun addNetwork(wifiConfiguration: WifiConfiguration) {
        var netId: Int = wifiManager.addNetwork(wifiConfiguration)//返回连接所得到的netId
        // addNetwork returns -1 on failure, and then nothing is enabled.
        if (netId == -1) {
            logMessage("添加网络失败")
            return
        }
        logMessage("新链接的网络id: " + netId)
        this.wifiManager.enableNetwork(netId, true);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun createConfiguration(ssid: String, password: String, type: Int): WifiConfiguration {
        var config: WifiConfiguration = WifiConfiguration()
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // The SSID is stored in quotes; findConfigurationBySsid compares against this same quoted
        // form.
        config.SSID = "\"" + ssid + "\"";

        // As a side effect, any saved network with this SSID is removed from the manager before
        // the new configuration is returned or added.
        val tempConfig: WifiConfiguration? = this.findConfigurationBySsid(ssid)
        if (tempConfig != null) {
            this.wifiManager.removeNetwork(tempConfig.networkId)
        }

        // A type other than 1, 2 or 3 returns a configuration with only the SSID set and all bit
        // sets cleared.
        when (type) {
            1 -> {//WIFICIPHER_NOPASS
                config.wepKeys[0] = "";
                // BitSet.valueOf reads each long as 64 bits, low bit first, so one long of 1 sets
                // only bit 0.
                var tempLongArray = LongArray(1)
                for (i in 0..0)
                    tempLongArray[i] = 1L
                config.allowedKeyManagement = BitSet.valueOf(tempLongArray)
                config.wepTxKeyIndex = 0;
            }
            2 -> {//WIFICIPHER_WEP
                config.hiddenSSID = true;
                config.wepKeys[0] = "\"" + password + "\"";
                var tempLongArray = LongArray(1)
                for (i in 0..0)
                    tempLongArray[i] = 1L
                config.allowedAuthAlgorithms = BitSet.valueOf(tempLongArray)

                // Four longs of 1 set bits 0, 64, 128 and 192.
                tempLongArray = LongArray(4)
                for (i in 0..3)
                    tempLongArray[i] = 1L
                config.allowedGroupCiphers = BitSet.valueOf(tempLongArray)

                tempLongArray = LongArray(1)
                for (i in 0..0)
                    tempLongArray[i] = 1L
                config.allowedKeyManagement = BitSet.valueOf(tempLongArray)

                config.wepTxKeyIndex = 0;
            }
            3 -> {//WIFICIPHER_WPA
                config.preSharedKey = "\"" + password + "\"";
                config.hiddenSSID = true;
                // A long of 0 gives an empty bit set.
                var tempLongArray = LongArray(1)
                for (i in 0..0)
                    tempLongArray[i] = 0L
                config.allowedAuthAlgorithms = BitSet.valueOf(tempLongArray)

                // Each 3 sets the two low bits of its 64-bit word, giving bits 0, 1, 64 and 65.
                tempLongArray = LongArray(2)
                for (i in 0..1)
                    tempLongArray[i] = 3L
                config.allowedGroupCiphers = BitSet.valueOf(tempLongArray)

                tempLongArray = LongArray(1)
                for (i in 0..0)
                    // A long of 2 sets only bit 1.
                    tempLongArray[i] = 2L
                config.allowedKeyManagement = BitSet.valueOf(tempLongArray)

                // Two longs of 2 give bits 1 and 65.
                tempLongArray = LongArray(2)
                for (i in 0..1)
                    tempLongArray[i] = 2L
                config.allowedPairwiseCiphers = BitSet.valueOf(tempLongArray)

                config.status = WifiConfiguration.Status.ENABLED;
            }
        }
        return config;
    }

    fun findConfigurationBySsid(ssid: String): WifiConfiguration? {
        // A null list from the manager is treated as having no saved networks.
        val existingConfigs: List<WifiConfiguration> = wifiManager.configuredNetworks ?: emptyList()
        var localWifiConfigurationList: MutableList<WifiConfiguration> = mutableListOf<WifiConfiguration>()
        for (config in existingConfigs) {
            if (config.SSID == "\"" + ssid + "\"")
                localWifiConfigurationList.add(config)
        }
        // Returns the first matching configuration in manager order, or null when none match.
        for (config in localWifiConfigurationList) {
            return config
        }
        return null
    }
}
