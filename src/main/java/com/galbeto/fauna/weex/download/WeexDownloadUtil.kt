package com.galbeto.fauna.weex.download

import android.content.Context
import com.galbeto.fauna.rxdownload3.DownloadUtil
import com.galbeto.fauna.rxdownload3.FileMd5Util
import com.galbeto.fauna.rxdownload3.core.DownloadConfig
import com.galbeto.fauna.rxdownload3.core.Failed
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.rxdownload3.core.Succeed
import com.galbeto.fauna.rxdownload3.helper.log
import com.galbeto.fauna.rxdownload3.helper.logError
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.weex.bean.WeexFileInfo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Downloads the app's weex bundles and keeps them in the mission database. The app's subclass
 * gives the keys, the list request and the result broadcast; this class downloads each bundle,
 * checks its md5, unpacks a .bz2 bundle and answers what is stored.
 */
abstract class WeexDownloadUtil {
    abstract val cacheDir: String
    abstract val appVersion: String
    abstract val deviceId: String
    abstract val releaseToken: String

    /**
     * The app key sent with the list requests.
     */
    abstract fun getUserAgent(): String

    /**
     * The key the list requests are signed with.
     */
    abstract fun getToken(): String

    /**
     * The key queryResource requests are signed with: the same token as the list requests.
     */
    val baseUrl: String
        get() = getToken()

    abstract fun addToDownloadList(list: MutableList<WeexDownloadMission?>?, info: WeexFileInfo?)

    abstract fun sendDownloadResultBroadcast(success: Boolean, mission: WeexDownloadMission?, urls: ArrayList<String>?, alreadyUpdate: Boolean)

    abstract fun sendDownloadResultBroadcast(success: Boolean, url: String?, pageId: String?, urls: ArrayList<String>?, alreadyUpdate: Boolean)

    /**
     * Asks the back end for the bundle list from start on, pageId narrowing it, and downloads it.
     */
    abstract fun downloadWeex(start: Int, pageId: String?, infos: MutableList<WeexFileInfo>?, isUpdate: Boolean)

    abstract fun init(context: Context, debug: Boolean)

    abstract fun downloadSingle(weexFileInfo: WeexFileInfo?)

    /**
     * Checks for new bundles: those whose md5 is unchanged are not downloaded again.
     */
    fun checkWeexUpdate(start: Int, pageId: String?, infos: MutableList<WeexFileInfo>?) =
        downloadWeex(start, pageId, infos, true)

    /**
     * Downloads every bundle of the list anew.
     */
    fun downloadMissions(start: Int, pageId: String?, infos: MutableList<WeexFileInfo>?) =
        downloadWeex(start, pageId, infos, false)

    /**
     * Downloads the given bundles; downloadMode and priority only go to the log.
     */
    fun downloadWeex(infos: List<WeexFileInfo>, isUpdate: Boolean, downloadMode: String?, priority: Int) {
        log("downloadWeex [$downloadMode] priority $priority")
        startBatchDownload(infos.toMutableList(), isUpdate, downloadMode)
    }

    /**
     * Where a bundle is kept: fileNameKey gives its file name (pageId's last part, minus ".js" plus
     * ".bz2" for a compressed bundle), fileDirKey the folder (made if missing), under
     * files/weex/<source>[/debug] followed by pageId's folders.
     */
    fun getWeexFilePaths(info: WeexFileInfo, context: Context, debug: Boolean, source: String): Map<String, String> {
        var dir = File(File(context.filesDir, "weex"), source)
        if (debug) {
            dir = File(dir, "debug")
        }
        val file = File(dir, if (info.bz2Path.isNullOrEmpty()) info.name else info.name.removeSuffix(bundleType) + BZ2_SUFFIX)
        file.parentFile?.mkdirs()
        return mapOf(fileNameKey to file.name, fileDirKey to file.parent)
    }

    /**
     * The compressed bundle's URL where there is one, else the plain one.
     */
    fun getDownloadPath(info: WeexFileInfo): String = if (info.bz2Path.isNullOrEmpty()) info.path ?: "" else info.bz2Path!!

    /**
     * MD5 of "k1=v1&k2=v2&...&key=<key>" with the parameters sorted by name.
     */
    fun signParams(params: HashMap<String, String>, key: String): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$key"
        return Md5Utils.getMD5Str(text)
    }

    /**
     * Downloads the bundles, each as a mission: a bundle is accepted when its md5 matches, a .bz2
     * one is unpacked beside it, and each result is broadcast. With isUpdate a bundle already
     * stored with the same md5 is only reported, as already up to date.
     */
    fun startBatchDownload(infos: MutableList<WeexFileInfo>, isUpdate: Boolean, pageId: String?) {
        val missions = ArrayList<WeexDownloadMission?>()
        infos.forEach { addToDownloadList(missions, it) }
        val urls = ArrayList(missions.filterNotNull().map { it.url })
        log("startBatchDownload [$pageId] ${urls.size} files")
        for (mission in missions.filterNotNull()) {
            if (isUpdate && isDownloaded(mission)) {
                sendDownloadResultBroadcast(true, mission, urls, true)
                continue
            }
            DownloadUtil.instance.download(mission, Consumer { status ->
                when (status) {
                    is Succeed -> sendDownloadResultBroadcast(verifyAndUnpack(mission), mission, urls, false)
                    is Failed -> sendDownloadResultBroadcast(false, mission, urls, false)
                }
            }, Consumer { throwable ->
                logError("download weex error: ${mission.url}", throwable)
                sendDownloadResultBroadcast(false, mission, urls, false)
            })
        }
    }

    private fun isDownloaded(mission: WeexDownloadMission): Boolean {
        val stored = DownloadConfig.dbActor?.read(mission.url)?.mission as? WeexDownloadMission ?: return false
        return stored.md5.equals(mission.md5, ignoreCase = true) && bundleFile(stored).exists()
    }

    /**
     * A downloaded file whose md5 differs from the mission's is deleted, with its record.
     */
    private fun verifyAndUnpack(mission: WeexDownloadMission): Boolean {
        val file = File(mission.savePath, mission.saveName)
        if (!FileMd5Util.getFileMd5(file).equals(mission.md5, ignoreCase = true)) {
            logError("md5 mismatch: ${mission.saveName}")
            deleteWeexDownloadFile(mission)
            return false
        }
        return !mission.saveName.endsWith(BZ2_SUFFIX) || file.unzipBz2(mission)
    }

    private fun bundleFile(mission: Mission): File =
        if (mission.saveName.endsWith(BZ2_SUFFIX)) File(mission.savePath, mission.saveName.removeSuffix(BZ2_SUFFIX) + bundleType)
        else File(mission.savePath, mission.saveName)

    /**
     * Stops the running downloads of the stored missions whose status is one of statuses.
     */
    fun stopAll(statuses: ArrayList<String>): Maybe<Any> = Maybe.fromCallable<Any> {
        DownloadConfig.dbActor?.readAll()?.filter { statuses.contains(it.status.name) }
            ?.forEach { DownloadUtil.instance.stop(it.mission.url) }
        Any()
    }.subscribeOn(Schedulers.io())

    /**
     * Downloads again the stored missions whose status is one of statuses (DownloadUtil stores
     * each new status itself).
     */
    fun startAll(statuses: ArrayList<String>): Maybe<Any> = Maybe.fromCallable<Any> {
        DownloadConfig.dbActor?.readAll()?.filter { statuses.contains(it.status.name) }?.forEach {
            DownloadUtil.instance.download(it.mission, Consumer { },
                Consumer { throwable -> logError("start mission error", throwable) })
        }
        Any()
    }.subscribeOn(Schedulers.io())

    /**
     * A bundle's script: the file at path when there is one, else the asset at path; "" when
     * neither can be read.
     */
    fun readWeexFile(path: String, context: Context): String = try {
        val file = File(path)
        if (file.isFile) file.readText() else context.assets.open(path).use { it.reader().readText() }
    } catch (e: Exception) {
        logError("read weex file error: $path", e)
        ""
    }

    /**
     * The script file of a downloaded bundle (the unpacked one for a .bz2 bundle).
     */
    fun getWeexDownloadFile(mission: WeexDownloadMission): Maybe<File> = Maybe.fromCallable { bundleFile(mission) }

    fun deleteWeexDownloadFile(mission: WeexDownloadMission) {
        File(mission.savePath, mission.saveName).delete()
        bundleFile(mission).delete()
        DownloadConfig.dbActor?.delete(mission.url)
    }

    /**
     * Deletes the bundles stored for page pageId, files and records.
     */
    fun deleteDownloadedFile(pageId: String?, onComplete: Action, onError: Consumer<Throwable>) {
        Completable.fromAction {
            DownloadConfig.dbActor?.getSingleMissionByName(pageId ?: "")?.blockingGet()
                ?.forEach { if (it is WeexDownloadMission) deleteWeexDownloadFile(it) }
        }.subscribeOn(Schedulers.io()).subscribe(onComplete, onError)
    }

    /**
     * The stored missions of page pageId, oldest first.
     */
    fun queryMissions(pageId: String?, onSuccess: Consumer<List<Mission>>, onError: Consumer<Throwable>) {
        val actor = DownloadConfig.dbActor
        if (actor == null) {
            onError.accept(IllegalStateException("DownloadConfig has no database"))
            return
        }
        actor.getSingleMissionByName(pageId ?: "").subscribe(onSuccess, onError)
    }

    fun queryAllMissions(onSuccess: Consumer<List<Mission>>) {
        Maybe.fromCallable<List<Mission>> { DownloadConfig.dbActor?.readAll()?.map { it.mission } ?: emptyList() }
            .subscribeOn(Schedulers.io())
            .subscribe(onSuccess, Consumer { logError("query all missions error", it) })
    }

    companion object {
        private const val BZ2_SUFFIX = ".bz2"
        /**
         * What an unpacked bundle's name ends with.
         */
        const val bundleType = ".js"
        /**
         * The download mode of bundles fetched for every render; other bundles render from the
         * stored file.
         */
        const val downloadMode = "realtime"
        /**
         * The pageId that asks for every bundle (a full refresh).
         */
        const val refreshMode = "refresh"
        const val allRequestParams = refreshMode
        /**
         * The page whose download asks for the current page's bundle again (the app's common bundle).
         */
        const val applicationId = "app.weex.js"
        const val fileNameKey = "fileName"
        const val fileDirKey = "fileDir"
        const val userAgentKey = "appKey"
        const val pageSizeKey = "pageSize"
        const val startKey = "start"
        const val platformKey = "platform"
        const val timestampKey = "timestamp"
        const val sourceKey = "appName"
        const val pageIdKey = "downloadMode"
        const val versionKey = "version"
        const val defaultPageSize = 20
        // query names of the single resource request (queryResource)
        const val orgId = "appKey"
        const val timeStamp = "timestamp"
        const val requestTerminal = "platform"
        const val orgName = "name"
        const val osVersion = "appName"

        /**
         * The pageId of the boot download: every bundle.
         */
        @JvmStatic
        fun getWeexFilePath(): String = refreshMode
    }
}
