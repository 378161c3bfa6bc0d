package com.galbeto.fauna.weex.download

import com.galbeto.fauna.rxdownload3.helper.log
import com.galbeto.fauna.rxdownload3.helper.logError

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream
import org.apache.commons.compress.utils.IOUtils

/**
 * Decompresses this file beside itself (in the mission's savePath, or the subfolder a name like
 * "sqdd/manage/storeInfo.weex.bz2" gives) and returns false on IOException. For example,
 * "index.js.bz2" becomes "index.js" plus WeexDownloadUtil.bundleType.
 */
fun File.unzipBz2(weexDownloadMission: WeexDownloadMission): Boolean {
    val path = parentFile ?: File(weexDownloadMission.savePath)
    // Creates savePath and any missing parents so the output file can be opened.
    if (!path.exists()) {
        path.mkdirs()
    }
    var fin: FileInputStream? = null
    var out: FileOutputStream? = null
    var bzip2In: BZip2CompressorInputStream? = null
    return try {
        fin = inputStream()
        out = FileOutputStream(path.absolutePath + File.separator + nameWithoutExtension + WeexDownloadUtil.bundleType)
        bzip2In = BZip2CompressorInputStream(fin)
        IOUtils.copy(bzip2In, out)
        // Closing inside the try turns a failed final write into a false result; the finally
        // closes again for the failure path.
        out.close()
        bzip2In.close()
        log("unzip finish, [${weexDownloadMission.saveName}]")
        true
    } catch (e: IOException) {
        logError("unzip bz2 error: saveName: ${weexDownloadMission.saveName}, ${e.message}")
        false
    } finally {
        out?.close()
        bzip2In?.close()
        // The source stream stays open when the bz2 stream could not be created
        fin?.close()
    }
}
