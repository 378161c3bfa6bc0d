/*
 * Supplies the app-specific parts of the Weex file downloader: credentials picked by build and
 * service address, paging through the remote file list, queuing missions for batch download, a
 * direct single-file download, and result broadcasts. downloadWeex fetches one page of file infos
 * per request and calls itself with the next offset while pages come back full. When a short or
 * failed page ends paging, it hands the gathered list to startBatchDownload, whose missions are
 * built the way addToDownloadList builds them. downloadSingle passes paused and failed missions to
 * stopAll, fetches one file on a background thread, checks its MD5, records it and reports the
 * result. It restarts those missions only after a success, and every outcome reaches listeners
 * through sendDownloadResultBroadcast as a local broadcast.
 */
package com.galbeto.tauna.weex

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.galbeto.fauna.rxdownload3.RxDownload
import com.galbeto.fauna.rxdownload3.core.DownloadConfig
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.rxdownload3.core.Status
import com.galbeto.fauna.weex.bean.WeexFileInfo
import com.galbeto.fauna.weex.download.WeexDownloadMission
import com.galbeto.fauna.weex.download.WeexDownloadSqliteActor
import com.galbeto.fauna.weex.download.WeexDownloadUtil
import com.galbeto.tauna.api.WeexApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog
import io.reactivex.observers.DisposableMaybeObserver
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.http.HttpHeaders
import okio.Okio
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale

class DoduoWeexDownloadUtil : WeexDownloadUtil() {
    companion object {
        fun getInstance() = Holder.instance
    }

    /**
     * Created on the first call to getInstance, because the JVM initializes a nested object only
     * when it is first used, and only once.
     */
    private object Holder {
        val instance = DoduoWeexDownloadUtil()
    }

    /**
     * The staging id and key are used when BuildInfo.isEnabled is set or the service address
     * contains the shop address checked below; the production pair is used otherwise.
     */
    private val productionKey: String = "YOUR_PRODUCTION_KEY"
    private val productionId = "YOUR_PRODUCTION_ID"
    private val stagingKey = "YOUR_STAGING_KEY"
    private val stagingId = "YOUR_STAGING_ID"

    /**
     * These overrides only re-expose the credential strings so that getUserAgent and getToken can
     * choose between them.
     */
    override val cacheDir: String
        get() = stagingId

    override val appVersion: String
        get() = productionId

    /**
     * Returns the id sent as the user-agent parameter in downloadWeex: the staging id via cacheDir
     * when either condition holds, otherwise the production id via appVersion; the first matching
     * branch wins.
     */
    override fun getUserAgent(): String {
        return when {
            BuildInfo.isEnabled -> cacheDir
            DoduoCommonUtil.instance.serviceAddress.contains(
                "http://www.shop.example"
            ) -> cacheDir
            else -> appVersion
        }
    }

    override val deviceId: String
        get() = stagingKey

    override val releaseToken: String
        get() = productionKey

    /**
     * Returns the key passed to signParams in downloadWeex, chosen by the same two conditions as
     * getUserAgent, so the id and the key come from the same pair.
     */
    override fun getToken(): String {
        return when {
            BuildInfo.isEnabled -> deviceId
            DoduoCommonUtil.instance.serviceAddress.contains(
                "http://www.shop.example"
            ) -> deviceId
            else -> releaseToken
        }
    }

    /**
     * Builds one batch-download mission from info and appends it to list; a null list or null info
     * adds nothing. File name and directory come from getWeexFilePaths with the same arguments
     * downloadSingle uses.
     */
    override fun addToDownloadList(list: MutableList<WeexDownloadMission?>?, info: WeexFileInfo?) {
        if (list == null) return
        info?.let {
            val filePath = getWeexFilePaths(
                it,
                TaunaApplication.instance.context,
                BuildInfo.isDebug,
                "SQCD"
            )

            // Throws NullPointerException if the returned map lacks the name or directory entry.
            val fileName = filePath[fileNameKey]!!
            val fileDir = filePath[fileDirKey]!!

            val downloadPath = getDownloadPath(it)
            val mission = Mission(
                url = downloadPath,
                saveName = fileName,
                savePath = fileDir
            )
            // A null md5 throws here; the expected hash is upper-cased with the default locale,
            // and every mission queued this way replaces an existing file.
            val item = WeexDownloadMission(
                mission = mission,
                version = info.ver,
                md5 = info.md5!!.uppercase(Locale.getDefault()),
                pageId = info.name,
                downloadMode = info.downloadMode,
                jsPath = info.path,
                arPath = info.bz2Path,
                autoReplaceFile = true
            )
            list.add(item)
        }
    }

    /**
     * Forwards the mission's url and name to the five-argument overload, so a null mission yields
     * a broadcast with neither url nor pageId extras.
     */
    override fun sendDownloadResultBroadcast(
        success: Boolean,
        mission: WeexDownloadMission?,
        urls: ArrayList<String>?,
        alreadyUpdate: Boolean
    ) {
        sendDownloadResultBroadcast(success, mission?.url, mission?.name, urls, alreadyUpdate)
    }

    /**
     * Sends the result with the action from Constants through LocalBroadcastManager, so only
     * receivers registered with it in this process get it.
     */
    override fun sendDownloadResultBroadcast(
        success: Boolean,
        url: String?,
        pageId: String?,
        urls: ArrayList<String>?,
        alreadyUpdate: Boolean
    ) {
        val intent = Intent()
        intent.action = Constants.instance.weexFileDownResult

        intent.putExtra("success", success)
        // Null or empty url and pageId are omitted instead of being added as empty extras, so
        // receivers must treat them as optional.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url)
        }
        if (!TextUtils.isEmpty(pageId)) {
            intent.putExtra("pageId", pageId)
        }
        if (!TextUtils.equals(pageIdKey, versionKey)) {
            intent.putExtra("alreadyUpdate", alreadyUpdate)
        }
        if (urls != null) {
            intent.putStringArrayListExtra("downloadUrlList", urls)
        }
        // sendBroadcast reports whether any receiver matched the intent; the value is only logged.
        val result = LocalBroadcastManager.getInstance(TaunaApplication.instance.context)
            .sendBroadcast(intent)
        ULog.checkEmpty("==========================================sendResult: $result; success: $success")
    }

    /**
     * Requests one page starting at start and recurses with start + defaultPageSize while pages
     * come back full; infos carries the entries gathered so far, and null starts a new list.
     * Example: if defaultPageSize were 20, pages of 20, 20 and 7 entries give calls at 0, 20 and
     * 40, then one startBatchDownload call with 47 infos.
     */
    override fun downloadWeex(
        start: Int,
        pageId: String?,
        infos: MutableList<WeexFileInfo>?,
        isUpdate: Boolean
    ) {
        // A null pageId or the refresh marker counts as a full refresh, so the update time is
        // stored when the request starts, not when it finishes.
        if (pageId == null || pageId == refreshMode) {
            SharedPreferencesManager.instance.setWeexLastUpdateTime(System.currentTimeMillis())
        }

        val retInfo = infos ?: mutableListOf()

        // Each request argument below is read back from this map, and the same map is passed to
        // signParams, so the signed values and the sent values match; pageId is added only when
        // given.
        val params = HashMap<String, String>()
        params[userAgentKey] = getUserAgent()
        params[pageSizeKey] = defaultPageSize.toString()
        params[startKey] = start.toString()
        params[platformKey] = "android"
        // Read once into params, so the timestamp sent is the one that was signed.
        params[timestampKey] = System.currentTimeMillis().toString()
        params[sourceKey] = "SQCD"
        if (pageId != null) {
            params[pageIdKey] = pageId
        }

        val api = Net.createApi(WeexApi::class.java, true, "fauna")
        Net.subscribeSimple(
            api.getWeexFileList(
                params[platformKey],
                params[pageSizeKey]!!.toInt(),
                params[startKey]!!.toInt(),
                params[userAgentKey],
                params[timestampKey]!!.toLong(),
                params[sourceKey],
                params[pageIdKey],
                signParams(
                    params,
                    getToken()
                )
            ), object : SimpleObserver<Result<List<WeexFileInfo>>>() {
                override fun onResult(result: Result<List<WeexFileInfo>>) {
                    super.onResult(result)
                    // Stays true unless another page is requested, so startBatchDownload runs
                    // once, in the callback of the last page.
                    var isFinished = true
                    if (result.success && DoduoCommonUtil.instance.isListNotEmpty(result.data)) {
                        retInfo.addAll(result.data!!)
                        // A page exactly the page size long triggers one more request; that one
                        // returns empty, takes the else branch and ends paging.
                        if (result.data!!.size >= defaultPageSize) {
                            isFinished = false
                            downloadWeex(start + defaultPageSize, pageId, retInfo, isUpdate)
                        }
                    } else {
                        ULog.checkEmpty(if (result.errorMsg != null) result.errorMsg!! else "result.data is null")
                    }

                    // Also reached after a failed or empty page, so entries from earlier pages are
                    // still downloaded; nothing starts when no page returned any entry.
                    if (isFinished && DoduoCommonUtil.instance.isListNotEmpty(retInfo)) {
                        startBatchDownload(retInfo, isUpdate, pageId)
                    }
                }
            }
        )
    }

    /**
     * Streams the file through MD5 in 8 KiB chunks instead of loading it whole and returns
     * upper-case hex. Each byte is masked with 0xff first, so -1 prints as FF rather than a
     * sign-extended value.
     */
    private fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02X".format(it.toInt() and 0xff) }
    }

    /**
     * Configures the shared download engine: missions do not start on their own, at most five run
     * together, and their state is stored through WeexDownloadSqliteActor.
     */
    override fun init(context: Context, debug: Boolean) {
        DownloadConfig.init(
            DownloadConfig.Builder.create(context)
                .setDebug(debug)
                .enableAutoStart(false)
                .enableDb(true)
                .setMaxMission(5)
                // Provide custom database actor
                .setDbActor(WeexDownloadSqliteActor(context))
        )
    }

    /**
     * Downloads one file directly with OkHttp, outside the mission queue, and reports each outcome
     * through sendDownloadResultBroadcast. A null info is reported as a failure at once, on the
     * calling thread.
     */
    override fun downloadSingle(weexFileInfo: WeexFileInfo?) {
        if (weexFileInfo == null) {
            ULog.logRxDownload("downloadWeexFileUseOkHttp, weexFileInfo is null")
            sendDownloadResultBroadcast(
                success = false,
                url = null,
                pageId = null,
                urls = null,
                alreadyUpdate = false
            )
        } else {
            val url = getDownloadPath(weexFileInfo)
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            val list = arrayListOf<String>()
            // Missions in these two states are passed to stopAll before the direct download, and
            // the same two states are restarted by startAll after success.
            list.add(Status.MISSION_STATUS_PAUSE)
            list.add(Status.MISSION_STATUS_FAILED)
            val dispose = stopAll(list)
                .subscribeWith(
                    object : DisposableMaybeObserver<Any>() {
                        override fun onComplete() {
                            ULog.checkEmpty("stopAll onComplete[" + System.currentTimeMillis() + "]")
                        }

                        override fun onError(e: Throwable) {
                            ULog.logRxDownload("stopAll fail, msg[" + e.message + "], [" + System.currentTimeMillis() + "]")
                        }

                        override fun onSuccess(t: Any) {
                            ULog.checkEmpty("stopAll onSuccess[" + System.currentTimeMillis() + "]")
                        }
                    }
                )

            // execute() blocks, so the request runs on its own thread instead of the caller's.
            val thread = Thread {
                // A network IOException is broadcast as a failure and becomes a null response,
                // which skips the rest of the thread.
                val response = try {
                    client.newCall(request).execute()
                } catch (e: IOException) {
                    ULog.logRxDownload("downloadWeexFileUseOkHttp net error [${e.message}]")
                    sendDownloadResultBroadcast(
                        success = false,
                        url = url,
                        pageId = weexFileInfo.name,
                        urls = null,
                        alreadyUpdate = false
                    )
                    null
                }

                // use closes the response and its body on every branch, including the early return
                // after an MD5 mismatch.
                if (response != null) response.use {
                    ULog.checkEmpty("ok http download complete at [${System.currentTimeMillis()}]")
                    // Status codes outside 200–299 are reported as failure without writing any
                    // file.
                    if (!response.isSuccessful) {
                        sendDownloadResultBroadcast(
                            success = false,
                            url = url,
                            pageId = weexFileInfo.name,
                            urls = null,
                            alreadyUpdate = false
                        )
                    } else {
                        ULog.checkEmpty("ok http download complete 1 at [${System.currentTimeMillis()}]")
                        // Kept so contentLength can be read when the file is recorded.
                        val headers = response.headers()
                        val responseBody = response.body()
                        val source = responseBody?.source()
                        if (source == null) {
                            ULog.logRxDownload("downloadWeexFileUseOkHttp, response.body()?.source() is null")
                            sendDownloadResultBroadcast(
                                success = false,
                                url = url,
                                pageId = weexFileInfo.name,
                                urls = null,
                                alreadyUpdate = false
                            )
                        } else {
                            ULog.checkEmpty("ok http download complete 2 at [${System.currentTimeMillis()}]")
                            val filePath = getWeexFilePaths(
                                weexFileInfo,
                                TaunaApplication.instance.context,
                                BuildInfo.isDebug,
                                "SQCD"
                            )

                            val fileName = filePath[fileNameKey]
                            val fileDir = filePath[fileDirKey]

                            ULog.checkEmpty("ok http download complete 2-1 at [${System.currentTimeMillis()}]")

                            // A failed write is only logged; the MD5 check below then catches a
                            // missing or partial file, since a missing file throws IOException
                            // there.
                            try {
                                val bufferedSink = Okio.buffer(Okio.sink(File(fileDir, fileName!!)))
                                bufferedSink.use {
                                    it.writeAll(source)
                                }
                            } catch (e: Exception) {
                                ULog.logRxDownload(e.message)
                            }

                            val downloadedFile = File(fileDir, fileName!!)
                            val actualMd5 = try {
                                fileMd5(downloadedFile)
                            } catch (e: IOException) {
                                ULog.logRxDownload(e.message)
                                null
                            }
                            // The comparison ignores case, so a lower-case expected hash matches
                            // fileMd5's upper-case output; a null expected md5 never matches, so
                            // the file is deleted and failure is broadcast.
                            if (actualMd5 == null || !actualMd5.equals(weexFileInfo.md5, ignoreCase = true)) {
                                ULog.logRxDownload("downloadWeexFileUseOkHttp, md5 mismatch for [${weexFileInfo.name}]")
                                downloadedFile.delete()
                                sendDownloadResultBroadcast(
                                    success = false,
                                    url = url,
                                    pageId = weexFileInfo.name,
                                    urls = null,
                                    alreadyUpdate = false
                                )
                                return@Thread
                            }

                            ULog.checkEmpty("ok http download complete 5 at [${System.currentTimeMillis()}]")

                            // Records the file as downloaded with the upper-cased expected MD5;
                            // contentLength is -1 when the response has no Content-Length header.
                            RxDownload.recordDownloadedFile(
                                pageId = weexFileInfo.name,
                                version = weexFileInfo.ver,
                                url = weexFileInfo.path,
                                arUrl = weexFileInfo.bz2Path,
                                md5 = weexFileInfo.md5!!.uppercase(Locale.getDefault()),
                                downloadMode = weexFileInfo.downloadMode,
                                fileName = fileName!!,
                                filePath = fileDir!!,
                                contentLength = HttpHeaders.contentLength(
                                    headers
                                ),
                            )

                            ULog.checkEmpty("ok http download complete 6 at [${System.currentTimeMillis()}]")

                            // Success is broadcast before the stopped missions are restarted.
                            sendDownloadResultBroadcast(
                                success = true,
                                url = url,
                                pageId = weexFileInfo.name,
                                urls = null,
                                alreadyUpdate = false
                            )

                            // Runs only on the success path. Disposing drops the stopAll
                            // subscription before missions in the paused and failed states
                            // restart.
                            dispose.dispose()
                            startAll(
                                arrayListOf(
                                    Status.MISSION_STATUS_PAUSE,
                                    Status.MISSION_STATUS_FAILED,
                                )
                            ).subscribe()
                        }
                    }
                }
            }
            thread.start()
        }
    }
}
