/*
 * Tests WeexDownloadUtil's batch download against a local HttpServer that serves a
 * bzip2-compressed script. An anonymous subclass supplies the app hooks. addToDownloadList turns a
 * WeexFileInfo into a Mission wrapped in a WeexDownloadMission. sendDownloadResultBroadcast puts
 * each outcome into results, which the tests poll because downloads finish on other threads. init
 * enables the download database, so finished missions are recorded and can be queried or deleted
 * by page id. The tests cover an accepted download, a repeat with the same md5, a rejected md5,
 * and a file recorded without being downloaded.
 */
package com.galbeto.fauna.weex.download

import android.content.Context
import com.galbeto.fauna.rxdownload3.FileMd5Util
import com.galbeto.fauna.rxdownload3.RxDownload
import com.galbeto.fauna.rxdownload3.core.DownloadConfig
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.weex.bean.WeexFileInfo
import com.sun.net.httpserver.HttpServer
import io.reactivex.functions.Consumer
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WeexDownloadUtilTest {
    private val script = "define('home', function () { return 'home page'; });"
    private lateinit var server: HttpServer
    private lateinit var bundle: ByteArray
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This queue carries each download outcome, as a success flag and its mission, from the
     * download threads to the test thread.
     */
    private val results = LinkedBlockingQueue<Pair<Boolean, WeexDownloadMission?>>()

    /** The app's part of the download, as the app's subclass gives it. */
    private val util = object : WeexDownloadUtil() {
        // Fixed values for the subclass's abstract properties; no assertion reads them.
        override val cacheDir = "id"
        override val appVersion = "id"
        override val deviceId = "key"
        override val releaseToken = "key"
        override fun getUserAgent() = cacheDir
        override fun getToken() = deviceId
        override fun addToDownloadList(list: MutableList<WeexDownloadMission?>?, info: WeexFileInfo?) {
            // getWeexFilePaths supplies the save directory and file name under fileDirKey and
            // fileNameKey, and a missing key throws through !!.
            val paths = getWeexFilePaths(info!!, context, false, "SQCD")
            val mission = Mission(url = getDownloadPath(info), saveName = paths[fileNameKey]!!, savePath = paths[fileDirKey]!!)
            // The md5 is upper-cased here, which is why the stored mission's md5 is compared
            // against md5.uppercase().
            list!!.add(WeexDownloadMission(mission, info.ver, info.md5.uppercase(), info.name, info.downloadMode, info.path, info.bz2Path, true))
        }
        override fun sendDownloadResultBroadcast(success: Boolean, mission: WeexDownloadMission?, urls: ArrayList<String>?, alreadyUpdate: Boolean) {
            // Only this overload reports outcomes; the url and pageId overload below ignores them.
            results.put(success to mission)
        }
        override fun sendDownloadResultBroadcast(success: Boolean, url: String?, pageId: String?, urls: ArrayList<String>?, alreadyUpdate: Boolean) {}
        override fun downloadWeex(start: Int, pageId: String?, infos: MutableList<WeexFileInfo>?, isUpdate: Boolean) {}
        override fun init(context: Context, debug: Boolean) {
            // The database actor is what lets queryMissions and deleteDownloadedFile find missions
            // by page id. Up to 5 missions may run at once.
            DownloadConfig.init(DownloadConfig.Builder.create(context).enableDb(true).setMaxMission(5).setDbActor(WeexDownloadSqliteActor(context)))
        }
        override fun downloadSingle(weexFileInfo: WeexFileInfo?) {}
    }

    @Before
    fun setUp() {
        // The use block closes the compressor, which writes the bzip2 trailer before toByteArray
        // reads the bytes.
        bundle = ByteArrayOutputStream().also { out -> BZip2CompressorOutputStream(out).use { it.write(script.toByteArray()) } }.toByteArray()
        // Port 0 lets the system choose a free port, which info() reads back from
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Only the compressed bundle is served; HttpServer answers any other path, including the
        // .js URL, with 404.
        server.createContext("/weex/home.weex.bz2") { exchange ->
            exchange.sendResponseHeaders(200, bundle.size.toLong())
            exchange.responseBody.use { it.write(bundle) }
        }
        server.start()
        // DownloadConfig is initialised per test, after the server is up.
        util.init(context, false)
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * The version "3" and the given md5 are the values the recorded mission is checked against.
     */
    private fun info(md5: String) = WeexFileInfo(
        "home.weex.js", "js", "cache", "http://127.0.0.1:${server.address.port}/weex/home.weex.js", "3", md5, 0,
        "http://127.0.0.1:${server.address.port}/weex/home.weex.bz2"
    )

    private fun missionsOf(pageId: String): List<Mission> {
        val found = LinkedBlockingQueue<List<Mission>>()
        // Missions are queried asynchronously; an error is rethrown. If nothing arrives within 10
        // seconds, the poll returns null and !! fails the test.
        util.queryMissions(pageId, Consumer { found.put(it) }, Consumer { throw it })
        return found.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun bundleIsDownloadedCheckedUnpackedAndRecorded() {
        // The expected md5 is computed over the compressed bytes as served, so the check applies
        // to the downloaded .bz2 file.
        val md5 = FileMd5Util.getFileMd5(File.createTempFile("bundle", ".bz2").apply { writeBytes(bundle) })!!
        util.startBatchDownload(mutableListOf(info(md5)), true, null)

        val (success, mission) = results.poll(20, TimeUnit.SECONDS)!!
        assertTrue(success)
        // The file handed back is the unpacked home.weex.js, and reading it returns the original
        // script, which shows decompression ran.
        val file = util.getWeexDownloadFile(mission!!).blockingGet()
        assertEquals("home.weex.js", file.name)
        assertEquals(script, util.readWeexFile(file.path, context))

        // single() fails unless exactly one mission is recorded for the page id.
        val stored = missionsOf("home.weex.js").single() as WeexDownloadMission
        assertEquals(md5.uppercase(), stored.md5)
        assertEquals("3", stored.version)

        // the same md5 again: reported as up to date, not fetched
        server.removeContext("/weex/home.weex.bz2")
        // With the context removed, a real fetch would get 404, so success here comes from the
        // recorded mission matching version and md5.
        util.startBatchDownload(mutableListOf(info(md5)), true, null)
        assertTrue(results.poll(20, TimeUnit.SECONDS)!!.first)
    }

    @Test
    fun bundleWithAnotherMd5IsRejectedAndDeleted() {
        // An md5 that cannot match the served bytes makes the check fail.
        util.startBatchDownload(mutableListOf(info("0123456789ABCDEF0123456789ABCDEF")), false, null)

        val (success, mission) = results.poll(20, TimeUnit.SECONDS)!!
        assertFalse(success)
        // After a rejection, the downloaded file is gone and no mission is kept for the page.
        assertFalse(File(mission!!.savePath, mission.saveName).exists())
        assertTrue(missionsOf("home.weex.js").isEmpty())
    }

    @Test
    fun fileDownloadedElsewhereIsRecordedAndDeletedByPage() {
        // recordDownloadedFile writes a mission record for a file fetched outside this util,
        // without any download.
        RxDownload.recordDownloadedFile(pageId = "order.weex.js", version = "7", url = "http://h/order.weex.js", arUrl = null,
            md5 = "AB", downloadMode = "cache", fileName = "order.weex.js", filePath = context.filesDir.path, contentLength = 10)
        val stored = missionsOf("order.weex.js").single() as WeexDownloadMission
        assertEquals("http://h/order.weex.js", stored.url)
        assertEquals("7", stored.version)

        val done = LinkedBlockingQueue<Boolean>()
        // Deletion is by page id; the success callback puts true, and afterwards the query finds
        // no mission.
        util.deleteDownloadedFile("order.weex.js", { done.put(true) }, Consumer { throw it })
        assertTrue(done.poll(10, TimeUnit.SECONDS)!!)
        assertTrue(missionsOf("order.weex.js").isEmpty())
    }
}
