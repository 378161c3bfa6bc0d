/*
 * Runs the app-update download against a local HttpServer that serves a fixed byte array, then
 * checks the outcome of the MD5 check. setUp starts the server on a free port and initialises
 * FileUtils and DownloadConfig with a database actor before any update call, and tearDown stops
 * the server. Each test calls update and then waits on the main looper until an installer intent
 * or a toast turns up.
 */
package com.galbeto.fauna.rxdownload3.appUpdate

import android.content.Intent
import com.galbeto.fauna.bean.AutoUpdateInfo
import com.galbeto.fauna.rxdownload3.DownloadUtil
import com.galbeto.fauna.rxdownload3.core.DownloadConfig
import com.galbeto.fauna.util.FileUtils
import com.galbeto.fauna.weex.download.WeexDownloadSqliteActor
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppUpdateUtilTest {
    private val apk = "not really an apk, but bytes to check".toByteArray()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which update reads back for the url.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app/tauna.apk") { exchange ->
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use { it.write(apk) }
        }
        server.start()
        // The application's start may have toasted already (the car-parts SDK's licence refusal).
        ShadowToast.reset()
        FileUtils.init(app)
        DownloadConfig.init(DownloadConfig.Builder.create(app).enableDb(true).setDbActor(WeexDownloadSqliteActor(app)))
    }

    @After
    fun tearDown() = server.stop(0)

    private fun update(md5: String): AutoUpdateInfo {
        val info = AutoUpdateInfo()
        // The download url points at this server, so every test downloads exactly the apk bytes.
        info.downloadUrl = "http://127.0.0.1:${server.address.port}/app/tauna.apk"
        info.md5 = md5
        info.versionName = "4.10.26"
        AppUpdateUtil.instance.updateApp(info, "tauna.apk", app, "Tauna", android.R.drawable.stat_sys_download, false)
        return info
    }

    /** Runs the main looper until the started activity or the toast is there. */
    private fun waitFor(done: () -> Boolean) {
        // Polls every 100 ms and gives up after 20 seconds; the caller's assertions then report
        // the timeout instead of hanging.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun downloadedApkWithRightMd5IsHandedToTheInstaller() {
        val info = update(md5OfApk())
        var started: Intent? = null
        // nextStartedActivity hands out each intent once, so the first one found is kept in
        // started.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }

        assertNotNull(started)
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/vnd.android.package-archive", started!!.type)
        // A content uri, not a file uri, is handed to the installer.
        assertEquals("content", started!!.data!!.scheme)
        // After a good check the downloader still knows the file for this url.
        assertNotNull(DownloadUtil.instance.getFileSync(info.downloadUrl))
    }

    @Test
    fun downloadedApkWithWrongMd5IsDeletedAndNotInstalled() {
        // 32 hex digits that don't match the served bytes.
        val info = update("0123456789abcdef0123456789abcdef")
        waitFor { ShadowToast.getLatestToast() != null }

        assertEquals("文件校验失败，请重新下载", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        // After a failed check the downloader no longer has the file, and no installer was
        // started.
        assertNull(DownloadUtil.instance.getFileSync(info.downloadUrl))
    }

    private fun md5OfApk(): String {
        val digest = java.security.MessageDigest.getInstance("MD5").digest(apk)
        // Masking with 0xff makes each byte unsigned before formatting, so byte -1 becomes 255 and
        // prints as ff, giving 32 lowercase hex digits in all.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
