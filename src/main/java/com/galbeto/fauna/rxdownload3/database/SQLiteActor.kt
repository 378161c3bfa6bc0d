/*
 * Wraps a SQLiteOpenHelper whose create, upgrade and downgrade statements come from open list
 * methods, and maps RealMissions to rows and back. Each row is keyed by the mission url, stored in
 * both the key and url columns. save updates the row and inserts it when no row matched; update
 * writes only status and sizes; read and readAll rebuild a RealMission through Status.fromFlag.
 * Sizes are stored as TEXT and parsed back into numbers.
 */
package com.galbeto.fauna.rxdownload3.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.rxdownload3.core.RealMission
import com.galbeto.fauna.rxdownload3.core.Status
import io.reactivex.Maybe

/**
 * The missions table of the download library: one row per mission url with its file, status and
 * sizes. Subclasses add columns through the open members.
 */
open class SQLiteActor(context: Context) {
    /**
     * The helper opens the database lazily, on the first writableDb or readableDb call. By then
     * any subclass is fully built, so its overrides of the statement lists apply.
     */
    private val helper = object : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) = createSqlList().forEach { db.execSQL(it) }

        // Moving a stored version 1 database to version 2 runs upgradeSqlList, which is empty
        // here, so the table stays as it is.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            upgradeSqlList().forEach { db.execSQL(it) }

        // This runs when the stored version is above DATABASE_VERSION; every row is lost, because
        // the table is dropped.
        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            downgradeSqlList().forEach { db.execSQL(it) }
    }

    /**
     * These column names are not open, so subclasses cannot rename the base columns, only add
     * others.
     */
    fun tableName() = "missions"
    fun keyColumn() = "tag"
    fun urlColumn() = "url"
    fun saveNameColumn() = "save_name"
    fun savePathColumn() = "save_path"
    fun statusColumn() = "status_flag"
    fun currentSizeColumn() = "current_size"
    fun totalSizeColumn() = "total_size"
    fun flagColumn() = "range_flag"

    fun writableDb(): SQLiteDatabase = helper.writableDatabase
    fun readableDb(): SQLiteDatabase = helper.readableDatabase

    /**
     * The size columns are TEXT, so the numbers are stored as strings and read back with
     * toLongOrNull.
     */
    open fun createTableSql(): String = """
        CREATE TABLE ${tableName()} (
            ${keyColumn()} TEXT PRIMARY KEY NOT NULL,
            ${urlColumn()} TEXT NOT NULL,
            ${saveNameColumn()} TEXT,
            ${savePathColumn()} TEXT,
            ${statusColumn()} INTEGER,
            ${currentSizeColumn()} TEXT,
            ${totalSizeColumn()} TEXT,
            ${flagColumn()} INTEGER)
        """

    open fun createSqlList(): List<String> = arrayListOf(createTableSql())

    open fun upgradeSqlList(): List<String> = ArrayList()

    /**
     * The table is dropped and made anew; subclasses add their statements after these.
     */
    open fun downgradeSqlList(): List<String> = arrayListOf("DROP TABLE IF EXISTS ${tableName()}", createTableSql())

    /**
     * saveName comes from file.name, so a mission with an empty saveName stores the name taken
     * from its url. range_flag is always written as 0.
     */
    open fun insertValues(mission: RealMission): ContentValues = ContentValues().apply {
        put(keyColumn(), mission.mission.url)
        put(urlColumn(), mission.mission.url)
        put(saveNameColumn(), mission.file.name)
        put(savePathColumn(), mission.mission.savePath)
        put(flagColumn(), 0)
        putAll(updateValues(mission))
    }

    open fun updateValues(mission: RealMission): ContentValues = ContentValues().apply {
        put(statusColumn(), mission.status.flag)
        put(currentSizeColumn(), mission.status.downloadSize)
        put(totalSizeColumn(), mission.status.totalSize)
    }

    /**
     * Stores a file downloaded outside the library as a finished mission. The base table has no
     * place for these values; subclasses that add the columns write them.
     */
    open fun saveMission(
        name: String, version: String?, path: String?, bz2Path: String?, md5: String?,
        fileType: String?, fileName: String, savePath: String, size: Long
    ) {
    }

    /**
     * overwrite is not stored, so a mission read back has overwrite false; a null name or path
     * becomes "".
     */
    open fun missionFromCursor(cursor: Cursor): Mission = Mission(
        cursor.getString(cursor.getColumnIndexOrThrow(urlColumn())),
        cursor.getString(cursor.getColumnIndexOrThrow(saveNameColumn())) ?: "",
        cursor.getString(cursor.getColumnIndexOrThrow(savePathColumn())) ?: ""
    )

    /**
     * The missions stored under a page name; the base table keeps no names, so none.
     */
    open fun getSingleMissionByName(name: String): Maybe<MutableList<Mission>> = Maybe.just(ArrayList())

    /**
     * Writes the mission's row, inserting it when it is new.
     */
    fun save(mission: RealMission) {
        val db = writableDb()
        // An update is tried first, with the full insert values; if it changes 0 rows the row is
        // inserted. The first save of a url inserts, and later saves rewrite the whole row.
        if (db.update(tableName(), insertValues(mission), "${keyColumn()}=?", arrayOf(mission.mission.url)) == 0) {
            db.insert(tableName(), null, insertValues(mission))
        }
    }

    /**
     * If no row has this url, nothing is written.
     */
    fun update(mission: RealMission) {
        writableDb().update(tableName(), updateValues(mission), "${keyColumn()}=?", arrayOf(mission.mission.url))
    }

    fun delete(url: String) {
        writableDb().delete(tableName(), "${keyColumn()}=?", arrayOf(url))
    }

    /**
     * The stored mission of url with its status, or null.
     */
    fun read(url: String): RealMission? =
        readableDb().rawQuery("SELECT * FROM ${tableName()} WHERE ${keyColumn()}=?", arrayOf(url)).use {
            // The key is the primary key, so there is at most one row and only the first is read.
            if (it.moveToFirst()) realMissionFromCursor(it) else null
        }

    fun readAll(): List<RealMission> =
        readableDb().rawQuery("SELECT * FROM ${tableName()}", null).use {
            val list = ArrayList<RealMission>()
            while (it.moveToNext()) {
                list.add(realMissionFromCursor(it))
            }
            list
        }

    private fun realMissionFromCursor(cursor: Cursor): RealMission {
        // A size that is null or not a number reads as 0, so a row with an empty total_size shows
        // 0 as its total.
        val status = Status.fromFlag(
            cursor.getInt(cursor.getColumnIndexOrThrow(statusColumn())),
            cursor.getString(cursor.getColumnIndexOrThrow(currentSizeColumn()))?.toLongOrNull() ?: 0L,
            cursor.getString(cursor.getColumnIndexOrThrow(totalSizeColumn()))?.toLongOrNull() ?: 0L
        )
        val mission = missionFromCursor(cursor)
        status.mission = mission
        return RealMission(mission, status)
    }

    companion object {
        const val DATABASE_NAME = "rxdownload.db"
        /**
         * Raising this runs onUpgrade on existing databases; lowering it below a stored version
         * runs onDowngrade, which recreates the table.
         */
        const val DATABASE_VERSION = 2
    }
}
