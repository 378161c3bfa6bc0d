package com.galbeto.fauna.rxdownload3.core

import java.io.File

/**
 * A mission as the library runs and stores it: the mission and its current status.
 */
class RealMission(val mission: Mission, var status: Status = Normal()) {
    /**
     * The downloaded file; a name left empty by the mission is taken from the url's last segment.
     */
    val file: File
        get() = File(mission.savePath, mission.saveName.ifEmpty { mission.url.substringAfterLast('/').substringBefore('?') })
}
