package com.galbeto.fauna.rxdownload3.core

/**
 * One file to download: from url into savePath/saveName. A mission whose file is already
 * downloaded is fetched again only when overwrite is set. url is the mission's key.
 */
open class Mission(
    var url: String,
    var saveName: String = "",
    var savePath: String = "",
    var overwrite: Boolean = false
) {
    constructor(mission: Mission) : this(mission.url, mission.saveName, mission.savePath, mission.overwrite)
}
