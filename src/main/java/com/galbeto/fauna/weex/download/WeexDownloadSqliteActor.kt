/*
 * Persists WeexDownloadMission metadata through the download library's SQLite layer by adding six
 * text columns and an index on name to the base schema. insertValues and updateValues extend the
 * base ContentValues, and missionFromCursor turns each row back into a WeexDownloadMission. The
 * create, upgrade and downgrade lists hand schema statements to the base class. saveMission writes
 * a record directly, keyed by its bz2 or plain path, and getSingleMissionByName reads every row
 * for one name on the io scheduler.
 */
package com.galbeto.fauna.weex.download

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.rxdownload3.core.RealMission
import com.galbeto.fauna.rxdownload3.database.SQLiteActor
import com.galbeto.fauna.rxdownload3.helper.logError

import io.reactivex.Maybe
import io.reactivex.MaybeOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WeexDownloadSqliteActor(context: Context) : SQLiteActor(context) {

    /**
     * These column names are shared by createTableSql, the two value builders, saveMission and
     * missionFromCursor, so renaming one here changes all of them at once.
     */
    private val versionColumn = "version"

    private val md5Column = "md5"

    private val nameColumn = "name"

    private val downloadModeColumn = "download_mode"

    private val pathColumn = "path"

    private val bz2PathColumn = "bz2_path"

    /**
     * This is the name of an index, not a column; the create and downgrade lists both create it
     * over the name column.
     */
    private val indexNameColumn = "index_name"

    /**
     * The six extra fields are added only when the wrapped mission is a WeexDownloadMission; other
     * missions get the base values alone. A null field is stored as SQL NULL.
     */
    override fun insertValues(mission: RealMission): ContentValues {
        val contentValues = super.insertValues(mission)
        if (mission.mission is WeexDownloadMission) {
            val weexMission = mission.mission as WeexDownloadMission
            contentValues.put(versionColumn, weexMission.version)
            contentValues.put(md5Column, weexMission.md5)
            contentValues.put(nameColumn, weexMission.name)
            contentValues.put(downloadModeColumn, weexMission.downloadMode)
            contentValues.put(pathColumn,weexMission.path)
            contentValues.put(bz2PathColumn,weexMission.bz2Path)
        }
        return contentValues
    }

    /**
     * Mirrors insertValues, so an update rewrites every extra column and sets it back to NULL when
     * the field is null.
     */
    override fun updateValues(mission: RealMission): ContentValues {
        val contentValues = super.updateValues(mission)
        if (mission.mission is WeexDownloadMission) {
            val weexMission = mission.mission as WeexDownloadMission
            contentValues.put(versionColumn, weexMission.version)
            contentValues.put(md5Column, weexMission.md5)
            contentValues.put(nameColumn, weexMission.name)
            contentValues.put(downloadModeColumn, weexMission.downloadMode)
            contentValues.put(pathColumn,weexMission.path)
            contentValues.put(bz2PathColumn,weexMission.bz2Path)
        }
        return contentValues
    }

    /**
     * The base columns come from the parent's name helpers, so this schema must stay in step with
     * what super.insertValues and super.missionFromCursor use.
     */
    override fun createTableSql(): String {
        return """
            CREATE TABLE ${tableName()} (
                ${keyColumn()} TEXT PRIMARY KEY NOT NULL,
                ${urlColumn()} TEXT NOT NULL,
                ${saveNameColumn()} TEXT,
                ${savePathColumn()} TEXT,
                ${statusColumn()} INTEGER,
                ${currentSizeColumn()} TEXT,
                ${totalSizeColumn()} TEXT,
                ${flagColumn()} INTEGER,
                $versionColumn TEXT,
                $md5Column TEXT,
                $nameColumn TEXT,
                $downloadModeColumn TEXT,
                $pathColumn TEXT,
                $bz2PathColumn TEXT)
            """
    }

    /**
     * The table statement comes first because the index refers to the table.
     */
    override fun createSqlList(): List<String> {
        val result: MutableList<String> = ArrayList<String>()
        val indexSql = "CREATE INDEX $indexNameColumn on ${tableName()} ($nameColumn)"
        result.add(createTableSql())
        result.add(indexSql)
        return result
    }

    /**
     * Runs after the base upgrade statements. It adds the two path columns and then deletes every
     * row, so an upgraded database starts empty.
     */
    override fun upgradeSqlList(): List<String> {
        val results = super.upgradeSqlList() as ArrayList<String>
        val bz2PathSql = "ALTER TABLE ${tableName()} ADD $bz2PathColumn TEXT"
        val pathSql = "ALTER TABLE ${tableName()} ADD $pathColumn TEXT"
        val deleteAllSql = "DELETE FROM ${tableName()}"
        results.add(bz2PathSql)
        results.add(pathSql)
        results.add(deleteAllSql)
        return results
    }

    /**
     * Empties the table and then creates the name index.
     */
    override fun downgradeSqlList(): List<String> {
        val results = super.downgradeSqlList() as ArrayList<String>
        val indexSql = "CREATE INDEX $indexNameColumn on ${tableName()} ($nameColumn)"
        val deleteAllSql = "DELETE FROM ${tableName()}"
        results.add(deleteAllSql)
        results.add(indexSql)
        return results
    }

    override fun saveMission(
        name: String,
        version: String?,
        path: String?,
        bz2Path: String?,
        md5: String?,
        fileType: String?,
        fileName: String,
        savePath: String,
        size: Long
    ) {
        // The loaded missions are used only to check whether any row already has this name.
        val db = writableDb()
        val list = ArrayList<Mission>()
        db.rawQuery("SELECT * FROM ${tableName()} WHERE $nameColumn=?", arrayOf(name))
            .use {
                while (it.moveToNext()) {
                    list += missionFromCursor(it)
                }
            }
        // Key and url both come from bz2Path, else path, else an empty string; for example,
        // bz2Path null and path "a.js" gives the key "a.js".
        val finalUrl = bz2Path?:path ?: ""
        val cv = ContentValues()
        cv.put(keyColumn(), finalUrl)
        cv.put(urlColumn(), finalUrl)
        cv.put(saveNameColumn(), fileName)
        cv.put(savePathColumn(), savePath)
        // Status is written as 2. Current size is left out, so an insert leaves it NULL and an
        // update keeps its stored value.
        cv.put(statusColumn(), 2)
        cv.put(totalSizeColumn(), size)
        cv.put(versionColumn, version)
        cv.put(md5Column, md5)
        cv.put(nameColumn, name)
        cv.put(downloadModeColumn, fileType)
        cv.put(pathColumn, path)
        cv.put(bz2PathColumn, bz2Path)
        // When no row has this name, the record is inserted. Otherwise the row with the same key
        // is updated, or a new row is inserted if there is none.
        if (list.isEmpty()) {
            db.insert(tableName(), null, cv)
            return
        }
        // Matches on the key column, which holds finalUrl; a new finalUrl gets a row of its own.
        if (db.update(tableName(), cv, "${keyColumn()}=?", arrayOf(finalUrl)) == 0) {
            db.insert(tableName(), null, cv)
        }
    }

    /**
     * The extra columns are read by name, and a missing column throws. autoReplaceFile is left at
     * its default, so every mission rebuilt here has overwrite set to false.
     */
    override fun missionFromCursor(cursor: Cursor): Mission {
        val realMission = super.missionFromCursor(cursor)
        val version = cursor.getString(cursor.getColumnIndexOrThrow(versionColumn))
        val md5 = cursor.getString(cursor.getColumnIndexOrThrow(md5Column))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn))
        val bundleType = cursor.getString(cursor.getColumnIndexOrThrow(downloadModeColumn))
        val path = cursor.getString(cursor.getColumnIndexOrThrow(pathColumn))
        val bz2Path = cursor.getString(cursor.getColumnIndexOrThrow(bz2PathColumn))
        return WeexDownloadMission(realMission, version, md5, name, bundleType, path, bz2Path)
    }

    /**
     * Emits a list of all rows with this name, which may be empty, instead of completing empty.
     * Errors are logged and still passed downstream.
     */
    override fun getSingleMissionByName(name: String): Maybe<MutableList<Mission>> {
        return Maybe.create(MaybeOnSubscribe<MutableList<Mission>> { maybeEmitter ->
            readableDb().rawQuery(
                "SELECT * FROM ${tableName()} WHERE $nameColumn=?",
                arrayOf(name)
            )
                .use {
                    val list: MutableList<Mission> = ArrayList()
                    while (it.moveToNext()) {
                        list.add(missionFromCursor(it))
                    }
                    maybeEmitter.onSuccess(list)
                }
        }).subscribeOn(Schedulers.io())
            .doOnError(Consumer { th: Throwable? ->
                logError("get single mission error", th)
            })
    }
}
