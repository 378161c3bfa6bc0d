/*
 * Hosts one Weex page in an Android activity and bridges it to native payment, sharing, login,
 * photo picking, scanning, plate and VIN recognition, location and shake features. onCreate shows
 * a simulated progress bar, driven by ProgressBarHandler and a 20-second CountDownTimer, and then
 * either renders a debug URL or queries DoduoWeexDownloadUtil for the page's download missions.
 * The result is rendered from a download broadcast, a bundled asset checked by MD5, or a server
 * query in updateWeexResource; handleDownloadFail falls back to the asset or closes the page.
 * Native results reach the page as global events on weexInstance or through the single stored
 * jsCallback. Receivers are registered in onCreate and onResume and released in onPause and
 * onDestroy.
 */
package com.galbeto.tauna.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kernal.plateid.controller.ImportPicRecog
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.RenderContainer
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXErrorCode
import com.taobao.weex.common.WXRenderStrategy
import com.taobao.weex.ui.component.NestedContainer
import com.tencent.tauth.Tencent
import com.yalantis.ucrop.UCrop
import com.galbeto.fauna.annotation.Extra
import com.galbeto.fauna.rxdownload3.FileMd5Util
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.scanner.ScannerUtils
import com.galbeto.fauna.util.CommonLog
import com.galbeto.fauna.util.FileUtils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.fauna.util.ShakeListener
import com.galbeto.fauna.vincode.ChoosePhotoInterface
import com.galbeto.fauna.vincode.VinUtil
import com.galbeto.fauna.weex.bean.WeexFileInfo
import com.galbeto.fauna.weex.download.WeexDownloadMission
import com.galbeto.fauna.weex.download.WeexDownloadUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.common.SelectPhotosActivity
import com.galbeto.tauna.activity.common.WebPageActivity
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.galbeto.tauna.activity.share.ShareDialogActivity
import com.galbeto.tauna.activity.share.ShareResultDialogActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.WeexApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.ShareParam
import com.galbeto.tauna.api.entity.UploadPhotoType
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.BaseIUiListener
import com.galbeto.tauna.util.BitmapUtil
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ImageCompressorUtil
import com.galbeto.tauna.util.LocationUtil
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.util.WxUploadPhotoUtil
import com.galbeto.tauna.util.alipay.AlipayHelper
import com.galbeto.tauna.util.log.LoganUtil
import com.galbeto.tauna.util.popView
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil
import com.galbeto.tauna.weex.DoduoWeexUtil
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Registers itself as the render listener of every instance it creates, so onViewCreated,
 * onRenderSuccess and onException for those instances arrive here; the nested-instance hook does
 * nothing.
 */
open class WeexActivity : BaseActivity(), IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor {
    /**
     * Read from the launching intent's extras under the key "pageId", as the scan receiver builds
     * them. It names the download mission and the bundled asset path weex/<pageId>, and
     * updateWeexResource can replace it with the name the server returns.
     */
    @field:Extra
    open var pageId: String? = null
    /**
     * Used only in debug builds: loadWeexPage then renders this address directly instead of the
     * downloaded bundle.
     */
    @field:Extra
    open var url: String? = null
    /**
     * JSON text that fireInitParams parses into a map and sends to the root component as the
     * "initparams" event; the scanner fills it from a URL's "params" query parameter.
     */
    @field:Extra
    open var initParams: String? = null
    /**
     * True while the progress bar is shown; onKeyDown swallows back presses during that time.
     */
    var progressVisible = false
    /**
     * Public switch: when true, back presses become an "onBackPressed" global event and the page
     * handles them itself.
     */
    var jsBackPressEnabled = false
    /**
     * One dialog is reused for uploading, image download and login: it is created on first need
     * and only its message changes after that.
     */
    var progressDialog: ProgressDialog? = null
    private var shakeListener: ShakeListener? = null
    /**
     * Message codes: 0 to 2 go to ResourceDownloadHandler (check, pause, resume), 10 to 13 go to
     * ProgressBarHandler (start, tick, loaded, done).
     */
    private var msgCheckDownload = 0
    private val msgPause = 1
    private val msgResume = 2
    private val msgProgressStart = 10
    private val msgProgressTick = 11
    private val msgProgressLoaded = 12
    private val msgProgressDone = 13
    /**
     * Share-image counters, changed only inside synchronized(this) because OkHttp callbacks run on
     * background threads. requestCount is the number of images still expected and successCount the
     * number saved; downloading is done when the two are equal.
     */
    var requestCount = 0
    var startedCount = 0
    var successCount = 0
    /**
     * Built by initQqShareListener and also passed to Tencent.onActivityResultData, so QQ share
     * results reach the page through it.
     */
    var qqShareListener: BaseIUiListener? = null
    /**
     * Tag added as "type" to every shareResult event; unregisterReceivers clears it.
     */
    private var shareType: String? = null
    private var forceUpdate = false
    /**
     * Grows by one for each picked photo and is passed as the name for compression and cropping,
     * for example "3" or "3_crop" for the third photo.
     */
    private var compressedCount = 0
    /**
     * Upload rules (size, crop, edit) of the current pick. They are kept between the select result
     * and the crop result, because the crop branch compresses with the same rules.
     */
    private var uploadPhotoType = UploadPhotoType()
    /**
     * Assigned in showProgressBar, which onCreate calls first; using it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressBarHandler: ProgressBarHandler
    /**
     * Built in onCreate on the main looper; onPause and onResume post to it.
     */
    private lateinit var resourceDownloadHandler: Handler
    /**
     * Set after the first successful render. reloadPageFromDownload then reloads the whole page
     * instead of rendering into the current instance.
     */
    private var renderSuccess = false
    /**
     * Counts calls to updateWeexResource and is never reset. Calls made with 0, 1, 2 or 3 proceed;
     * from the fifth call on, each one goes straight to handleDownloadFail.
     */
    private var retryCount = 0
    /**
     * Drives the progress ticks and, when it runs out, declares the load failed; onDestroy cancels
     * it and clears it.
     */
    private var progressTimer: CountDownTimer? = null
    /**
     * Latch that lets only the first matching download broadcast through;
     * unregisterDownloadReceiver clears it.
     */
    private var haveReceivedResult = false
    /**
     * Plate recogniser handed over by choosePhoto. The plate crop result needs it, and onDestroy
     * releases its service.
     */
    private var importPicRecog: ImportPicRecog? = null
    private var scanType = "default"
    /**
     * Assigned in initData from weex_activity; renders use their own RenderContainer.
     */
    lateinit var container: FrameLayout
    // The progress views are found once, while weex_activity is still the content (as the synthetic
    // view cache kept them): the Weex root view replaces that layout before the bar is hidden.
    private val progressBarContainer by lazy { findViewById<LinearLayout>(R.id.progressBarContainer) }
    private val progressBar by lazy { progressBarContainer.findViewById<ProgressBar>(R.id.progressBar) }

    /** The page's own steps, as GetWeexResourceConsumer takes them for the page it loads. */
    companion object {
        /**
         * reloading turns true once reloadPageFromDownload finds a mission; nothing in this class
         * turns it false again.
         */
        fun isReloading(activity: WeexActivity) = activity.reloading
        fun getWeexInstance(activity: WeexActivity) = activity.weexInstance
        fun onMissionDownloaded(activity: WeexActivity, mission: Mission?) = activity.onMissionDownloaded(mission)
        fun renderDownloadedMission(activity: WeexActivity, mission: Mission?) = activity.renderDownloadedMission(mission)
        fun updateWeexResource(activity: WeexActivity, id: String?, onError: Boolean) = activity.updateWeexResource(id, onError)
    }

    /**
     * This layout is the content until onViewCreated replaces it with the Weex root view.
     */
    override fun getLayoutId(): Int {
        return R.layout.weex_activity
    }

    override fun initData() {
        container = findViewById<FrameLayout>(R.id.weexContainer)
    }

    private var wechatLoginReceiver: BroadcastReceiver? = null
    /**
     * Builds and registers the WeChat login receiver once. The null check stops a second call from
     * registering a duplicate, and unregisterReceivers clears the field again.
     */
    fun prepareBindWeChat() {
        if (wechatLoginReceiver != null) {
            return
        }
        wechatLoginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent!!.action
                val wechatLoginResult = intent.getIntExtra("wechatLoginResult", -1)
                // Only result 0 on the login action leads to a login. The default -1 stands for a
                // missing extra and, like any other value, shows the failure message.
                if (TextUtils.equals(action, Constants.WECHAT_LOGIN_ACTION) && wechatLoginResult == 0) {
                    val code = intent.getStringExtra("wechatLoginResultCode")
                    loginByWechatCode(code!!)
                } else {
                    showShortMessage("微信登录失败，请使用其他登录方式")
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Constants.WECHAT_LOGIN_ACTION)
        registerReceiver(wechatLoginReceiver, filter, Constants.BROADCAST_PERMISSION, null)
    }

    /**
     * Two ways to open the picker for one photo. The first stores the recogniser for the plate
     * branch of onActivityResult and starts from this activity. The second starts from the
     * activity passed in, so that activity receives the result instead of this one.
     */
    fun getChoosePhotoInterface(): ChoosePhotoInterface {
        return object : ChoosePhotoInterface {
            override fun choosePhoto(requestCode: Int, importPicRecog: ImportPicRecog) {
                this@WeexActivity.importPicRecog = importPicRecog
                val extras = Bundle()
                extras.putString("picNumber", "1")
                val intent = Intent(this@WeexActivity, SelectPhotosActivity::class.java)
                intent.putExtras(extras)
                startActivityForResult(intent, requestCode)
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            }

            override fun choosePhoto(requestCode: Int, startActivity: Activity) {
                val intent = Intent(startActivity, SelectPhotosActivity::class.java)
                intent.putExtra("picNumber", "1") //选择照片的数量，多张为照片请求多张图片
                startActivity.startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Current Weex instance. renderWeexUrl and createInstanceAndRender replace it, and callers
     * check it for null because receivers can fire before any render.
     */
    private var weexInstance: WXSDKInstance? = null
    private var backToMainReceiver: BroadcastReceiver? = null
    /**
     * Turns Alipay's string code into a word and forwards it as a payResult event keyed
     * "alipayResult": "0" gives success, "1" pending, "2" fail, and anything else unknown. A null
     * intent or an empty extra is ignored.
     */
    private val alipayReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val alipayResult = intent.getStringExtra("alipayResult")
            if (TextUtils.isEmpty(alipayResult)) {
                return
            }
            val params: MutableMap<String, Any> = HashMap()
            val type: String
            type = when (alipayResult) {
                "0" -> "success"
                "1" -> "pending"
                "2" -> "fail"
                else -> "unknown"
            }
            params["alipayResult"] = type
            weexInstance?.fireGlobalEventCallback("payResult", params)
        }
    }
    /**
     * -100 marks a missing extra, so such broadcasts are dropped instead of being reported. 0, -1
     * and -2 map to success, fail and cancel; for example -2 sends {wechatResult: cancel}. Both
     * pay receivers use the payResult event and differ only in the key.
     */
    private val wechatReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val wechatResult = intent.getIntExtra("wechatResult", -100)
            if (wechatResult == -100) {
                return
            }
            val params: MutableMap<String, Any> = HashMap()
            val type: String
            type = when (wechatResult) {
                0 -> "success"
                -1 -> "fail"
                -2 -> "cancel"
                else -> "unknown"
            }
            params["wechatResult"] = type
            weexInstance?.fireGlobalEventCallback("payResult", params)
        }
    }

    /**
     * Builds the receiver the first time and reuses it after that. Each call registers it locally
     * for BACK_TO_MAIN_ACTION, and every such broadcast sends backToMainTask with result true.
     */
    fun backToMain() {
        if (backToMainReceiver == null) {
            backToMainReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (weexInstance != null) {
                        val params: MutableMap<String, Any> = HashMap()
                        params["result"] = true
                        weexInstance!!.fireGlobalEventCallback("backToMainTask", params)
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Constants.BACK_TO_MAIN_ACTION)
        registerLocalReceiver(backToMainReceiver!!, filter)
    }

    private var wechatShareReceiver: BroadcastReceiver? = null
    private var dingtalkShareReceiver: BroadcastReceiver? = null
    /**
     * Only builds the receiver; onShareStart registers it. The result starts as fail and becomes
     * success only for 0, so a null intent or a missing extra (default -100) reports fail.
     */
    private fun initWechatShareReceiver() {
        if (wechatShareReceiver != null) {
            return
        }
        wechatShareReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val params: MutableMap<String, Any> = HashMap()
                params["platform"] = "wechat"
                params["result"] = "fail"
                if (intent != null) {
                    val wechatShareResult = intent.getIntExtra("wechatShareResult", -100)
                    if (wechatShareResult != -100 && wechatShareResult == 0) {
                        params["result"] = "success"
                    }
                }
                if (!TextUtils.isEmpty(shareType)) {
                    params["type"] = shareType!!
                }
                weexInstance?.fireGlobalEventCallback("shareResult", params)
            }
        }
    }

    private fun initDingtalkShareReceiver() {
        if (dingtalkShareReceiver != null) {
            return
        }
        // Same shape as the WeChat share receiver: platform dingtalk, and success only for 0.
        dingtalkShareReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val params: MutableMap<String, Any> = HashMap()
                params["platform"] = "dingtalk"
                params["result"] = "fail"
                if (intent != null) {
                    val dingtalkShareResult = intent.getIntExtra("dingtalkShareResult", -100)
                    if (dingtalkShareResult != -100 && dingtalkShareResult == 0) {
                        params["result"] = "success"
                    }
                }
                if (!TextUtils.isEmpty(shareType)) {
                    params["type"] = shareType!!
                }
                weexInstance?.fireGlobalEventCallback("shareResult", params)
            }
        }
    }

    private fun initQqShareListener() {
        if (qqShareListener != null) {
            return
        }
        qqShareListener = object : BaseIUiListener() {
            override fun onResponse(response: JSONObject) {
                // An empty response sends nothing. Otherwise ret 0 means success, and a response
                // with no ret reports fail.
                if (response.length() <= 0) {
                    return
                }
                val params: MutableMap<String, Any> = HashMap()
                params["platform"] = "qq"
                params["result"] = "fail"
                if (response.has("ret") && response.optInt("ret") == 0) {
                    params["result"] = "success"
                }
                if (!TextUtils.isEmpty(shareType)) {
                    params["type"] = shareType!!
                }
                weexInstance?.fireGlobalEventCallback("shareResult", params)
            }
        }
    }

    /**
     * Routes a scan result. A loginUrl wins and goes to loginByScanCode without answering the
     * page. Otherwise webUrl is tried first and then resultStr. The page's jsCallback gets
     * {strScanned, processed}; processed is false when the code was not handled natively.
     */
    private val captureOpenWebPageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }

            val webUrl = intent.getStringExtra("webUrl")
            val resultStr = intent.getStringExtra("resultStr")
            val loginUrl = intent.getStringExtra("loginUrl")
            if (!TextUtils.isEmpty(loginUrl)) {
                loginByScanCode(loginUrl!!)
                return
            }
            var processed = true
            val result: MutableMap<String, Any?> = HashMap()
            if (!TextUtils.isEmpty(webUrl)) {
                result["strScanned"] = webUrl
                val extra = Bundle()
                // A debug build that scans a URL containing _wx_devtool connects the remote
                // debugger with that parameter instead of opening a page.
                if (webUrl!!.contains("_wx_devtool") && BuildInfo.isDebug) {
                    DoduoWeexUtil.initDebugEnvironment(true, Uri.parse(webUrl).getQueryParameter("_wx_devtool"))
                } else if (webUrl.contains("weex.js")) {
                    // A weex.js URL opens another WeexActivity. Its "params" query becomes
                    // initParams, and "name" becomes pageId, unless remote debugging is on, in
                    // which case the whole URL goes in as url. For example, ?name=a&params=b opens
                    // page a with initParams b.
                    val uri = Uri.parse(webUrl)
                    val initParams = uri.getQueryParameter("params")
                    if (!TextUtils.isEmpty(initParams)) {
                        extra.putString("initParams", initParams)
                    }
                    if (BuildInfo.isDebug && WXEnvironment.sRemoteDebugMode) {
                        extra.putString("url", webUrl)
                    } else {
                        val pageId = uri.getQueryParameter("name")
                        if (!TextUtils.isEmpty(pageId)) {
                            extra.putString("pageId", pageId)
                        }
                    }
                    val localIntent = Intent(this@WeexActivity, WeexActivity::class.java)
                    localIntent.putExtras(extra)
                    startActivity(localIntent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                } else if (webUrl.contains("bindStoreQR") || webUrl.contains("robot/binding") || webUrl.contains("robot/verify")) {
                    // Store-binding and robot URLs are reported back with processed false, so the
                    // page handles them.
                    processed = false
                } else { //this is normal webpages
                    extra.putString("webUrl", webUrl)
                    val localIntent = Intent(this@WeexActivity, WebPageActivity::class.java)
                    localIntent.putExtras(extra)
                    startActivity(localIntent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                }
            } else if (!TextUtils.isEmpty(resultStr)) {
                result["strScanned"] = resultStr
                // A raw result that starts with weex.js is used as the page id itself; any other
                // text is only reported back.
                if (resultStr!!.startsWith("weex.js")) {
                    val extra = Bundle()
                    extra.putString("pageId", resultStr)
                    val localIntent = Intent(this@WeexActivity, WeexActivity::class.java)
                    localIntent.putExtras(extra)
                    startActivity(localIntent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                }
            } else {
                processed = false
            }
            result["processed"] = processed
            // jsCallback stays set after this call, so later scans answer the same callback.
            jsCallback?.invoke(result)
        }
    }

    fun onShareStart() {
        // Creates the three share listeners if they are missing, then registers the WeChat and
        // DingTalk receivers, guarded by BROADCAST_PERMISSION.
        initWechatShareReceiver()
        initDingtalkShareReceiver()
        initQqShareListener()
        val filter = IntentFilter()
        filter.addAction(Constants.WECHAT_SHARE_ACTION)
        registerReceiver(wechatShareReceiver, filter, Constants.BROADCAST_PERMISSION, null)
        val filter1 = IntentFilter()
        filter1.addAction(Constants.DINGTALK_SHARE_ACTION)
        registerReceiver(dingtalkShareReceiver, filter1, Constants.BROADCAST_PERMISSION, null)
    }

    fun setShareType(type: String?) {
        shareType = type
    }

    fun updateShareType(type: String?) = setShareType(type)

    /** While an update is forced, the back key does not leave the page. */
    fun setForceUpdate(forced: Boolean) {
        forceUpdate = forced
    }

    /** Before a page opens a secondary task, it listens for the return to the main task. */
    fun prepareSecondaryPage() = backToMain()

    fun loadWeexPage() {
        // A debug build with a url extra renders that URL. In every other case the current
        // instance is discarded and the download-based render for pageId starts. Login, a refresh
        // intent and a reload after download also come here.
        if (!TextUtils.isEmpty(url) && BuildInfo.isDebug) {
            renderWeexUrl(url!!)
        } else {
            createInstanceAndRender(true)
        }
    }

    fun startShake() {
        // Restarts an existing listener, then makes sure a listener exists with the shake callback
        // attached.
        if (shakeListener != null) {
            shakeListener!!.start()
        }
        setupShakeListener()
    }

    fun stopShake() {
        if (shakeListener != null) {
            shakeListener!!.stop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ results go to the Tencent SDK first, even when data is null, so QQ share callbacks
        // reach qqShareListener. Every branch after the null check needs data; a UCrop error is
        // only logged, and the remaining branches need RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
        if (data == null) {
            return
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            ULog.warn("UCrop.RESULT_ERROR, [" + UCrop.getError(data) + "]")
        }
        if (resultCode == Activity.RESULT_OK) {
            // A single picUri either goes to crop or edit, whose output returns as
            // CROP_PHOTO_REQUEST_CODE, or is compressed directly. Each entry of a pickList is
            // compressed in turn. Compressed paths are uploaded together while the progress dialog
            // shows.
            if (requestCode == Constants.SELECT_PHOTO_REQUEST_CODE) {
                val selectList = ArrayList<String>()
                val picUri = data.getStringExtra("picUri")
                val pickList = data.getStringArrayListExtra("pickList")
                val uploadType = data.getStringExtra("uploadType")
                uploadPhotoType = DoduoCommonUtil.getInstance().getUploadPhotoType(uploadType!!)
                ULog.debug("compress, uploadPhotoType[" + Gson().toJson(uploadPhotoType) + "]")
                if (!TextUtils.isEmpty(picUri)) {
                    ULog.debug("compress, picUri: $picUri")
                    val pickPicPath = BitmapUtil.getPath(this@WeexActivity, Uri.parse(picUri))
                    if (pickPicPath != null) {
                        compressedCount++
                        if (uploadPhotoType.needEdit == true || uploadPhotoType.needCrop == true) {
                            // maxWidth and maxHeight must be set whenever needEdit or needCrop is
                            // true, because the crop call reads both with !! either way; without
                            // crop the first pair of bounds is 0.
                            val maxWidth = if (uploadPhotoType.needCrop == true) uploadPhotoType.maxWidth!!.toInt() else 0
                            val maxHeight = if (uploadPhotoType.needCrop == true) uploadPhotoType.maxHeight!!.toInt() else 0
                            val pickPhotoUri = FileUtils.getFileUri(File(pickPicPath), context)
                            BitmapUtil.bitmapCrop(pickPhotoUri, activity,
                                compressedCount.toString() + "_crop", maxWidth, maxHeight, uploadPhotoType.maxWidth!!.toInt(), uploadPhotoType.maxHeight!!.toInt())
                            // Returns early: uploading waits for the cropped file to come back.
                            return
                        }
                        val compressed = ImageCompressorUtil.getInstanceLazy().compressFile(
                            this@WeexActivity, pickPicPath, uploadPhotoType, compressedCount.toString()
                        )
                        if (compressed != null) {
                            ULog.debug("compress, compressed file path[" + compressed.absolutePath + "] ")
                            selectList.add(compressed.absolutePath)
                        }
                    }
                } else if (pickList != null && pickList.size > 0) {
                    for (imgUrl in pickList) {
                        val path = BitmapUtil.getPath(this@WeexActivity, Uri.parse(imgUrl))
                        if (path != null) {
                            compressedCount++
                            val compressed = ImageCompressorUtil.getInstanceLazy().compressFile(
                                this@WeexActivity, path, uploadPhotoType, compressedCount.toString()
                            )
                            if (compressed != null) {
                                ULog.debug("compress, compressed file path[" + compressed.absolutePath + "] ")
                                selectList.add(compressed.absolutePath)
                            }
                        }
                    }
                }
                ULog.debug("select image on activity result  selectList ==== " + JSON.toJSONString(selectList))
                // For types that need edit or crop this branch uploads nothing; their uploads
                // start from the crop result.
                if (uploadPhotoType.needEdit == true || uploadPhotoType.needCrop == true) {
                    return
                }
                if (selectList.size > 0) { //上传
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(this, "", "正在上传中", false, false)
                    }
                    progressDialog!!.setMessage("正在上传中")
                    progressDialog!!.show()
                    WxUploadPhotoUtil.getLazyInstance().startUpload(selectList)
                }
            } else if (requestCode == Constants.CROP_PHOTO_REQUEST_CODE) {
                // Uses the uploadPhotoType and compressedCount left by the select branch, so the
                // cropped output is compressed under the same number, for example "3" after
                // "3_crop".
                val cropedImageUri = UCrop.getOutput(data).toString()
                ULog.debug("compress, cropedImageUri: $cropedImageUri")
                val imagePath = BitmapUtil.getPath(this@WeexActivity, Uri.parse(cropedImageUri))
                val selectList = ArrayList<String>()
                if (imagePath != null) {
                    val compressed = ImageCompressorUtil.getInstanceLazy().compressFile(
                        this@WeexActivity, imagePath, uploadPhotoType, compressedCount.toString()
                    )
                    if (compressed != null) {
                        ULog.debug("compress, compressed file path[" + compressed.absolutePath + "] ")
                        selectList.add(compressed.absolutePath)
                    }
                }
                if (selectList.size > 0) { //上传
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(this, "", "正在上传中", false, false)
                    }
                    progressDialog!!.setMessage("正在上传中")
                    progressDialog!!.show()
                    WxUploadPhotoUtil.getLazyInstance().startUpload(selectList)
                }
            } else if (requestCode == Constants.SHARE_DIALOG_REQUEST_CODE) {
                // SHARE_ACTION_IMAGES downloads the images first, and shareImages opens the result
                // dialog when they are ready. SHARE_ACTION_TEXT copies the text and opens the
                // result dialog at once. SHARE_ACTION_LINK fires jumpToShare and opens QQ or
                // WeChat directly.
                val selectedNum = data.getStringExtra(Constants.SHARE_ACTION_KEY)
                val type = data.getStringExtra("type")
                val param = data.getSerializableExtra("shareParam") as ShareParam
                if (TextUtils.equals(selectedNum, Constants.SHARE_ACTION_IMAGES)) {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(this, "", "正在下载中", false, false)
                    }
                    progressDialog!!.setMessage("正在下载中")
                    progressDialog!!.show()
                    shareImages(param, type!!, selectedNum!!)
                } else if (TextUtils.equals(selectedNum, Constants.SHARE_ACTION_TEXT)) {
                    val extras = Bundle()
                    extras.putString("type", type)
                    extras.putSerializable("shareParam", param)
                    extras.putString(Constants.SHARE_ACTION_KEY, selectedNum)
                    val intent = Intent(this, ShareResultDialogActivity::class.java)
                    intent.putExtras(extras)
                    startActivityForResult(intent, Constants.SHARE_RESULT_REQUEST_CODE)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                    DoduoCommonUtil.getInstance().copyToClipboard(this,
                        DoduoCommonUtil.getInstance().joinShareText("", param.content, param.targetUrl))
                } else if (TextUtils.equals(selectedNum, Constants.SHARE_ACTION_LINK)) {
                    fireShareEvent(type!!, selectedNum!!)
                    if (TextUtils.equals(type, "qq")) {
                        val imageUrl = ArrayList<String>()
                        imageUrl.add(param.mainImgUrl)
                        DoduoCommonUtil.getInstance().shareQQImageAlbum(this, param.targetUrl, param.title, param.content,
                            imageUrl, qqShareListener!!)
                    } else if (TextUtils.equals(type, "wechat")) {
                        DoduoCommonUtil.getInstance().shareWebLink(this, param.targetUrl, param.title,
                            param.content, param.mainImgUrl, 1)
                    }
                }
            } else if (requestCode == Constants.SHARE_RESULT_REQUEST_CODE) {
                // BACK reopens the share dialog, so the two dialogs can go back and forth. Any
                // other action copies the text, fires jumpToShare and opens WeChat or QQ for that
                // action.
                val action = data.getStringExtra(Constants.SHARE_ACTION_KEY)
                val param = data.getSerializableExtra("shareParam") as ShareParam
                val type = data.getStringExtra("type")
                if (TextUtils.equals(action, Constants.SHARE_ACTION_BACK)) {
                    val extras = Bundle()
                    extras.putSerializable("shareParam", param)
                    extras.putString("type", type)
                    val intent = Intent(this, ShareDialogActivity::class.java)
                    intent.putExtras(extras)
                    startActivityForResult(intent, Constants.SHARE_DIALOG_REQUEST_CODE)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                } else {
                    DoduoCommonUtil.getInstance().copyToClipboard(this,
                        DoduoCommonUtil.getInstance().joinShareText("", param.content, param.targetUrl))
                    fireShareEvent(type!!, action!!)
                    if (TextUtils.equals(type, "wechat")) {
                        DoduoCommonUtil.getInstance().openWeChatLauncher(param, this, action)
                    } else if (TextUtils.equals(type, "qq")) {
                        if (TextUtils.equals(action, Constants.SHARE_ACTION_TEXT)) {
                            val imageUrl = ArrayList<String>()
                            imageUrl.add(param.mainImgUrl)
                            DoduoCommonUtil.getInstance().shareQQImageAlbum(this, param.targetUrl, param.title, param.content,
                                imageUrl, qqShareListener!!)
                        } else if (TextUtils.equals(action, Constants.SHARE_ACTION_IMAGES)) {
                            DoduoCommonUtil.getInstance().shareQQImages(param, this, qqShareListener!!)
                        }
                    }
                }
            } else if (requestCode == Constants.HUAWEI_RESOLVE_ERROR_REQUEST_CODE) {
                // Only 0 leads to a push client reconnect, and only when the client is neither
                // connecting nor connected; every other code is just logged.
                val result = data.getIntExtra("intent.extra.RESULT", 0)
                if (result == 0) {
                    ULog.debug("===================huawei : 错误成功解决")
                    if (PushUtils.getPushApiClient() != null && !PushUtils.getPushApiClient()!!.isConnecting && !PushUtils.getPushApiClient()!!.isConnected) {
                        PushUtils.getPushApiClient()!!.connect(this)
                    }
                } else if (result == 13) {
                    ULog.debug("===================huawei : 解决错误过程被用户取消")
                } else if (result == 8) {
                    ULog.debug("===================huawei : 发生内部错误，重试可以解决")
                } else {
                    ULog.debug("===================huawei : 未知返回码")
                }
            } else if (requestCode == Constants.SELECT_ADDRESS_REQUEST_CODE && data.hasExtra("address")) {
                // The scanner answers under the same request code 0; its result is handled below.
                val address = data.getStringExtra("address")
                ULog.debug("~~~~~~~~~~~~~~~~~~~~~address: $address")
                // The callback is cleared once the address is delivered, so the later scanResult
                // check finds no callback to invoke.
                jsCallback?.invoke(address)
                jsCallback = null
            } else if (requestCode == VinUtil.getInstance().PLATE_CHOOSE_PHOTO_REQUEST_CODE) { //车牌识别图片选择后
                // Without a recogniser from choosePhoto, the plate photo has nothing to be
                // recognised by.
                if (importPicRecog == null) {
                    return
                }
                val picPath = data.getStringExtra("picUri")
                uploadPhotoType = DoduoCommonUtil.getInstance().getUploadPhotoType("plate")
                // For plate photos a 1024 size limit is raised to 1536; any other limit stays as
                // it is.
                if (uploadPhotoType.maxFileSize == 1024) {
                    uploadPhotoType.maxFileSize = 1536
                }
                val fileUri = FileUtils.getFileUri(File(picPath!!), context)
                // Crops to 1920 by 1080 bounds; the crop comes back as
                // PLATE_CROP_PHOTO_REQUEST_CODE and is handled in the next branch.
                BitmapUtil.bitmapCropForResult(
                    fileUri, activity, compressedCount.toString() + "_crop",
                    1920, 1080, uploadPhotoType.maxWidth!!.toInt(), uploadPhotoType.maxHeight!!.toInt(),
                    VinUtil.getInstance().PLATE_CROP_PHOTO_REQUEST_CODE
                )
            } else if (requestCode == VinUtil.getInstance().PLATE_CROP_PHOTO_REQUEST_CODE) { //车牌识别图片剪切完成
                val cropedImageUri = UCrop.getOutput(data).toString()
                // The suffix is the text after the last dot of the URI; for example, a URI ending
                // in _crop.png gives ".png".
                val pathSplit = cropedImageUri.split(".")
                val imgSuffix: String = if (pathSplit.isEmpty()) {
                    ".jpg"
                } else {
                    "." + pathSplit[pathSplit.size - 1]
                }
                var takePhotoPath = BitmapUtil.getPath(this@WeexActivity, Uri.parse(cropedImageUri))
                // A crop whose path cannot be read is still answered with an empty recogResult, so
                // the plate listener gets a broadcast either way.
                if (takePhotoPath == null) {
                    val intent = Intent()
                    intent.action = VinUtil.getInstance().PLATE_SCAN_ACTION
                    intent.putExtra("recogResult", "")
                    sendBroadcast(intent)
                    return
                }
                //本地图片压缩
                val compressed = ImageCompressorUtil.getInstanceLazy().compressFile(
                    this@WeexActivity, takePhotoPath, uploadPhotoType, "PlatePhoto$imgSuffix"
                )
                // If compression returns null, the uncompressed crop is recognised instead.
                if (compressed != null) {
                    takePhotoPath = compressed.absolutePath
                }
                val result = importPicRecog!!.recogPicResults(takePhotoPath)
                val intent = Intent()
                intent.action = VinUtil.getInstance().PLATE_SCAN_ACTION
                intent.putExtra("recogResult", result)
                sendBroadcast(intent)
            } else if (requestCode == VinUtil.getInstance().VIN_CHOOSE_PHOTO_REQUEST_CODE) { //VIN码识别图片选择后
                // Recognition already happened in the picker; its text is only rebroadcast, and it
                // is empty when missing.
                val result = data.getStringExtra("recogResult")
                val intent = Intent()
                intent.action = VinUtil.getInstance().VIN_CODE_SCAN_ACTION
                intent.putExtra("recogResult", result ?: "")
                sendBroadcast(intent)
            } else if (requestCode == Constants.LOCATION_REQUEST_CODE) {
                // Missing coordinates arrive as 0.0. The callback is not cleared, unlike the
                // address branch.
                val lat = data.getDoubleExtra("lat", 0.0)
                val lon = data.getDoubleExtra("lon", 0.0)
                val address = data.getStringExtra("address")
                ULog.debug("location, lat:$lat, lon:$lon, address:$address, callback is null: " + (jsCallback == null))
                if (jsCallback != null) {
                    val locationResult: MutableMap<String, Any?> = HashMap()
                    locationResult["lat"] = lat
                    locationResult["lon"] = lon
                    locationResult["address"] = address
                    jsCallback!!.invoke(locationResult)
                }
            }
        }
        // Any OK result except photo selection may also carry a scanResult, which reaches the page
        // as an unprocessed scan. This runs after the branches above, so a callback they cleared
        // gets nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode != Constants.SELECT_PHOTO_REQUEST_CODE) {
            val scanResult = data.getStringExtra("scanResult")
            if (scanResult != null) {
                val result: MutableMap<String, Any> = HashMap()
                result["strScanned"] = scanResult
                result["processed"] = false
                jsCallback?.invoke(result)
            }
        }
    }

    /**
     * Runs on the main looper and checks for updates at most once every five minutes, counted from
     * weexLastUpdateTime. onResume sends resume and then a check delayed by 5 seconds; onPause
     * sends pause, so a check that arrives while paused is dropped.
     */
    inner class ResourceDownloadHandler(looper: Looper) : Handler(looper) {
        private var paused = false
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg == null) {
                return
            }
            if (msg.what == msgCheckDownload) {
                if (isFinishing || paused) {
                    return
                }
                runOnNewThread(Runnable {
                    val lastUpdateTime = SharedPreferencesManager.getInstance().weexLastUpdateTime
                    // 5 * 60 * 1000 is 300000 ms, and a stored time of 0 counts as never updated.
                    // For example, a last update 4 minutes ago skips the check, while 6 minutes
                    // ago runs it on a new thread.
                    if (lastUpdateTime == 0L || System.currentTimeMillis() - lastUpdateTime > 5 * 60 * 1000) {
                        // The home page checks with null request params; any other page passes
                        // WeexDownloadUtil.allRequestParams.
                        if (TextUtils.equals(pageId, SharedPreferencesManager.getInstance().currentAppHome)) {
                            DoduoWeexDownloadUtil.getInstance().checkWeexUpdate(0, null, null)
                        } else {
                            DoduoWeexDownloadUtil.getInstance().checkWeexUpdate(0, WeexDownloadUtil.allRequestParams, null)
                        }
                        DoduoCommonUtil.getInstance().refreshMetaData()
                    }
                })
            } else if (msg.what == msgPause) {
                paused = true
            } else if (msg.what == msgResume) {
                paused = false
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: showProgressBar creates progressBarHandler, which loadWeexPage's
        // callbacks post to, and resourceDownloadHandler must exist before onResume sends to it.
        super.onCreate(savedInstanceState)
        this.showProgressBar()
        ULog.info("weex extra:  pageId---->$pageId; url----->$url")
        resourceDownloadHandler = ResourceDownloadHandler(Looper.myLooper()!!)
        loadWeexPage()
        // Reaches only an instance that loadWeexPage created synchronously.
        if (weexInstance != null) {
            weexInstance!!.onActivityCreate()
        }
        registerReceivers()
    }

    override fun onDestroy() {
        // Releases what onCreate and the page set up: the Weex instance, all receivers, shake,
        // location, the push connection, the progress timer and the plate recogniser.
        super.onDestroy()
        if (weexInstance != null) {
            weexInstance!!.onActivityDestroy()
        }
        unregisterReceivers()
        unregisterDownloadReceiver()
        stopShake()
        LocationUtil.stopLocation()
        if (PushUtils.getPushApiClient() != null) {
            PushUtils.getPushApiClient()!!.disconnect()
        }
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
        progressTimer = null
        if (importPicRecog != null) {
            importPicRecog!!.releaseService()
        }
    }

    override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
        // Instance-creation failures offer a retry through updateWeexResource; every other error
        // offers to close the page. The log write runs on its own thread.
        ULog.warn("weex=========================== onException")
        ULog.warn("$errCode:$msg")
        hideProgressBar()
        Thread(Runnable { LoganUtil.write("pageId: $pageId, $errCode:$msg") }).start()
        if (TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.errorCode)) {
            showLongSnack(errCode + ": " + msg, getFormattedString(R.string.loading_again_string),
                View.OnClickListener { updateWeexResource(pageId, true) })
        } else {
            showShortSnack(errCode + ": " + msg, getFormattedString(R.string.close_page_string),
                View.OnClickListener { this@WeexActivity.popView() })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back does nothing while the progress bar shows or an update is forced.
        if (keyCode == KeyEvent.KEYCODE_BACK && (progressVisible || forceUpdate)) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (jsBackPressEnabled) {
                weexInstance?.fireGlobalEventCallback("onBackPressed", null)
                //JS自己处理返回键
                return true
            }
            // peek stays true only when every live activity in the collector is a MainActivity or
            // the list is empty; in that case the system handles back.
            var peek = true
            val activityList = ActivityCollector.getActivityList()
            if (DoduoCommonUtil.getInstance().isListNotEmpty(activityList)) {
                for (weakActivity in activityList) {
                    if (weakActivity.get() != null && weakActivity.get() !is MainActivity) {
                        peek = false
                    }
                }
            }
            //栈中只剩当前这一个非MainActivity页面时，直接返回MainActivity
            if (!peek && activityList.size == 1) {
                val extras = Bundle()
                extras.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtras(extras)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                finish()
                return true
            }
            // Otherwise this page is popped and the key counts as consumed.
            return if (peek) {
                super.onKeyDown(keyCode, event)
            } else {
                popView()
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        // Reloads only when needRefresh is "Y"; no other extra of the new intent is read.
        super.onNewIntent(intent)
        val needRefresh = intent?.getStringExtra("needRefresh")
        ULog.debug("~~~~~~~~~~~~~~~~~~~needRefresh : $needRefresh")
        if (TextUtils.equals(needRefresh, "Y")) {
            loadWeexPage()
        }
    }

    override fun onPause() {
        // Pauses the update checker and drops the download receiver; this also resets
        // haveReceivedResult, so the next resume can accept a fresh broadcast.
        super.onPause()
        val msg = resourceDownloadHandler.obtainMessage(msgPause)
        resourceDownloadHandler.sendMessage(msg)
        if (weexInstance != null) {
            weexInstance!!.onActivityPause()
        }
        stopShake()
        unregisterDownloadReceiver()
    }

    override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        ULog.debug("weex=========================== onRefreshSuccess")
    }

    override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        // Sends init params unless BuildInfo.isEnabled is false and remote debugging is on; then
        // moves the bar to 100.
        this.hideProgressBar()
        ULog.debug("weex=========================== onRenderSuccess")
        renderSuccess = true
        if (BuildInfo.isEnabled || !WXEnvironment.sRemoteDebugMode) {
            fireInitParams()
        }
        val msg = progressBarHandler.obtainMessage(msgProgressDone)
        progressBarHandler.sendMessage(msg)
    }

    override fun onResume() {
        // Registers the download receiver so downloads that finish while visible are seen, resumes
        // the checker and schedules a check after 5000 ms.
        super.onResume()
        weexInstance?.onActivityResume()
        startShake()
        registerDownloadReceiver()
        var msg = resourceDownloadHandler.obtainMessage(msgResume)
        resourceDownloadHandler.sendMessage(msg)
        msg = resourceDownloadHandler.obtainMessage(msgCheckDownload)
        resourceDownloadHandler.sendMessageDelayed(msg, 5000)
    }

    override fun onStop() {
        super.onStop()
        if (weexInstance != null)
            weexInstance!!.onActivityStop()
    }

    override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
        // The Weex root view replaces the whole content. In debug builds with remote debugging,
        // init params are sent as soon as the view exists.
        setContentView(view)
        ULog.debug("weex=========================== onViewCreated")
        if (BuildInfo.isDebug && WXEnvironment.sRemoteDebugMode) {
            fireInitParams()
        }
    }

    /**
     * One slot shared by the scan, address, location and native results; setResultCallback
     * replaces any earlier callback, so only the latest request is answered.
     */
    private var jsCallback: JSCallback? = null

    fun setResultCallback(callback: JSCallback?) {
        jsCallback = callback
    }

    override fun onCreateNestInstance(instance: WXSDKInstance?, container: NestedContainer?) {
    }

    /**
     * Only QR codes on the service address's host are sent. Code "-1302" logs the user out and
     * resets the login screen before the error is shown.
     */
    private fun loginByScanCode(qr: String) {
        // A QR code is accepted only when its host equals the host of serviceAddress; if that
        // address has no host, every code is rejected.
        val serviceHost = Uri.parse(DoduoCommonUtil.getInstance().serviceAddress).host
        if (serviceHost == null || !TextUtils.equals(Uri.parse(qr).host, serviceHost)) {
            val msg = resources.getString(R.string.invalid_code_string)
            showLongSnack(msg)
            return
        }
        val service = Net.createApi(UserApi::class.java, true, "fauna")
        // The QR URL itself is requested through the fauna API.
        Net.subscribeSimple(service.getByUrl(qr), object : SimpleObserver<Result<Any>>() {
            override fun onResult(result: Result<Any>) {
                super.onResult(result)
                if (result.success) {
                    val msg = resources.getString(R.string.login_success_string)
                    showShortMessage(msg)
                } else {
                    if (TextUtils.equals("-1302", result.code)) {
                        DoduoCommonUtil.getInstance().logout()
                        NewLoginActivity.start()
                    }
                    val msg = result.errorMsg ?: resources.getString(R.string.network_error_string)
                    showLongSnack(msg)
                }
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                showLongSnack("扫码登录失败，请重试")
            }
        })
    }

    /**
     * Logging out closes this page; logging in reloads it.
     */
    override fun onLogout() {
        popView()
    }

    override fun onLogin() {
        loadWeexPage()
    }

    /**
     * 发送分享事件
     * @param type eq.wechat
     * @param action 分享动作
     */
    private fun fireShareEvent(type: String, action: String) {
        // wechat gives platform wechat and type friend, qq gives platform qq and type qq_zone, and
        // any other type sends only the action. This needs a live weexInstance.
        val map: MutableMap<String, Any> = HashMap()
        map["action"] = action
        if (TextUtils.equals(type, "wechat")) {
            map["platform"] = "wechat"
            map["type"] = "friend"
        } else if (TextUtils.equals(type, "qq")) {
            map["platform"] = "qq"
            map["type"] = "qq_zone"
        }
        weexInstance!!.fireGlobalEventCallback("jumpToShare", map)
    }

    private fun shareImages(param: ShareParam, type: String, action: String) {
        // With no imgList, only the main image is shared. Images already saved under
        // getShareImgPath are subtracted from requestCount and skipped, and the rest are
        // downloaded. If nothing needed downloading, the result dialog opens at once. Example: 3
        // images with 1 cached leaves requestCount 2 and starts two downloads.
        if (param.imgList == null) {
            param.imgList = ArrayList()
            param.imgList!!.add(param.mainImgUrl)
        }
        requestCount = param.imgList!!.size
        // An empty imgList stops here with a message and starts no downloads.
        if (requestCount == 0) {
            showShortMessage("该商品不支持多图分享")
            return
        }
        var isAllDownloaded = 0
        for (imgUrl in param.imgList!!) {
            val pathSplit = imgUrl.replace(":".toRegex(), "")
            val imgPath = File(FileUtils.getShareImgPath() + pathSplit)
            //本地已有的图片不再下载
            if (imgPath.exists()) {
                synchronized(this) { requestCount-- }
                continue
            } else {
                isAllDownloaded++
            }
            downloadShareImage(imgUrl, type, action, param)
        }
        if (isAllDownloaded == 0) {
            progressDialog?.dismiss()
            val extras = Bundle()
            extras.putString("type", type)
            extras.putString("action", action)
            extras.putSerializable("shareParam", param)
            val intent = Intent(this, ShareResultDialogActivity::class.java)
            intent.putExtras(extras)
            startActivityForResult(intent, Constants.SHARE_RESULT_REQUEST_CODE)
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        }
    }

    private fun downloadShareImage(imageUrl: String?, type: String?, action: String?, param: ShareParam) {
        if (imageUrl == null) {
            return
        }
        // Each call makes its own OkHttpClient and enqueues the request, so results arrive on
        // OkHttp's background threads.
        val mOkHttpClient = OkHttpClient()
        val request = Request.Builder().url(imageUrl).build()
        synchronized(this) { startedCount++ }
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                CommonLog.d("下载失败!")
                onFinished(false)
            }

            override fun onResponse(call: Call, response: Response) {
                var saved = false
                if (response.isSuccessful) {
                    CommonLog.i("下载中!")
                    val body = response.body()
                    val inputStream = body!!.byteStream()
                    val saveState = FileUtils.saveImage(FileUtils.toByteArray(inputStream), imageUrl)
                    if (saveState) {
                        saved = true
                        CommonLog.i("下载成功")
                    } else {
                        CommonLog.i("下载失败")
                    }
                } else {
                    response.close()
                    CommonLog.i("下载链接有问题")
                }
                onFinished(saved)
            }

            private fun onFinished(saved: Boolean) {
                // A saved image raises successCount and a failed one lowers requestCount, so
                // failures drop out of the target. Example: with requestCount 2, one save (success
                // 1) and then one failure (request 1) makes them equal. The counters then reset
                // and the result dialog opens.
                val allDone = synchronized(this@WeexActivity) {
                    if (saved) successCount++ else requestCount--
                    val done = requestCount == successCount
                    if (done) {
                        requestCount = 0
                        successCount = 0
                        startedCount = 0
                    }
                    done
                }
                if (allDone) { //全部下载成功
                    progressDialog?.dismiss()
                    val extras = Bundle()
                    extras.putString("type", type)
                    extras.putString("action", action)
                    extras.putSerializable("shareParam", param)
                    val intent = Intent(this@WeexActivity, ShareResultDialogActivity::class.java)
                    intent.putExtras(extras)
                    startActivityForResult(intent, Constants.SHARE_RESULT_REQUEST_CODE)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                    //下载的照片要显示出来
                    for (imgUrl in param.imgList!!) {
                        // Each file is announced to the media scanner so that it shows up in
                        // galleries; the name replaces "/" with "_" and removes ":".
                        var pathSplit = imgUrl.replace("/".toRegex(), "_")
                        pathSplit = pathSplit.replace(":".toRegex(), "")
                        val file = File(FileUtils.getShareImgPath() + pathSplit)
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUtils.getFileUri(file,
                            TaunaApplication.getInstance().context)))
                    }
                }
            }
        })
    }

    fun fireEvent(eventName: String, params: Map<String, Any>?) {
        // Null params send nothing.
        if (params != null) {
            weexInstance!!.fireGlobalEventCallback(eventName, params)
        }
    }

    /**
     * Simulated progress: start shows 10, each tick adds 0 to 9 up to a cap of 89, loaded jumps to
     * 90 and stops further ticks, and done shows 100. For example, at 85 a step of 6 gives 89.
     * Ticks that arrive before start are dropped.
     */
    inner class ProgressBarHandler(looper: Looper) : Handler(looper) {
        private var started = false
        private var progress = 10
        private var finished = false
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg == null) {
                return
            }
            ULog.info("ProgressBarHandler, {" + msg.what + "}")
            if (msg.what == msgProgressStart) {
                started = true
                animateProgress(10)
            } else if (msg.what == msgProgressTick) {
                if (!started || finished) {
                    return
                }
                val seed = (0 until 10).random()
                if (progress < 89 && progress + seed < 89) {
                    progress = progress + seed
                } else {
                    progress = 89
                }
                animateProgress(progress)
            } else if (msg.what == msgProgressLoaded) {
                finished = true
                animateProgress(90)
            } else if (msg.what == msgProgressDone) {
                animateProgress(100)
            }
        }

    }

    private fun animateProgress(progress: Int) {
        // Animates the bar's "progress" property from its current value to the target.
        ObjectAnimator.ofInt(progressBar, "progress", progress).start()
    }

    /**
     * Needs the bundled asset weex/<pageId>; if its MD5 is empty the method returns false and the
     * caller decides what to do. With no mission it renders the asset and queries the server. With
     * a mission it renders the asset under the mission's saveName, then compares the uppercased
     * asset MD5 with the mission's: a mismatch queries the server, and a match goes to
     * onMissionDownloaded.
     */
    private fun renderDownloadedMission(mission: Mission?): Boolean {
        val md5 = if (BuildInfo.isEnabled) {
            val weexPath = "weex" + File.separator + pageId
            FileMd5Util.calculateAssetFileMd5(context, weexPath)?.uppercase()
        } else {
            val weexPath = "weex" + File.separator + pageId
            FileMd5Util.calculateAssetFileMd5(context, weexPath)?.uppercase()
        }
        if (TextUtils.isEmpty(md5)) {
            return false
        }
        if (mission == null) {
            if (weexInstance != null) {
                val weexPath = "weex" + File.separator + pageId
                weexInstance!!.render(null, DoduoWeexDownloadUtil.getInstance().readWeexFile(weexPath, context),
                    null, null, weexInstance!!.renderStrategy)
            }
            updateWeexResource(pageId, true)
            return true
        }
        if (weexInstance != null) {
            val filePath = mission.saveName
            val weexPath = "weex" + File.separator + pageId
            weexInstance!!.render(filePath, DoduoWeexDownloadUtil.getInstance().readWeexFile(weexPath, context),
                null, null, weexInstance!!.renderStrategy)
        }
        if (!TextUtils.equals(md5, (mission as WeexDownloadMission).md5)) {
            updateWeexResource(pageId, true)
        } else {
            this.onMissionDownloaded(mission)
        }
        return true
    }

    fun setScanType(scanType: String) {
        this.scanType = scanType
    }

    /**
     * Asks the server for the page's resource with a signed parameter map and starts its download.
     * A success sends one progress tick. When onError is set, the download receiver is registered
     * again so its broadcast is caught. Failure or missing data goes to handleDownloadFail.
     */
    private fun updateWeexResource(id: String?, onError: Boolean) {
        if (retryCount > 3) {
            this.handleDownloadFail()
            return
        }
        // Counts as a try even when id is empty, in which case no request is sent.
        retryCount++
        if (!TextUtils.isEmpty(id)) {
            val paramMap = HashMap<String, String>()
            paramMap[WeexDownloadUtil.orgId] = DoduoWeexDownloadUtil.getInstance().getUserAgent()
            paramMap[WeexDownloadUtil.timeStamp] = System.currentTimeMillis().toString()
            paramMap[WeexDownloadUtil.requestTerminal] = "android"
            paramMap[WeexDownloadUtil.orgName] = id!!
            paramMap[WeexDownloadUtil.osVersion] = "SQCD"
            val service = Net.createApi(WeexApi::class.java, true, "fauna")
            Net.subscribeSimple(service.queryResource(paramMap[WeexDownloadUtil.orgName],
                paramMap[WeexDownloadUtil.orgId],
                paramMap[WeexDownloadUtil.requestTerminal], paramMap[WeexDownloadUtil.timeStamp]!!.toLong(),
                paramMap[WeexDownloadUtil.osVersion],
                DoduoWeexDownloadUtil.getInstance().signParams(paramMap, DoduoWeexDownloadUtil.getInstance().baseUrl)),
                object : SimpleObserver<Result<WeexFileInfo>>(this) {
                    override fun onResult(result: Result<WeexFileInfo>) {
                        super.onResult(result)
                        if (result.success && result.data != null) {
                            val msg = progressBarHandler.obtainMessage(msgProgressTick)
                            progressBarHandler.sendMessage(msg)
                            if (onError) {
                                registerDownloadReceiver()
                            }
                            val info = result.data!!
                            // A server name that differs from id replaces pageId, so later
                            // download broadcasts and asset lookups use that name.
                            if (!TextUtils.equals(info.name, id)) {
                                this@WeexActivity.pageId = info.name
                            }
                            val fileList = ArrayList<WeexFileInfo>()
                            fileList.add(info)
                            DoduoWeexDownloadUtil.getInstance().downloadWeex(
                                fileList, true, info.downloadMode, 1)
                        } else {
                            this@WeexActivity.handleDownloadFail()
                        }
                    }
                })
        }
    }

    /**
     * Only a mission named WeexDownloadUtil.applicationId leads to a server query for the current
     * page; all other missions are ignored.
     */
    private fun onMissionDownloaded(mission: Mission?) {
        if (mission != null && TextUtils.equals((mission as WeexDownloadMission).name, WeexDownloadUtil.applicationId)) {
            updateWeexResource(pageId, true)
        }
    }

    private fun fireInitParams() {
        // JSON that fails to parse is printed and nothing is sent. Empty initParams sends an empty
        // map, so the page still receives initparams in that case.
        if (!TextUtils.isEmpty(initParams)) {
            ULog.debug("weex=========================== initparams: $initParams")
            var params: Map<String, Any>? = null
            try {
                params = Gson().fromJson<Map<String, Any>>(initParams, FireInitParamTypeToken().type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (params != null) {
                weexInstance?.fireEvent(weexInstance?.rootComponent?.ref, "initparams", params)
            }
        } else {
            ULog.debug("weex=========================== initparams is null")
            val params: Map<String, Any> = HashMap()
            weexInstance?.fireEvent(weexInstance?.rootComponent?.ref, "initparams", params)
        }
    }

    private fun showProgressBar() {
        // Builds a new handler on each call. The timer ticks every 500 ms for 20 s, about 40
        // ticks; if it runs out, the load is treated as failed, and debug builds also log the
        // mission for pageId.
        progressBarHandler = ProgressBarHandler(Looper.myLooper()!!)
        val msg: Message = progressBarHandler.obtainMessage(msgProgressStart)
        progressBarHandler.sendMessage(msg)
        progressBarContainer.visibility = View.VISIBLE
        progressVisible = true
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
        // An existing timer is cancelled and then restarted from the full 20 s.
        if (progressTimer == null) {
            progressTimer = object : CountDownTimer(20000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    val msg: Message = progressBarHandler.obtainMessage(msgProgressTick)
                    progressBarHandler.sendMessage(msg)
                }

                override fun onFinish() {
                    this@WeexActivity.hideProgressBar()
                    this@WeexActivity.handleDownloadFail()
                    if (BuildInfo.isDebug) {
                        DoduoWeexDownloadUtil.getInstance().queryAllMissions(Consumer { missionList ->
                            if (DoduoCommonUtil.getInstance().isListNotEmpty(missionList)) {
                                val mission = missionList.firstOrNull { it is WeexDownloadMission && it.name == pageId }
                                if (mission != null) {
                                    LoganUtil.write("pageId: $pageId")
                                    LoganUtil.write("mission: " + Gson().toJson(mission))
                                    LoganUtil.flush()
                                }
                            }
                        })
                    }
                }
            }
        }
        progressTimer!!.start()
    }

    private fun hideProgressBar() {
        // Cancels the timer so it can no longer declare a failure; the bar and the timer object
        // stay for reuse.
        progressBarContainer.visibility = View.GONE
        progressVisible = false
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
    }

    private fun handleDownloadFail() {
        // Deletes the downloaded file for pageId, then falls back to the bundled asset. Without an
        // asset the user can only close the page; otherwise the asset is rendered with an empty
        // bundle URL.
        DoduoWeexDownloadUtil.getInstance().deleteDownloadedFile(pageId, Action { }, Consumer { throwable ->
            LoganUtil.write("[$pageId] download fail, delete file fail; ", 3, true)
            ULog.warn(throwable.message)
        })
        val md5 = if (BuildInfo.isEnabled) {
            val weexPath = "weex" + File.separator + pageId
            FileMd5Util.calculateAssetFileMd5(context, weexPath)?.uppercase()
        } else {
            val weexPath = "weex" + File.separator + pageId
            FileMd5Util.calculateAssetFileMd5(context, weexPath)?.uppercase()
        }
        if (TextUtils.isEmpty(md5)) {
            LoganUtil.write("[$pageId] download fail, asset file  not exist; ", 3, true)
            LoganUtil.flush()
            MsgUtil.confirmWithoutCancel(context, "资源文件下载失败，请稍后再试",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    this@WeexActivity.popView()
                })
            return
        }
        LoganUtil.write("[$pageId] download fail, asset file exist; ", 3, true)
        LoganUtil.flush()
        if (weexInstance != null) {
            weexInstance!!.render("", DoduoWeexDownloadUtil.getInstance().readWeexFile(
                "weex" + File.separator + pageId, context),
                null, null, weexInstance!!.renderStrategy)
        }
    }

    private var debugReceiver: BroadcastReceiver? = null
    /**
     * After the debug server signals a refresh, the page is rendered again from url when present,
     * or from a new instance otherwise.
     */
    private fun initDebugReceiver() {
        if (debugReceiver == null) {
            debugReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (TextUtils.equals(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH, intent?.action)) {
                        ULog.debug("connect to debug server success")
                        if (!TextUtils.isEmpty(url)) {
                            renderWeexUrl(url!!)
                        } else {
                            createInstanceAndRender(true)
                        }
                    }
                }
            }
        }
    }

    private fun registerReceivers() {
        // Alipay and back-to-main use local broadcasts. WeChat pay and scan results use system
        // broadcasts that need BROADCAST_PERMISSION. The debug receiver is registered only in
        // debug builds.
        if (BuildInfo.isDebug) {
            initDebugReceiver()
            val filter = IntentFilter()
            filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH)
            if (debugReceiver != null) {
                registerReceiver(debugReceiver, filter)
            }
        }
        val filter = IntentFilter()
        filter.addAction(AlipayHelper.instance.resultAction)
        registerLocalReceiver(alipayReceiver, filter)
        val filter1 = IntentFilter()
        filter1.addAction(Constants.WECHAT_PAY_ACTION)
        registerReceiver(wechatReceiver, filter1, Constants.BROADCAST_PERMISSION, null)
        val filter2 = IntentFilter()
        filter2.addAction(ScannerUtils.SCAN_RESULT_ACTION)
        registerReceiver(captureOpenWebPageReceiver, filter2, Constants.BROADCAST_PERMISSION, null)
    }

    private fun unregisterReceivers() {
        // Matches registerReceivers plus the share, login and back-to-main registrations; only the
        // login receiver field is cleared here.
        if (BuildInfo.isDebug) {
            if (debugReceiver != null) {
                unregisterReceiver(debugReceiver)
            }
        }
        unregisterLocalReceiver(alipayReceiver)
        unregisterReceiver(wechatReceiver)
        if (wechatShareReceiver != null) {
            unregisterReceiver(wechatShareReceiver)
        }
        if (dingtalkShareReceiver != null) {
            unregisterReceiver(dingtalkShareReceiver)
        }
        if (wechatLoginReceiver != null) {
            unregisterReceiver(wechatLoginReceiver)
            wechatLoginReceiver = null
        }
        if (shareType != null) {
            shareType = null
        }
        unregisterReceiver(captureOpenWebPageReceiver)
        if (backToMainReceiver != null) {
            unregisterLocalReceiver(backToMainReceiver!!)
        }
    }

    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * Does nothing while a receiver exists. It accepts only the first broadcast for the current
     * pageId that is not alreadyUpdate: success moves the bar to 90 and reloads, and failure falls
     * back through handleDownloadFail.
     */
    private fun registerDownloadReceiver() {
        if (downloadReceiver != null) {
            return
        }
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                val success = intent.getBooleanExtra("success", false)
                val pageId = intent.getStringExtra("pageId")
                val alreadyUpdate = intent.getBooleanExtra("alreadyUpdate", false)
                ULog.info("RxDownload:receive [" + pageId + "] download success[" + success + "], alreadyUpdate[" + alreadyUpdate + "]; current pageId is [" + this@WeexActivity.pageId + "], haveReceivedResult[" + haveReceivedResult + "]")
                ULog.info("===========onReceive: currentTime: " + System.currentTimeMillis() + "; " + haveReceivedResult)
                if (!TextUtils.equals(pageId, this@WeexActivity.pageId) || haveReceivedResult || alreadyUpdate) {
                    //当前activity亦即当前pageId不是接收下载广播的pageId 忽略
                    return
                }
                haveReceivedResult = true
                if (success) {
                    val msg = progressBarHandler.obtainMessage(msgProgressLoaded)
                    progressBarHandler.sendMessage(msg)
                    reloadPageFromDownload()
                } else {
                    this@WeexActivity.handleDownloadFail()
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Constants.DOWNLOAD_WEEX_ACTION)
        registerLocalReceiver(downloadReceiver!!, filter)
    }

    private fun unregisterDownloadReceiver() {
        // Resetting the latch here lets the next registration accept a new result.
        if (downloadReceiver != null) {
            unregisterLocalReceiver(downloadReceiver!!)
        }
        downloadReceiver = null
        haveReceivedResult = false
    }

    private var reloading = false
    private var currentMission: Mission? = null
    /**
     * Takes the last mission for pageId and fetches its file. After an earlier successful render
     * it reloads the page on the UI thread; otherwise it renders the file into the current
     * instance under the file's name. A missing mission, a missing file or any error falls back
     * through handleDownloadFail.
     */
    private fun reloadPageFromDownload() {
        DoduoWeexDownloadUtil.getInstance().queryMissions(pageId, Consumer { missionList ->
            val mission = if (missionList.isNotEmpty()) missionList[missionList.size - 1] else null
            currentMission = mission as? WeexDownloadMission
            if (mission == null) {
                this@WeexActivity.handleDownloadFail()
            } else {
                reloading = true
                val file = DoduoWeexDownloadUtil.getInstance().getWeexDownloadFile(mission as WeexDownloadMission)
                file.subscribe(Consumer { mFile ->
                    if (mFile != null && mFile.exists()) {
                        if (renderSuccess) {
                            ULog.info("reloadPageDirect, previous render success")
                            runOnUiThread { loadWeexPage() }
                        } else {
                            ULog.info("reloadPageDirect, render new file")
                            if (weexInstance != null) {
                                weexInstance!!.render(mFile.name, DoduoWeexDownloadUtil.getInstance()
                                .readWeexFile(mFile.path, this@WeexActivity),
                                    null, null, weexInstance!!.renderStrategy)
                            }
                        }
                    } else {
                        this@WeexActivity.handleDownloadFail()
                    }
                }, Consumer { throwable ->
                    ULog.error(throwable.message)
                    this@WeexActivity.handleDownloadFail()
                })
            }
        }, Consumer { throwable ->
            ULog.error(throwable.message)
            this@WeexActivity.handleDownloadFail()
        })
    }

    private fun loginByWechatCode(code: String) {
        // Logs in with the WeChat authorisation code while the progress dialog shows;
        // handleLoginResult or showNetworkError dismisses the dialog.
        val param = RegisterParam()
        param.weChatCode = code
        param.loginType = "wechat"
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "登录中，请稍后...", false, false)
        }
        progressDialog!!.setMessage("登录中，请稍后...")
        progressDialog!!.show()
        val service = Net.createApi(UserApi::class.java, true, "fauna")
        Net.subscribeSimple(service.login(param), object : SimpleObserver<Result<UserInfo>>() {
            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                this@WeexActivity.handleLoginResult(result)
            }

            override fun onError(error: Throwable) {
                super.onError(error)
                this@WeexActivity.showNetworkError(error)
            }
        })
    }

    private fun handleLoginResult(result: Result<UserInfo>) {
        // Success stores the user and opens the home page; otherwise the server's message is
        // shown. The dialog is dismissed either way.
        if (result.success && result.data != null) {
            onLoginSuccess(result.data!!)
        } else {
            MsgUtil.netErrorDialog(this, result.errorMsg)
        }
        progressDialog?.dismiss()
    }

    private fun showNetworkError(err: Throwable) {
        MsgUtil.netErrorDialog(this, resources.getString(R.string.network_error_string))
        progressDialog?.dismiss()
    }

    private fun onLoginSuccess(params: UserInfo) {
        // Saves the user info, broadcasts LOGIN_SUCCESS_ACTION with BROADCAST_PERMISSION and opens
        // MainActivity on the home page; this activity is not finished.
        val sharedPreferencesManager: SharedPreferencesManager = SharedPreferencesManager.getInstance()
        sharedPreferencesManager.setUserInfo(params)
        val msg = resources.getString(R.string.login_success_string)
        showShortMessage(msg)
        hiddenKeyboard()
        val intent = Intent()
        intent.action = Constants.LOGIN_SUCCESS_ACTION
        sendBroadcast(intent, Constants.BROADCAST_PERMISSION)

        val extras = Bundle()
        extras.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
        val localIntent = Intent(this, MainActivity::class.java)
        localIntent.putExtras(extras)
        startActivity(localIntent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
    }

    private fun setupShakeListener() {
        // Creates the listener on first use and attaches a callback that sends a "shake" global
        // event.
        if (shakeListener == null) {
            shakeListener = ShakeListener(context)
        }
        shakeListener!!.setOnShakeListener(object :
            ShakeListener.OnShakeListener {
            override fun onShake() {
                if (weexInstance != null) {
                    weexInstance!!.fireGlobalEventCallback("shake", null)
                }
            }
        })
    }

    private fun renderWeexUrl(url: String) {
        // Hides the bar first, since URL renders are not tracked by the timer. It then replaces
        // the instance and renders the URL with APPEND_ASYNC.
        hideProgressBar()
        if (weexInstance != null) {
            weexInstance!!.destroy()
        }
        val container: RenderContainer = RenderContainer(this)
        weexInstance = WXSDKInstance(this)
        weexInstance!!.setRenderContainer(container)
        weexInstance!!.registerRenderListener(this)
        weexInstance!!.setNestedInstanceInterceptor(this)
        weexInstance!!.setBundleUrl(url)
        weexInstance!!.setTrackComponent(true)
        val options: MutableMap<String, Any> = HashMap()
        options.put("bundleUrl", url)
        weexInstance!!.renderByUrl("", url, options, null, WXRenderStrategy.APPEND_ASYNC)
    }

    private fun createInstanceAndRender(destroy: Boolean) {
        // With destroy false an existing instance is kept. Either way, rendering then depends on
        // the missions found for pageId.
        if (destroy && weexInstance != null) {
            weexInstance!!.destroy()
            weexInstance = null
        }
        if (weexInstance == null) {
            weexInstance = WXSDKInstance(this)
            weexInstance!!.registerRenderListener(this)
            val container: RenderContainer = RenderContainer(this)
            weexInstance!!.setRenderContainer(container)
            weexInstance!!.setNestedInstanceInterceptor(this)
            weexInstance!!.setTrackComponent(true)
        }
        val rect: Rect = Rect()
        val window: Window = this.window
        window.decorView.getWindowVisibleDisplayFrame(rect)
        downloadWeexResource(pageId)
    }

    private fun downloadWeexResource(pageId: String?) {
        // A null pageId starts no download, so the progress timer runs out and ends in
        // handleDownloadFail. Missions for pageId go to GetWeexResourceConsumer, and a query error
        // asks the server directly.
        if (pageId == null) {
            return
        }
        DoduoWeexDownloadUtil.getInstance().queryMissions(pageId, GetWeexResourceConsumer(this, pageId), Consumer { throwable ->
            ULog.error(throwable.message)
            updateWeexResource(pageId, true)
        })
    }

}
