/*
 * Extends the download library's Mission with bundle metadata: version, md5, name, download mode,
 * a plain path and a bz2 path. WeexDownloadSqliteActor stores these in extra columns and rebuilds
 * missions from its cursors through the copying constructor.
 */
package com.galbeto.fauna.weex.download

import com.galbeto.fauna.rxdownload3.core.Mission

class WeexDownloadMission : Mission {
    var version: String? = null
    var md5: String? = null
    var name: String? = null
    var downloadMode: String? = null
    var path: String? = null
    var bz2Path: String? = null

    constructor(url: String) : super(url) {}

    /**
     * Wraps an existing mission. Callers pass values by position: pageId goes into name, jsPath
     * into path and arPath into bz2Path.
     */
    constructor(
        mission: Mission,
        version: String?,
        md5: String?,
        pageId: String?,
        downloadMode: String?,
        jsPath: String?,
        arPath: String?,
        autoReplaceFile: Boolean? = false
    ) : super(mission) {
        this.version = version
        this.md5 = md5
        this.name = pageId
        this.downloadMode = downloadMode
        this.path = jsPath
        this.bz2Path = arPath
        // A null autoReplaceFile leaves the value set by the Mission constructor; the default false
        // replaces it.
        if (autoReplaceFile != null) {
            this.overwrite = autoReplaceFile;
        }
    }

    override fun toString(): String {
        return """
            saveName: ${saveName};
            savePath: ${savePath};
            name: $name;
            version: $version;
            md5: $md5;
            downloadMode: $downloadMode;
            path: $path;
            bz2Path: $bz2Path
        """.trimIndent()
    }
}
