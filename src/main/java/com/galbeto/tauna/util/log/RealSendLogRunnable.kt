/*
 * Uploads one Logan log file and reports whether the server accepted it. sendLog passes the file
 * to uploadLogFile. That streams the file as the body of a POST with fixed headers, then parses
 * the reply body as JSON and reads its success flag. A null file, an I/O error, a non-200 status
 * or an unparseable reply each end as false, and the result is only logged.
 */
package com.galbeto.tauna.util.log

import android.text.TextUtils
import com.dianping.logan.SendLogRunnable
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class RealSendLogRunnable : SendLogRunnable() {
    /**
     * The URL is built once per instance, so a later change to the service address affects only
     * new instances.
     */
    private val uploadUrl = "${DoduoCommonUtil.getInstance().serviceAddress}appLog/uploadLog"

    override fun sendLog(file: File?) {
        val success: Boolean = uploadLogFile(file)
        ULog.info("上传日志测试结果： $success")
    }

    private fun uploadLogFile(file: File?): Boolean {
        file ?: return false
        return try {
            // The FileInputStream opened here is closed by postRequest, both by use after copying
            // and again in its finally block.
            isUploadSuccessful(postRequest(uploadUrl, FileInputStream(file), buildHeaders()))
        } catch (e: FileNotFoundException) {
            ULog.error(e.message)
            false
        } catch (e: JSONException) {
            ULog.error(e.message)
            false
        }
    }

    private fun buildHeaders(): Map<String, String> {
        val map = HashMap<String, String>()
        map["Content-Type"] = "binary/octet-stream"
        map["client"] = "android"
        return map
    }

    private fun postRequest(
        url: String,
        inputStream: InputStream,
        headMap: Map<String, String>
    ): ByteArray? {
        var conn: HttpURLConnection? = null
        // This one 2048-byte buffer serves both for sending the file and for reading the response.
        val bytes = 2048
        val buff = ByteArray(bytes)
        var buffLen: Int
        try {
            conn = URL(url).openConnection() as HttpURLConnection?
            val uc = conn ?: return null
            for (entry in headMap.entries) {
                uc.addRequestProperty(entry.key, entry.value)
            }
            // Timeouts are in milliseconds, so connecting and each read may take up to 15 seconds.
            uc.readTimeout = 15 * 1000
            uc.connectTimeout = 15 * 1000
            uc.doInput = true
            uc.doOutput = true
            uc.requestMethod = "POST"

            val os: OutputStream = uc.outputStream
            // Copies the file in buffer-sized chunks: a 5000-byte file goes out as 2048, 2048 and
            // 904 bytes, then read returns -1.
            inputStream.use { inputS ->
                while (inputS.read(buff).also { buffLen = it } != -1) {
                    os.write(buff, 0, buffLen)
                }
            }
            os.use {
                os.flush()
            }

            // Any status other than 200 skips the body and falls through to return null.
            if (uc.responseCode == 200) {
                val outputStream = ByteArrayOutputStream()
                val inputStream: InputStream = uc.inputStream
                inputStream.use {
                    while (it.read(buff).apply {
                            buffLen = this
                        } != -1) {
                        outputStream.write(buff, 0, buffLen)
                    }
                }
                return outputStream.use { it.toByteArray() }
            }
        } catch (e: IOException) {
            ULog.error(e.message)
        } finally {
            // The finally block runs on every path, including the returns above, so the connection
            // is always released.
            conn?.disconnect()
            try {
                inputStream.close()
            } catch (e: IOException) {
                ULog.error(e.message)
            }
        }

        return null
    }

    @Throws(JSONException::class)
    private fun isUploadSuccessful(bytes: ByteArray?): Boolean {
        var success = false
        // A null or empty reply leaves success false; bytes are decoded with the platform default
        // charset.
        bytes?.let { bytes ->
            val string = String(bytes)
            if (!TextUtils.isEmpty(string)) {
                var jObject: JSONObject? = null
                jObject = JSONObject(string)
                // optBoolean gives false when the key is absent, so {"success":true} yields true
                // and {} yields false.
                success = jObject.optBoolean("success", false);
            }
        }

        return success
    }
}
