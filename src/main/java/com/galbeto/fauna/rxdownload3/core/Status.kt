/*
 * A Status carries a mission's byte progress. Each subclass names one state by overriding flag,
 * the value stored in the database, and name. The copy constructor carries the sizes and the
 * mission, so wrapping a reported status, for example in Succeed, keeps its progress. fromFlag
 * turns a stored flag back into the matching subclass when rows are read.
 */
package com.galbeto.fauna.rxdownload3.core

import java.util.Locale

/**
 * A mission's download status with its progress in bytes. flag is the value stored in the
 * database, name the status name used by stopAll/startAll.
 */
open class Status(var downloadSize: Long = 0L, var totalSize: Long = 0L) {
    /**
     * The mission this status belongs to, set by the library when it reports the status.
     */
    var mission: Mission? = null

    constructor(status: Status) : this(status.downloadSize, status.totalSize) {
        mission = status.mission
    }

    open val flag: Int get() = FLAG_NORMAL
    open val name: String get() = MISSION_STATUS_NORMAL

    /**
     * Progress as "downloaded/total", e.g. "512.00KB/2.00MB".
     */
    fun formatString(): String = "${formatSize(downloadSize)}/${formatSize(totalSize)}"

    /**
     * The size is divided by 1024 until it falls below 1024 or reaches GB: 1572864 becomes 1536
     * KB, then "1.50MB". Locale.US keeps the decimal point, and -1 prints as "-1.00B".
     */
    private fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }

    /**
     * The flag values are the integers stored in the status column; changing one would make
     * existing rows read back as a different state.
     */
    companion object {
        const val MISSION_STATUS_NORMAL = "normal"
        const val MISSION_STATUS_DOWNLOADING = "downloading"
        const val MISSION_STATUS_PAUSE = "pause"
        const val MISSION_STATUS_SUCCEED = "succeed"
        const val MISSION_STATUS_FAILED = "failed"
        const val MISSION_STATUS_DELETED = "deleted"
        const val FLAG_NORMAL = 0
        const val FLAG_PAUSE = 1
        const val FLAG_SUCCEED = 2
        const val FLAG_FAILED = 3
        const val FLAG_DELETED = 4
        const val FLAG_DOWNLOADING = 5

        /**
         * The status a stored flag stands for.
         */
        fun fromFlag(flag: Int, downloadSize: Long, totalSize: Long): Status = when (flag) {
            // FLAG_DOWNLOADING and unknown flags fall to the else branch and give a plain Status
            // with flag 0, so a mission stored mid-download reads back as normal.
            FLAG_PAUSE -> Suspend(Status(downloadSize, totalSize))
            FLAG_SUCCEED -> Succeed(Status(downloadSize, totalSize))
            // Rows keep no cause, so a fixed exception stands for the failure.
            FLAG_FAILED -> Failed(Status(downloadSize, totalSize), RuntimeException("failed before"))
            FLAG_DELETED -> Deleted(Status(downloadSize, totalSize))
            else -> Status(downloadSize, totalSize)
        }
    }
}

/**
 * Keeps the base flag 0 and the name "normal".
 */
class Normal : Status()

class Downloading(status: Status) : Status(status) {
    override val flag get() = FLAG_DOWNLOADING
    override val name get() = MISSION_STATUS_DOWNLOADING
}

class Suspend(status: Status) : Status(status) {
    override val flag get() = FLAG_PAUSE
    override val name get() = MISSION_STATUS_PAUSE
}

class Succeed(status: Status) : Status(status) {
    override val flag get() = FLAG_SUCCEED
    override val name get() = MISSION_STATUS_SUCCEED
}

class Failed(status: Status, val throwable: Throwable) : Status(status) {
    override val flag get() = FLAG_FAILED
    override val name get() = MISSION_STATUS_FAILED
}

class Deleted(status: Status) : Status(status) {
    override val flag get() = FLAG_DELETED
    override val name get() = MISSION_STATUS_DELETED
}
