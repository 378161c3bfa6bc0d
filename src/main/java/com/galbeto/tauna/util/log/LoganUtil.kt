/*
 * Wraps the Logan logging library. initLogan sets Logan's cache and log directories and picks an
 * encryption key and IV by build type, then starts a thread that records device details once,
 * guarded by a stored preference flag. writeLog, write and flush pass messages and flushes
 * straight to Logan. sendLogs asks Logan for today's log file and hands it to RealSendLogRunnable
 * for upload.
 */
package com.galbeto.tauna.util.log

import android.os.Build
import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import com.google.gson.Gson
import com.galbeto.fauna.util.CommonSharedPreferenceManager
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object LoganUtil {

    /**
     * Each of these four strings is 16 characters long, and their bytes go to setEncryptKey16 and
     * setEncryptIV16 in initLogan.
     */
    private const val debugEncryptKey = "DEBUG_KEY_000000"

    private const val debugEncryptIv = "DEBUG_IV_0000000"

    private const val releaseEncryptKey = "RELEASE_KEY_0000"

    private const val releaseEncryptIv = "RELEASE_IV_00000"

    /**
     * These levels are passed to Logan.w as its type value; writeLog uses LEVEL_INFO when no level
     * is given.
     */
    public const val LEVEL_VERBOSE = 0

    public const val LEVEL_DEBUG = 1

    public const val LEVEL_INFO = 2

    public const val LEVEL_ERROR = 3

    private fun writeBaseInformation() {
        ULog.debug("enter writeBaseInformation ${SharedPreferencesManager.getInstance().isLoganWriteBaseInformation}")
        // 设备基础信息只写入一次
        if (SharedPreferencesManager.getInstance().isLoganWriteBaseInformation) {
            return
        }
        // The flag is set before the record is built and written, so the record is attempted only
        // once even if a later step throws.
        SharedPreferencesManager.getInstance().setLoganWriteBaseInformation(true)
        val baseInformation = HashMap<String, String>()
        val preferenceManager: CommonSharedPreferenceManager =
            CommonSharedPreferenceManager.getInstance()
        baseInformation["deviceId"] = preferenceManager.imei
        baseInformation["osVersion"] =
            "Android|${Build.BRAND}|${Build.MODEL}|${Build.VERSION.RELEASE}"
        baseInformation["appVersion"] = DoduoCommonUtil.getInstance().versionName
        baseInformation["cityStation"] = SharedPreferencesManager.getInstance().getChooseCityId()
        baseInformation["appName"] = "SQCD"
        // Gson turns the five entries into one JSON object string, which is written at
        // LEVEL_VERBOSE without a flush.
        val baseInformationJson = Gson().toJson(baseInformation)
        writeLog(baseInformationJson, LEVEL_VERBOSE)
    }

    /**
     * Returns Logan's own map of log files unchanged.
     */
    fun getAllFilesInfo(): Map<String, Long> {
        return Logan.getAllFilesInfo()
    }

    fun initLogan() {
        // 调试包与正式包使用不同的日志加密 key / iv
        val key = if (BuildInfo.getInstance().isDebug) debugEncryptKey else releaseEncryptKey
        val iv = if (BuildInfo.getInstance().isDebug) debugEncryptIv else releaseEncryptIv
        // Logan buffers in the app's internal files directory and writes log files to a logan_v1
        // folder under the external files directory.
        Logan.init(
            LoganConfig.Builder()
                .setCachePath(TaunaApplication.getInstance().context.filesDir.absolutePath)
                .setPath(
                    TaunaApplication.getInstance().context.getExternalFilesDir(null).absolutePath +
                            File.separator + "logan_v1"
                )
                .setEncryptKey16(key.toByteArray())
                .setEncryptIV16(iv.toByteArray())
                .build()
        )
        Logan.setDebug(BuildInfo.getInstance().isDebug)
        // The protocol status callback only logs the command and code it receives.
        Logan.setOnLoganProtocolStatus { cmd, code ->
            ULog.info("clogan > cmd : $cmd | code : $code")
        }
        // This starts only after Logan.init, so the base record goes to the Logan setup configured
        // above, and the preference reads stay off the caller's thread.
        Thread(Runnable {
            writeBaseInformation()
        }).start()
    }

    fun sendLogs() {
        // Only one date is requested, today's date in yyyy-MM-dd form under the default locale, so
        // only that day's file is sent through RealSendLogRunnable.sendLog.
        Logan.s(
            arrayOf(
                SimpleDateFormat("yyyy-MM-dd").format(
                    Date(
                        System.currentTimeMillis()
                    )
                )
            ),
            RealSendLogRunnable()
        )
    }

    /**
     * A null message writes nothing, but Logan.f() still runs when shouldFlush is true.
     */
    fun writeLog(message: String?, level: Int = LEVEL_INFO, shouldFlush: Boolean = false) {
        if (message != null) {
            Logan.w(message, level)
        }
        // The flush runs after the write, so the message just written is part of what gets
        // flushed.
        if (shouldFlush) {
            Logan.f()
        }
    }

    /** The name WeexActivity writes under. */
    fun write(message: String?, level: Int = LEVEL_INFO, shouldFlush: Boolean = false) = writeLog(message, level, shouldFlush)

    /**
     * Logan.f flushes Logan's buffered entries to the log file.
     */
    fun flush() {
        Logan.f()
    }
}
