package com.galbeto.fauna.rxdownload3

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

/**
 * MD5 of files and assets as 32 lower-case hex characters.
 */
object FileMd5Util {

    /**
     * Null when the file cannot be read.
     */
    @JvmStatic
    fun getFileMd5(file: File): String? = try {
        file.inputStream().use { md5(it) }
    } catch (e: IOException) {
        null
    }

    /**
     * Null when there is no such asset.
     */
    @JvmStatic
    fun calculateAssetFileMd5(context: Context, assetPath: String): String? = try {
        context.assets.open(assetPath).use { md5(it) }
    } catch (e: IOException) {
        null
    }

    private fun md5(input: InputStream): String {
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(8192)
        var read = input.read(buffer)
        while (read != -1) {
            digest.update(buffer, 0, read)
            read = input.read(buffer)
        }
        return digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
