package com.galbeto.fauna.rxdownload3.core

import android.content.Context
import com.galbeto.fauna.rxdownload3.database.SQLiteActor

/**
 * Settings of the download library, given once through init before the first download.
 */
object DownloadConfig {
    var debug = false
        private set
    var maxMission = 3
        private set
    var dbActor: SQLiteActor? = null
        private set

    @JvmStatic
    fun init(builder: Builder) {
        debug = builder.debug
        maxMission = builder.maxMission
        dbActor = if (builder.enableDb) builder.dbActor ?: SQLiteActor(builder.context) else null
    }

    class Builder private constructor(val context: Context) {
        var debug = false
        var autoStart = false
        var enableDb = false
        var maxMission = 3
        var dbActor: SQLiteActor? = null

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        /**
         * Whether missions stored unfinished start again by themselves at init.
         */
        fun enableAutoStart(enable: Boolean) = apply { autoStart = enable }

        fun enableDb(enable: Boolean) = apply { enableDb = enable }

        /**
         * How many missions download at once; the others wait.
         */
        fun setMaxMission(max: Int) = apply { maxMission = max }

        fun setDbActor(actor: SQLiteActor) = apply { dbActor = actor }

        companion object {
            @JvmStatic
            fun create(context: Context) = Builder(context)
        }
    }
}
