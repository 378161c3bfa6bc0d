/*
 * Runs the splash screen. After the runtime-permission flow generated by PermissionsDispatcher
 * from the annotations, it logs into IM, stores the WebView user agent, fetches city info, checks
 * for an app update and starts the boot Weex download. Routing happens only in goToNextActivity,
 * which is reached from three places: a 3-second delayed Runnable on a background thread, a Weex
 * download-result broadcast, or the update dialog callbacks. The forced flag starts true and holds
 * back routing until checkUpdateInfo decides the update is optional or absent. runTask keeps the
 * latest delayed task so it can be cancelled just before routing, and the activity finishes once
 * the next screen is started.
 */
package com.galbeto.tauna.activity.loading

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import cn.magicwindow.mlink.annotation.MLinkRouter
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.galbeto.fauna.bean.AutoUpdateInfo
import com.galbeto.fauna.rxdownload3.DownloadUtil
import com.galbeto.fauna.rxdownload3.appUpdate.AppUpdateStatusInterface
import com.galbeto.fauna.rxdownload3.appUpdate.AppUpdateUtil
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.CacheUtil
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.fauna.weex.bean.WeexFileInfo
import com.galbeto.fauna.weex.download.WeexDownloadUtil
import com.galbeto.fauna.widget.UpdateDialog
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.galbeto.tauna.api.AppApi
import com.galbeto.tauna.api.CityStationApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.CityStationInfo
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.ErrorCode
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.util.DoDuoChatUtils
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.LocationUtil
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * Links routed through these keys arrive here, and goToNextActivity reads their weexPageId and
 * jsonParam extras.
 */
@MLinkRouter(keys = ["mlink_home", "mlink_weex"])
@RuntimePermissions
class LoadingActivity : BaseActivity() {

    /**
     * Local receiver for Weex download results. It is built once and reused, registered in
     * registerDownloadReceiver and unregistered in onStop.
     */
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * Boot Weex files. It is assigned in initData2 before the download starts and trimmed in place
     * by the receiver. goToNextActivity treats an entry whose downloadStatus is 0 as still
     * pending.
     */
    private lateinit var bootWeexList: ArrayList<WeexFileInfo>
    /**
     * Kept so goToNextActivity can refuse to route while the update dialog is showing.
     */
    private var updateDialog: UpdateDialog? = null

    /**
     * Global receiver for "ignore_this_version" broadcasts; onDestroy unregisters it.
     */
    private var ignoreVersionReceiver: BroadcastReceiver? = null

    /**
     * Set from that broadcast and read only when the user cancels the update dialog.
     */
    private var ignoreThisVersion: Boolean = false

    private val cityInfoCacheKey = "cityInfo"

    /**
     * Future of the most recent runOnNewThread task. Each call overwrites it, so only the latest
     * task can be cancelled.
     */
    private var runTask: Future<*>? = null

    /**
     * Starts true, so forcedJumpTask and the download receiver do not route until checkUpdateInfo
     * clears it.
     */
    private var forced = true

    override fun getLayoutId(): Int {
        return R.layout.loading
    }

    /**
     * Jumps after 3s unless an update is forced.
     */
    private val forcedJumpTask = Runnable {
        // Sleeps on the executor thread. An interrupt from cancel(true) is only logged and still
        // falls through to the post, where the isFinishing check stops a second route after
        // goToNextActivity has called finish().
        try {
            Thread.sleep(3000)
        } catch (e: InterruptedException) {
            ULog.d(e.message)
        }

        runOnMainThread(Runnable {
            // Routes only once forced is false; while a forced update may be pending, the task
            // ends without effect.
            if (!this@LoadingActivity.isFinishing && !forced) {
                // Passing false skips waiting for pending Weex downloads.
                this@LoadingActivity.goToNextActivity(false)
            }
        })
    }

    /**
     * auto jump.
     */
    private val jumpTask = Runnable {
        try {
            Thread.sleep(3000)
        } catch (e: InterruptedException) {
            ULog.d(e.message)
        }

        runOnMainThread(Runnable {
            // Ignores forced. It is queued only where the update check has ruled out a forced
            // update or could not get update info.
            if (!this@LoadingActivity.isFinishing) {
                this@LoadingActivity.goToNextActivity(false)
            }
        })
    }

    /**
     * Login changes are not handled here; routing reads isLoggedIn when it navigates.
     */
    override fun onLogin() {

    }

    override fun onLogout() {

    }

    private fun loginIm() {
        // IM 登录
        val userInfo = SharedPreferencesManager.getInstance().userInfo

        // IM login runs only when stored user info exists, and the null callback means its result
        // is not observed here.
        if (userInfo != null) {
            DoDuoChatUtils.instance.loginIm(userInfo.imUsername, userInfo.imPassword, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features and flags are set before super.onCreate, because requestWindowFeature
        // must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears callbacks held by the AppUpdateUtil singleton so they are not kept after this
        // activity is gone.
        AppUpdateUtil.instance.clearCallbacks()
        if (ignoreVersionReceiver != null) {
            unregisterReceiver(ignoreVersionReceiver)
        }
        // Stops the location updates started in requestCityInfo.
        LocationUtil.stopLocation()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated PermissionsDispatcher handler. That handler calls
        // registerLoginReceiver when the permissions are granted, initLoginReceiver when they are
        // denied, or requestUserInfo when the user chose never ask again.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Initial data
     */
    override fun initData() {
        // Generated check: when all four permissions are already granted it calls
        // registerLoginReceiver at once; otherwise it requests them and may show the rationale
        // first.
        registerLoginReceiverWithPermissionCheck()
    }

    /**
     * Each call builds a fresh single-thread executor. shutdown() right after submit lets the
     * queued task finish and the thread end.
     */
    override fun runOnNewThread(task: Runnable) {
        val executor = Executors.newSingleThreadExecutor()
        runTask = executor.submit(task)
        executor.shutdown()
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
    /**
     * Granted path; the rest of startup runs from initData2.
     */
    fun registerLoginReceiver() {
        initData2()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
    fun initLoginReceiver() {
        // The warning snackbar shows only while the noticed flag is unset, then the flag is set so
        // it is not shown again. Startup continues by calling registerLoginReceiver directly,
        // bypassing the permission check, so a denial does not block startup.
        if (!SharedPreferencesManager.getInstance().isNoticedUserPermission()) {
            showLongSnack("\u60a8\u62d2\u7edd\u4e86\u4e00\u4e9b\u6743\u9650\u7684\u4f7f\u7528\uff0c\u53ef\u80fd\u4f1a\u9020\u6210\u5e94\u7528\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528")
            SharedPreferencesManager.getInstance().resetNoticedUserPermission(true)
        }
        registerLoginReceiver()
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
    fun requestUserInfo() {
        // Same handling as a plain denial: warn once, then continue startup without the
        // permissions.
        if (!SharedPreferencesManager.getInstance().isNoticedUserPermission()) {
            showLongSnack("\u60a8\u62d2\u7edd\u4e86\u4e00\u4e9b\u6743\u9650\u7684\u4f7f\u7528\uff0c\u53ef\u80fd\u4f1a\u9020\u6210\u5e94\u7528\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528")
            SharedPreferencesManager.getInstance().resetNoticedUserPermission(true)
        }
        registerLoginReceiver()
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
    fun showPermissionRationale(request: PermissionRequest) {
        // Confirming calls proceed(), which asks the system again; cancelling calls cancel(),
        // which leads to the denied callback.
        MsgUtil.confirmCancel(context, "\u4e3a\u4e86\u6b63\u5e38\u4f7f\u7528\u672c\u5e94\u7528\uff0c\u9700\u8981\u60a8\u540c\u610f\u4e00\u4e9b\u6743\u9650",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    request.proceed()
                },
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    request.cancel()
                })
    }

    private fun initData2() {
        // Order matters. The receivers are registered and bootWeexList is assigned before
        // downloadWeex starts, so no result broadcast arrives before it can be handled.
        loginIm()
        try {
            // Only when the stored user agent is exactly "Mozilla/5.0" does it build a throwaway
            // WebView, save its default user-agent string and destroy it. Any exception is only
            // logged.
            if (TextUtils.equals(SharedPreferencesManager.getInstance().userAgent, "Mozilla/5.0")) {
                val wv = WebView(context)
                val manager = SharedPreferencesManager.getInstance()
                manager.setUserAgent(wv.settings.userAgentString)
                wv.destroy()
            }
        } catch (e: Exception) {
            ULog.d(e.message)
        }

        DoduoCommonUtil.getInstance().refreshMetaData()

        // get city code
        requestCityInfo()

        // 处理 app 版本更新
        checkAppUpdate()

        // 清理weex上次更新时间
        SharedPreferencesManager.getInstance().clearWeexLastUpdateTime()
        // Registered before the download starts so early result broadcasts reach the receiver.
        registerDownloadReceiver()
        bootWeexList = ArrayList()
        // bootWeexList is passed to the download utility; the receiver later filters and updates
        // the same list instance.
        DoduoWeexDownloadUtil.getInstance().downloadWeex(0, WeexDownloadUtil.getWeexFilePath(), bootWeexList, true)
    }

    /**
     * 初始化 weex 下载结果广播，并注册
     */
    private fun registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent == null) return

                    // keep only the weex files contained in the download list
                    val downloadUrlList = intent.getStringArrayListExtra("downloadUrlList")
                    ULog.e("RxDownload: downloadUrlList.size[${downloadUrlList?.size}]")

                    // Keeps only entries whose path equals a URL in downloadUrlList. For example,
                    // entries [a,b,c] with URLs [b] become [b]. An empty URL list empties
                    // bootWeexList, and a missing extra leaves it unchanged.
                    if (downloadUrlList != null) {
                        val list = ArrayList<WeexFileInfo>()
                        if (downloadUrlList.isNotEmpty()) {
                            for (info in bootWeexList) {
                                for (url in downloadUrlList) {
                                    if (TextUtils.equals(info.path, url)) {
                                        list.add(info)
                                        break
                                    }
                                }
                            }
                        }

                        // clear plus addAll keeps the same list instance that goToNextActivity
                        // reads.
                        bootWeexList.clear()
                        bootWeexList.addAll(list)
                    }

                    // With files left to wait for, the result is recorded. With none,
                    // forcedJumpTask routes after the delay, and each such broadcast queues
                    // another task.
                    if (DoduoCommonUtil.getInstance().isListNotEmpty(bootWeexList)) {
                        val url = intent.getStringExtra("url")
                        // A broadcast without a url only applies the filtering above.
                        if (TextUtils.isEmpty(url)) return
                        val result = intent.getBooleanExtra("success", false)
                        // 1: downloaded, -1: failed
                        val status = if (result) 1 else -1

                        // Every entry whose path matches the url gets 1 on success or -1 on
                        // failure, so it no longer counts as pending.
                        bootWeexList.filter { TextUtils.equals(it.path, url) }.forEach { it.downloadStatus = status }
                        ULog.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~1. " + System.currentTimeMillis() + ", isForced[" + forced + "]")

                        // With a forced update pending, results are still recorded but no
                        // navigation happens; once the screen has routed, later results are late.
                        if (!forced && !this@LoadingActivity.isFinishing) {
                            // With true, goToNextActivity returns while any entry is still 0. For
                            // two files, the first result leaves one entry at 0 and nothing
                            // happens; the second result routes.
                            this@LoadingActivity.goToNextActivity(true)
                        }
                    } else {
                        runOnNewThread(forcedJumpTask)
                    }
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.weexFileDownResult)
        // Local registration, undone in onStop, so results arriving after the activity stops are
        // not received.
        registerLocalReceiver(downloadReceiver!!, intentFilter)
    }

    private fun requestCityInfo() {
        // get city code cache data
        val cacheData = CacheUtil.getUrlCache(cityInfoCacheKey, CacheUtil.CacheModel.CACHE_MODEL_MEDIUM)

        // The city info is fetched only when the medium-lived cache is empty.
        if (TextUtils.isEmpty(cacheData)) {
            Net.subscribeSimple(Net.createApi(CityStationApi::class.java, true, "fauna").getCityStationInfo(), object : SimpleObserver<Result<CityStationInfo>>(activity) {
                override fun onResult(result: Result<CityStationInfo>) {
                    super.onResult(result)
                    // Caches the response data under cityInfoCacheKey for later cache reads.
                    CacheUtil.setUrlCache(result.data, cityInfoCacheKey)
                }
            })
        }

        // get current location
        LocationUtil.startLocation(context, false, null)
    }

    /**
     * 检查应用更新
     */
    private fun checkAppUpdate() {

        val filter = IntentFilter()
        filter.addAction("ignore_this_version")

        // The receiver is created once, but it is registered on every call to checkAppUpdate.
        if (ignoreVersionReceiver == null) {
            ignoreVersionReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    ignoreThisVersion = intent.getBooleanExtra("ignoreThisVersion", false)
                }
            }
        }
        registerReceiver(ignoreVersionReceiver, filter)

        // get update version data
        val cacheData = CacheUtil.getUrlCache("updateData", CacheUtil.CacheModel.CACHE_MODEL_SHORT)

        // An empty short-lived cache sends the check to the network.
        if (TextUtils.isEmpty(cacheData)) {
            requestAppUpdate()
            return
        }

        // Decodes the Base64 object stored by requestAppUpdate. A null result falls back to the
        // network; otherwise the value is cast to AutoUpdateInfo.
        val data = Base64Util.stringToObject(cacheData)

        if (data != null) {
            checkUpdateInfo(data as AutoUpdateInfo?)
        } else {
            // request
            requestAppUpdate()
        }
    }

    private fun requestAppUpdate() {
        Net.subscribeSimple(Net.createApi(AppApi::class.java, true, "fauna").getAutoUpdateInfo(), object : SimpleObserver<Result<AutoUpdateInfo>>(this) {
            // A network error skips the update check and routes after the delay.
            override fun onError(e: Throwable) {
                super.onError(e)
                this@LoadingActivity.runOnNewThread(jumpTask)
            }

            override fun onResult(result: Result<AutoUpdateInfo>) {
                super.onResult(result)

                if (result.success) {
                    // With data, it saves the download URL and MD5, caches the Base64 form under
                    // "updateData" for checkAppUpdate, then evaluates the update.
                    if (result.data != null) {
                        val manager = SharedPreferencesManager.getInstance()
                        manager.setDownloadUrl(result.data!!.downloadUrl)
                        manager.setDownloadMd5(result.data!!.md5)

                        // save cache
                        val updateData = result.data
                        val dataStr = Base64Util.objectToString(updateData)
                        CacheUtil.setUrlCache(dataStr, "updateData")

                        checkUpdateInfo(updateData)
                    } else {
                        this@LoadingActivity.runOnNewThread(jumpTask)
                    }
                } else {
                    ULog.e(result.errorMsg)

                    // For any failure code except code888, it routes after the delay. With
                    // code888, no task is queued here.
                    if (!TextUtils.equals(result.code, ErrorCode.code888)) {
                        this@LoadingActivity.runOnNewThread(jumpTask)
                    }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Stops receiving Weex download results once the activity is no longer visible.
        if (downloadReceiver != null) {
            unregisterLocalReceiver(downloadReceiver!!)
        }
    }

    /**
     * 取消等待中的跳转任务
     */
    private fun showLoginConflictDialog() {
        // Cancels the latest delayed task with an interrupt so its sleep ends early.
        if (runTask != null) {
            runTask!!.cancel(true)
        }
    }

    /**
     * 跳转到应用主页
     */
    private fun goToNextActivity(checkDownload: Boolean) {
        ULog.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~goToNextActivity: checkDownload: $checkDownload; currentTime: ${System.currentTimeMillis()}")

        // With checkDownload true, it returns while any boot file is still pending (status 0);
        // later results call again.
        if (checkDownload) {
            if (DoduoCommonUtil.getInstance().isListNotEmpty(bootWeexList)) {
                for (info in bootWeexList) {
                    if (info.downloadStatus == 0) {
                        return
                    }
                }
            }
        }

        ULog.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~goToNextActivity finally: checkDownload: $checkDownload; currentTime: ${System.currentTimeMillis()}")

        showLoginConflictDialog()

        // A showing update dialog blocks routing; its callbacks queue another task afterwards.
        if (updateDialog != null) {
            if (updateDialog!!.isShowing) {
                ULog.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~updateDialog != null && updateDialog!!.isShowing")
                return
            }
        }

        val bundle = Bundle()
        // Both deep-link extras are URL-decoded before use.
        val pageId = DoduoCommonUtil.getInstance().urlDecode(intent.getStringExtra("weexPageId"))
        val initParamsStr = DoduoCommonUtil.getInstance().urlDecode(intent.getStringExtra("jsonParam"))

        if (!TextUtils.isEmpty(initParamsStr)) {
            // A JSON parse failure gives null, which is then passed to hasKey.
            val initParam = try {
                Gson().fromJson<Map<String, Any>>(initParamsStr, object : TypeToken<Map<String, Any>>() {

                }.type)
            } catch (e: Exception) {
                ULog.d(e.message)
                null
            }
            if (DoduoCommonUtil.getInstance().hasKey(initParam, "userId")) {
                val jValue = initParam!!["userId"]
                // Gson reads JSON numbers in a Map<String, Any> as Double, so 12345 arrives as
                // 12345.0. Converting to Long gives "12345", which matches the stored userId
                // string.
                val jId = if (jValue is Number) jValue.toLong().toString() else jValue.toString()
                val sId = SharedPreferencesManager.getInstance().userId.toString()
                // A non-empty link userId that differs from the signed-in user forces a logout
                // before routing.
                if (!TextUtils.isEmpty(jId) && !TextUtils.equals(jId, sId)) {
                    // 需要强制退出账号
                    DoduoCommonUtil.getInstance().logout(true)
                }
            }
        }

        // putRouterParam skips empty values, so these keys appear only when the link supplied
        // them.
        putRouterParam(bundle, "weexPageId", pageId)
        putRouterParam(bundle, "initParams", initParamsStr)

        // The first start, or the first after an update, shows the guide, which routes on by
        // itself; a deep link keeps its own route.
        if (TextUtils.isEmpty(pageId) && !TextUtils.equals(SharedPreferencesManager.getInstance().savedVersion, BuildInfo.versionName)) {
            startActivity(Intent(this, GuideActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        } else
        if (!SharedPreferencesManager.getInstance().isLoggedIn) {
            startActivity(Intent(this, NewLoginActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        } else
            if (!TextUtils.isEmpty(pageId)) {
                // The page id is also stored under "pageId", next to the "weexPageId" key set
                // above.
                bundle.putString("pageId", pageId)
                bundle.putString("initParams", initParamsStr)
                val intent = Intent(this, WeexActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            } else {
                // With no deep-link page, MainActivity gets the stored app home as its pageId.
                bundle.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            }

        // Every branch ends here, so Back does not return to the splash screen.
        finish()
    }

    private fun putRouterParam(bundle: Bundle?, key: String?, value: String?) {
        // Does nothing when the value or key is empty or the bundle is null.
        if (TextUtils.isEmpty(value) || bundle == null || TextUtils.isEmpty(key)) return

        ULog.e("++++++++++++++++++++++++++++MLink router: $key: $value")
        bundle.putString(key, value)
    }

    private fun showUpdateDialog(updateInfo: AutoUpdateInfo?) {
        // Without update info there is nothing to show, so it routes after the delay.
        if (updateInfo == null) {
            runOnNewThread(jumpTask)
            return
        }

        // AppUpdateStatus receives the dialog's button callbacks. The returned dialog is kept so
        // goToNextActivity can detect it.
        updateDialog = AppUpdateUtil.instance.showUpdateDialog(context, updateInfo, AppUpdateStatus(), 0)
    }

    /**
     * 查询到更新后的回调操作
     */
    private fun checkUpdateInfo(updateInfo: AutoUpdateInfo?) {
        if (updateInfo != null) {
            // An empty versionCode counts as 0.
            val currentVersionCodeTmp = if (TextUtils.isEmpty(updateInfo.versionCode)) 0 else updateInfo.versionCode.toInt()

            // 非强制更新
            val lastVersion = SharedPreferencesManager.getInstance().ignoredUpdateVersion

            // No newer version (for example, server 12 with installed 12): it clears forced,
            // deletes any leftover downloaded APK for that URL, and routes after the delay.
            if (TextUtils.isEmpty(updateInfo.versionCode) || currentVersionCodeTmp <= BuildInfo.versionCode) {
                forced = false

                if (!TextUtils.isEmpty(updateInfo.downloadUrl)) {
                    val appFile = DownloadUtil.getInstance().getDownloadFile(updateInfo.downloadUrl)
                    if (appFile != null && appFile.exists()) {
                        appFile.delete()
                    }
                }

                runOnNewThread(jumpTask)
                return
            }

            // When installed is below lastForcedVersionCode (for example, 10 below 11), the update
            // is marked "Y" and forced keeps its current value. Otherwise forced is cleared.
            // Without lastForcedVersionCode, forced follows isForced.
            if (!TextUtils.isEmpty(updateInfo.lastForcedVersionCode)) {
                if (BuildInfo.versionCode < updateInfo.lastForcedVersionCode.toInt()) {
                    updateInfo.isForced = "Y"
                } else {
                    forced = false
                }
            } else {
                forced = TextUtils.equals(updateInfo.isForced, "Y")
            }

            // 是否强制更新
            if (!TextUtils.isEmpty(updateInfo.isForced) && TextUtils.equals(updateInfo.isForced, "Y")) {
                // A forced update always shows the dialog and skips the ignored-version check.
                showUpdateDialog(updateInfo)
                return
            } else {
                // 用户已忽略该版本
                if (!TextUtils.isEmpty(lastVersion) &&
                        TextUtils.equals(lastVersion, updateInfo.versionCode)) {
                    // An optional update whose versionCode matches the stored ignored version is
                    // skipped.
                    runOnNewThread(jumpTask)
                    return
                }
            }

            // 是否显示更新
            if (TextUtils.isEmpty(updateInfo.isShow) || TextUtils.equals("N", updateInfo.isShow)) {
                // 非强制更新
                runOnNewThread(jumpTask)
                return
            }

            // Only an optional update that is not ignored and has isShow set to something other
            // than "N" reaches here.
            showUpdateDialog(updateInfo)
        } else {
            // Null info routes after the delay.
            runOnNewThread(jumpTask)
        }
    }

    private inner class AppUpdateStatus : AppUpdateStatusInterface {

        override fun onUpdatingChanged(isUpdating: Boolean) {
            // Persists whether an update download is running.
            SharedPreferencesManager.getInstance().setUpdateDownloading(isUpdating)
        }

        override fun onCancelClick(dialog: DialogInterface, updateInfo: AutoUpdateInfo) {
            // 判断是否忽略当前版本
            if (ignoreThisVersion) {
                // Storing the version code makes checkUpdateInfo skip the dialog next time for the
                // same optional version.
                val manager = SharedPreferencesManager.getInstance()
                manager.setIgnoredUpdateVersion(updateInfo.versionCode)
            }

            // With forced still true, this task ends without routing. The 3-second delay means the
            // dialog is already dismissed by the time goToNextActivity checks isShowing.
            runOnNewThread(forcedJumpTask)
            dialog.dismiss()
        }

        override fun onUpdateClick(dialog: DialogInterface, updateInfo: AutoUpdateInfo, appFile: File?) {

            // An APK that already exists is installed directly and checked against the MD5.
            // Otherwise it is downloaded under versionName plus ".apk".
            if (appFile != null && appFile.exists()) {
                AppUpdateUtil.instance.installApk(appFile, TaunaApplication.getInstance().context, updateInfo.md5)
            } else {
                // The white logo is used on API 21 and above, the mipmap logo below.
                val icon = if (android.os.Build.VERSION.SDK_INT >= 21) R.drawable.icon_logo_white else R.mipmap.icon_logo
                AppUpdateUtil.instance.updateApp(updateInfo, updateInfo.versionName + ".apk",
                        TaunaApplication.getInstance().context, TaunaApplication.getInstance().context.resources.getString(R.string.app_name),
                        icon, BuildInfo.isDebug)

                // For a forced update no route is queued, so the screen stays while the download
                // runs.
                if (!TextUtils.equals("Y", updateInfo.isForced)) {
                    this@LoadingActivity.runOnNewThread(jumpTask)
                }
            }

            // Dismisses the dialog after the install or download has been started.
            dialog.dismiss()
        }
    }
}
