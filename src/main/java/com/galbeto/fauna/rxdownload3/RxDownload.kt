package com.galbeto.fauna.rxdownload3

import com.galbeto.fauna.rxdownload3.core.DownloadConfig

/**
 * Entry points of the download library for files fetched outside it.
 */
object RxDownload {

    /**
     * Records a weex file downloaded and verified elsewhere as a finished mission of page pageId,
     * through the database actor's saveMission.
     */
    fun recordDownloadedFile(
        pageId: String?, version: String?, url: String?, arUrl: String?, md5: String,
        downloadMode: String?, fileName: String, filePath: String, contentLength: Long
    ) {
        DownloadConfig.dbActor?.saveMission(
            pageId ?: "", version, url, arUrl, md5, downloadMode, fileName, filePath, contentLength
        )
    }
}
