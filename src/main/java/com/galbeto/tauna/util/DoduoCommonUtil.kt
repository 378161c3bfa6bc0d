/*
 * Holds app-wide helpers behind a single instance that initInstance creates from a Context and
 * requireInstance, getInstance or instance return. Read-only properties pick base URLs and hosts
 * from BuildInfo.isEnabled, constants and values saved in SharedPreferencesManager.
 * refreshMetaData writes several of those values, such as taunaBaseUrlFromServer and the upload
 * photo types, so what these properties return depends on whether it has already run. The
 * remaining methods cover sharing through the third-party helpers, dialogs, session teardown, deep
 * links, map intents, small text formatting, and an update check whose AppUpdateStatus handles the
 * dialog's buttons.
 */
package com.galbeto.tauna.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.easemob.chat.ChatHelper
import com.easemob.easeui.utils.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.taobao.weex.bridge.JSCallback
import com.tencent.imsdk.TIMManager
import com.galbeto.fauna.bean.AutoUpdateInfo
import com.galbeto.fauna.dingtalk.DingTalkHelper
import com.galbeto.fauna.rxdownload3.appUpdate.AppUpdateStatusInterface
import com.galbeto.fauna.rxdownload3.appUpdate.AppUpdateUtil
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.BaseGlideBuilder
import com.galbeto.fauna.util.CacheUtil
import com.galbeto.fauna.util.DateUtils
import com.galbeto.fauna.util.FileUtils
import com.galbeto.fauna.util.GlideImageOptions
import com.galbeto.fauna.util.GlideUtil
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.flora.library.wechat.WeChatHelper
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.common.TransferActivity
import com.galbeto.tauna.api.AppApi
import com.galbeto.tauna.api.AppMetaApi
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.UserTraceApi
import com.galbeto.tauna.api.WalletApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.CreditAccountInfo
import com.galbeto.tauna.api.entity.MetaDataInfo
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.ServiceAddressInfo
import com.galbeto.tauna.api.entity.ShareParam
import com.galbeto.tauna.api.entity.UploadPhotoType
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.db.AppDBService
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil
import com.galbeto.tauna.widget.EditTextWithMaxNum
import java.io.File
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.JvmStatic

@Suppress("UNUSED")
class DoduoCommonUtil(context: Context) {
    /**
     * Only an accepted single click moves this forward; isDoubleClick leaves it alone when it
     * reports a double click.
     */
    var lastClickTime: Long = 0// 上一次点击的时间，用于判断1秒内的重复点击
    /**
     * joinNonNullParts leaves out a province equal to any entry of this array and starts the
     * address at the city.
     */
    private val blankValues = arrayOf("", "", "", "")
    /**
     * Held for the life of the singleton and used for package info and resource strings when a
     * method takes no context argument.
     */
    private val context: Context
    val plainImageOptions: GlideImageOptions
    /**
     * Uses the placeholder cube drawable for both loading and failure and caches with
     * DiskCacheStrategy.ALL.
     */
    val placeholderImageOptions: GlideImageOptions

    /**
     * Returns "" when the package manager throws NameNotFoundException for this app's own package.
     */
    val versionName: String
        get() {
            try {
                return "" + context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return ""
        }

    /**
     * With external storage mounted this is a DUDU_PHOTOS folder on it, otherwise the app's
     * private files directory. In both cases it ends with "/", so callers can append a file name
     * directly.
     */
    val imageSavePath: String
        get() {
            var fileDir: String
            if (isExternalStorageMounted) {
                fileDir = Environment.getExternalStorageDirectory().path + "/DUDU_PHOTOS"
            } else {
                fileDir = TaunaApplication.instance.filesDir.path
            }
            // 如果不是以路径分隔符"/"结束，则添加一个路径分隔符
            if (!fileDir.endsWith("/")) {
                fileDir = fileDir + "/"
            }

            return fileDir
        }

    /**
     * Both this and webBaseUrl choose only between two constants, and preferences have no effect
     * on them.
     */
    val serverUrl: String
        get() {
            return if (BuildInfo.isEnabled) Constants.mallHost else Constants.testMallHost
        }

    val webBaseUrl: String
        get() {
            return if (BuildInfo.isEnabled) Constants.faunaBaseUrl else Constants.faunaTestBaseUrl
        }

    /**
     * In enabled builds a non-empty URL from the server, stored by refreshMetaData, takes priority
     * over Constants.taunaBaseUrl. Other builds always get the test constant.
     */
    val serviceBaseUrl: String
        get() {
            return if (BuildInfo.isEnabled) {
                if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().taunaBaseUrlFromServer)) SharedPreferencesManager.getInstance().taunaBaseUrlFromServer!! else Constants.taunaBaseUrl
            } else Constants.taunaTestBaseUrl

        }

    /**
     * Only enabled builds put the scheme-less faunaHttpBaseUrl in front of the QR login path;
     * otherwise the bare path is returned.
     */
    val apiPrefix: String
        get() {
            return if (BuildInfo.isEnabled) taunaBaseUrlWithoutScheme + Constants.qrLoginNoticePath else Constants.qrLoginNoticePath
        }

    private val taunaBaseUrlWithoutScheme: String
        get() {
            var url = Constants.faunaHttpBaseUrl
            if (url.contains("https")) {
                url = url.substring(8)
            } else if (url.contains("http")) {
                url = url.substring(7)
            }
            return url
        }

    /**
     * Enabled builds return the constant directly. Other builds read the main address from
     * AppDBService. When none is stored, the IP constant is saved as the main address (isMain
     * "Y"), so later calls find it in the database.
     */
    val serviceAddress: String
        get() {
            if (BuildInfo.isEnabled) {
                return Constants.faunaHttpBaseUrl
            }
            var serviceAddress = AppDBService.getMainAddressUrl()
            if (TextUtils.isEmpty(serviceAddress)) {
                serviceAddress = Constants.faunaIpBaseUrl
                val ai = ServiceAddressInfo()
                ai.isMain = "Y"
                ai.addressUrl = Constants.faunaIpBaseUrl
                AppDBService.insertServiceAddress(ai)
            }
            return serviceAddress
        }

    val normalizedBaseUrl: String
        get() {
            var md: String
            if (BuildInfo.isEnabled) {
                md = if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().taunaBaseUrlFromServer)) SharedPreferencesManager.getInstance().taunaBaseUrlFromServer!! else Constants.taunaHttpBaseUrl
            } else {
                md = if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().taunaDevServiceAddress))
                    SharedPreferencesManager.getInstance().taunaDevServiceAddress!!
                else
                    if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().taunaBaseUrlFromServer)) SharedPreferencesManager.getInstance().taunaBaseUrlFromServer!! else Constants.taunaIpBaseUrl
                val scheme = if (md.startsWith("https://")) "https://" else "http://"
                if (md.startsWith("http://")) {
                    md = md.replace("http://", "")
                } else if (md.startsWith("https://")) {
                    md = md.replace("https://", "")
                }
                if (md.contains(":")) {
                    val mds = md.split(":")
                    if (mds[1].contains("443")) return "http://" + mds[0] + "/tauna/"
                }
                if (!md.endsWith("/")) {
                    md += "/"
                }
                md = scheme + md
            }
            return md
        }

    val hostName: String
        get() {
            val tunaBaseUrl: String?
            val realBaseUrl = if (BuildInfo.isEnabled) Constants.zoneHost else Constants.testZoneHost
            tunaBaseUrl = SharedPreferencesManager.getInstance().taunaBaseUrlFromServer
            if (TextUtils.isEmpty(tunaBaseUrl)) {
                return realBaseUrl
            }
            var tunaHostName = tunaBaseUrl!!
            if (tunaHostName.startsWith("http://")) {
                tunaHostName = tunaHostName.replace("http://", "")
            } else if (tunaHostName.startsWith("https://")) {
                tunaHostName = tunaHostName.replace("https://", "")
            }
            tunaHostName = tunaHostName.split("/")[0]
            tunaHostName = tunaHostName.split(":")[0]
            return tunaHostName

        }

    val isExternalStorageMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Both image option sets are built once here and reused by every caller of the singleton.
     */
    init {
        this.context = context
        plainImageOptions = GlideImageOptions.Builder().showImageOnLoading(-1).showImageOnFail(-1).build()
        placeholderImageOptions = GlideImageOptions.Builder().showImageOnLoading(R.drawable.img_placeholder_cube)
            .showImageOnFail(R.drawable.img_placeholder_cube).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).build()
    }

    /**
     * Returns true when the gap since the last accepted click is 1 to 999 ms. For example, with an
     * accepted click at 1000, a click at 1500 (gap 500) is a double click and lastClickTime stays
     * at 1000; a click at 2100 (gap 1100) is accepted and lastClickTime becomes 2100. A gap of 0
     * in the same millisecond is not treated as a double click.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun isDoubleClick(): Boolean {
            val time: Long = System.currentTimeMillis()// 获得系统当前时间
            val timeD: Long = time - lastClickTime
            if (1 <= timeD && 999 >= timeD) {
                // 是双击
                return true
            }
            // 不是双击
            lastClickTime = time
            return false
        }

    fun reportAppWakeUp() {
        ULog.logWarning("=============chat===: " + TIMManager.getInstance().loginUser)
        // The date is taken before the request, so a response that arrives after midnight still
        // saves the day of the call.
        val logDate = DateUtils.convertDateToYMD(Date())
        val userTraceApi = Net.getApi(UserTraceApi::class.java, true, "fauna")
        val result = userTraceApi.reportWakeUp()

        Net.subscribeSimple(result, object : SimpleObserver<Result<Any>>() {
            override fun onResult(result: Result<Any>) {
                super.onResult(result)
                if (result.success) {
                    SharedPreferencesManager.getInstance().setWakeAppUpDay(logDate)
                } else {
                    ULog.logVerbose("记录用户唤醒APP接口调用失败：" + result.errorMsg)
                }
            }
        })
    }

    /**
     * A null context is ignored, so logout still completes when no broadcast can be sent.
     */
    private fun sendAccountBroadcast(context: Context?) {
        if (context == null) {
            return
        }
        sendBroadcastAction(context, Constants.loginCancelAction)
    }

    /**
     * From Android M the string goes through parseColorOr with black_0 as the fallback; older
     * versions always use black_0 and ignore the string.
     */
    fun setStatusBarColor(activity: Activity?, colorStrValue: String?) {
        if (activity == null) {
            return
        }
        val colorStr = colorStrValue ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(
                activity,
                parseColorOr(activity.resources.getColor(R.color.black_0), colorStr)
            )
        } else {
            StatusBarCompat.setStatusBarColor(activity, activity.resources.getColor(R.color.black_0))
        }
    }

    /**
     * Does the same clearing as clearUserSession, then also logs out ChatHelper and broadcasts
     * loginCancelAction so listening components can react.
     */
    fun logout(clearCache: Boolean = false) {
        if (clearCache) {
            CacheUtil.clearCache()
        }

        Net.clearCookies()
        SharedPreferencesManager.getInstance().clearUser()
        SharedPreferencesManager.getInstance().clearCreditAccountInfo()
        ChatHelper.getInstance().logout()
        sendAccountBroadcast(context)
    }

    /**
     * Removes every live non-MainActivity ref and finishes those activities. Refs are collected
     * first and removed afterwards, so the list is not changed while it is being iterated. Returns
     * true only when nativePage equals the current app home page and a MainActivity is still
     * tracked.
     */
    fun closeNonMainActivities(nativePage: String? = null): Boolean {
        val activityRefs = ActivityCollector.getActivityRefs()
        if (isListNotEmpty(activityRefs)) {
            val needRemoveRefs = ArrayList<WeakReference<Activity>>()
            for (ref in activityRefs) {
                if (ref.get() != null && ref.get() !is MainActivity) {
                    needRemoveRefs.add(ref)
                }
            }

            for (ref in needRemoveRefs) {
                activityRefs.remove(ref)
                val activity = ref.get() as Activity?
                activity?.finish()
            }
        }

        // 当前为首页时，判断栈中是否已有主页
        if (nativePage == SharedPreferencesManager.getInstance().currentAppHome) {
            val allActivitieRefs = ActivityCollector.getActivityRefs()
            if (!allActivitieRefs.isEmpty()) {
                for (ref in allActivitieRefs) {
                    if (ref.get() is MainActivity) {
                        return true
                    }
                }
            }
        }

        return false
    }

    fun shareWebLink(
        context: Context,
        shareUrl: String, title: String, description: String,
        imgUrl: String, type: Int
    ) {
        // Empty title and description are replaced with defaults. GIF image URLs are blanked
        // before the thumbnail load. Whichever Glide callback runs, the page is shared once: with
        // the loaded bitmap, or with the bundled ico_haoyou drawable when loading fails.
        if (TextUtils.isEmpty(shareUrl)) {
            MsgUtil.showShortMessage(context, "分享链接为空")
            return
        }
        var tmpTitle = title
        if (TextUtils.isEmpty(title)) {
            tmpTitle = context.resources.getString(R.string.app_name_share)
        }
        var tmpDescription = description
        if (TextUtils.isEmpty(description)) {
            tmpDescription = "我用示例应用团队版分享了东西给你，快去看看吧！"
        }
        var targetImgUrl = imgUrl
        if (BaseGlideBuilder.getInstance()!!.isLoadGif(imgUrl)) {
            targetImgUrl = ""
        }
        GlideUtil.getInstance().loadImage(
            targetImgUrl + Constants.delimiterS,
                BaseGlideBuilder.getInstance()!!.TYPE_BITMAP, object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        val bitmap = BitmapFactory.decodeResource(
                            context.resources,
                            com.galbeto.tauna.R.drawable.ico_haoyou
                        )
                        WeChatHelper.shareWebpage(shareUrl, tmpTitle, tmpDescription, type, bitmap)
                    }

                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        WeChatHelper.shareWebpage(shareUrl, tmpTitle, tmpDescription, type, resource)
                    }

        })
    }

    /**
     * The share is started through WeChatHelper.shareImage and the callback runs right after. It
     * does not wait for the share result.
     */
    fun shareFile(
        context: Context,
        filePath: String, title: String, description: String, type: Int,
        callback: TransferActivity.FinishActivityCallback?
    ) {
        if (TextUtils.isEmpty(filePath)) {
            MsgUtil.showShortMessage(context, "分享的文件不存在")
            return
        }
        var tmpTitle = title
        if (TextUtils.isEmpty(title)) {
            tmpTitle = context.resources.getString(R.string.app_name_share)
        }
        val tmpDescription = if (TextUtils.isEmpty(description))
            "我用示例应用团队版分享了东西给你，快去看看吧！"
        else
            description
        WeChatHelper.shareImage(tmpTitle, tmpDescription, type, filePath)
        callback?.onFinish()
    }

    /**
     * The second sendBroadcast argument is a receiver permission, so only receivers that hold
     * Constants.broadcastAction get the intent.
     */
    private fun sendBroadcastAction(context: Context, action: String?) {
        if (TextUtils.isEmpty(action)) {
            return
        }
        val intent = Intent()
        intent.action = action
        context.sendBroadcast(intent, Constants.broadcastAction)
    }

    /**
     * Collects the names of all packages returned by getInstalledPackages and looks for an exact
     * match. A null list yields false.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageInstalled = context.packageManager.getInstalledPackages(
            0
        )
        val packageNameList = ArrayList<String>()
        if (packageInstalled != null) {
            for (i in packageInstalled.indices) {
                val pn = packageInstalled[i].packageName
                packageNameList.add(pn)
            }
        }

        return packageNameList.contains(packageName)
    }

    /**
     * Only "wechat" and "dingtalk" do anything; any other shareType, including an empty one,
     * returns silently. The dingtalk branch initializes DingTalkHelper before it checks the URL,
     * then fills the same defaults as shareWebLink.
     */
    fun shareByType(
        context: Context, shareUrl: String, title: String, description: String,
        imgUrl: String, type: Int, shareType: String
    ) {
        if (TextUtils.isEmpty(shareType)) {
            return
        }
        if (TextUtils.equals(shareType, "wechat")) {
            shareWebLink(context, shareUrl, title, description, imgUrl, type)
        } else if (TextUtils.equals(shareType, "dingtalk")) {
            DingTalkHelper.initialize(context)
            if (TextUtils.isEmpty(shareUrl)) {
                MsgUtil.showShortMessage(context, "分享链接为空")
                return
            }
            var tmpTitle = title
            if (TextUtils.isEmpty(title)) {
                tmpTitle = context.resources.getString(R.string.app_name_share)
            }
            var tmpDescription = description
            if (TextUtils.isEmpty(description)) {
                tmpDescription = "我用示例应用分享了东西给你，快去看看吧！"
            }
            DingTalkHelper.shareWebpage(context, shareUrl, tmpTitle, tmpDescription, imgUrl)
        }
    }

    fun shareQQNews(
        activity: Activity?,
        title: String,
        description: String,
        shareUrl: String,
        imgUrl: String,
        listener: BaseIUiListener
    ) {
        var title = title
        var description = description
        if (TextUtils.isEmpty(shareUrl)) {
            MsgUtil.showShortMessage(activity, "分享链接为空")
            return
        }
        if (TextUtils.isEmpty(title) && activity != null && activity.resources != null) {
            title = activity.resources.getString(R.string.app_name_share)
        }
        if (TextUtils.isEmpty(description)) {
            description = "我用示例应用分享了东西给你，快去看看吧！"
        }
        // Descriptions longer than 50 characters are cut to their first 50.
        if (description.length > 50) {
            description = description.substring(0, 50)
        }
        val helper = TencentHelper.getInstance()
        val appName = activity!!.resources.getString(R.string.app_name)
        helper.shareToQQWithType(
            activity, 1,
            shareUrl, title, description, imgUrl, "imageUrl",
            appName, listener
        )
    }

    /**
     * Refuses an empty link or an empty image list. Otherwise it applies the same title default
     * and 50-character cut as shareQQNews before passing everything to shareToQzone.
     */
    fun shareQQImageAlbum(
        activity: Activity,
        shareUrl: String,
        title: String,
        description: String,
        imgList: ArrayList<String>?,
        resultListener: BaseIUiListener
    ) {
        var title = title
        var description = description
        if (TextUtils.isEmpty(shareUrl)) {
            MsgUtil.showShortMessage(activity, "分享链接为空")
            return
        }
        if (imgList == null || imgList.size == 0) {
            MsgUtil.showShortMessage(activity, "分享的图片不能为空")
            return
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.resources.getString(R.string.app_name_share)
        }
        if (TextUtils.isEmpty(description)) {
            description = "我用示例应用分享了东西给你，快去看看吧！"
        }
        if (description.length > 50) {
            description = description.substring(0, 50)
        }
        TencentHelper.getInstance().shareToQzone(
            activity, shareUrl, title, description,
            imgList, resultListener
        )
    }

    fun shareQQImages(shareData: ShareParam, activity: Activity, resultListener: BaseIUiListener) {
        if (!TencentHelper.getInstance().isQQInstalled()) {
            MsgUtil.showShortMessage(activity, "您还没有安装QQ")
            return
        }
        if (shareData.imgList != null) {
            val newList = ArrayList<String>()
            val shareText = joinShareText("", shareData.content, shareData.targetUrl)
            for (imgUrl in shareData.imgList!!) {
                var imgName = imgUrl.replace("/", "_")
                imgName = imgName.replace(":", "")
                newList.add(FileUtils.getShareImgPath() + imgName)
            }
            TencentHelper.getInstance()
                .publishToQzone(activity, shareText, newList, resultListener)
        }
    }

    /**
     * Starts the component's launcher activity with FLAG_ACTIVITY_NEW_TASK once WeChatHelper
     * reports it installed.
     */
    fun openWeChatLauncher(shareData: ShareParam, activity: Activity, shareType: String) {
        if (!WeChatHelper.isWeChatInstalled()) {
            MsgUtil.showShortMessage(activity, "您还没有安装微信")
            return
        }
        val intent = Intent()
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        activity.startActivity(intent)
    }

    /**
     * The drawing cache of save_container is enabled before the dialog is shown, so the save
     * button can read the rendered card as a bitmap. After a successful save, a media scanner
     * broadcast for the file's URI lets the gallery pick it up.
     */
    fun showQrCodeDialog(activity: WeexActivity, shareData: ShareParam, bitmap: Bitmap) {
        val builder: AlertDialog.Builder
        val dialog: AlertDialog
        val inflater = View.inflate(activity, R.layout.qr_code_dialog_layout, null)
        val goodsName = inflater.findViewById(R.id.goods_name) as TextView
        val goodsImg = inflater.findViewById(R.id.goods_img) as ImageView
        val goodsPrice = inflater.findViewById(R.id.goods_price) as TextView
        val qrCodeImg = inflater.findViewById(R.id.qr_code_img) as ImageView
        val saveBtn = inflater.findViewById(R.id.save_btn) as Button
        val shareContainer = inflater.findViewById(R.id.save_container) as LinearLayout
        goodsName.text = shareData.goodsName
        goodsPrice.text = shareData.goodsPrice
        GlideUtil.getInstance().loadImage(
            activity,
                shareData.mainImgUrl, goodsImg, GlideUtil.getInstance()!!.getDefaultOptions()
        )
        qrCodeImg.setImageDrawable(BitmapDrawable(bitmap))
        shareContainer.isDrawingCacheEnabled = true
        shareContainer.buildDrawingCache()
        builder = AlertDialog.Builder(activity)
        builder.setView(inflater)
        builder.setCancelable(true)
        dialog = builder.create()
        saveBtn.setOnClickListener {
            val image = shareContainer.drawingCache
            val savePath = FileUtils.saveShareBitmap(image, shareData.mainImgUrl)
            if (!TextUtils.isEmpty(savePath)) {
                MsgUtil.showShortMessage(activity, "")
                activity.sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        FileUtils.getFileUri(File(savePath), activity)
                    )
                )
            }
            image.recycle()
            dialog.dismiss()
        }
        // Width and height are changed after show(), so they apply to the window that is actually
        // displayed: screen width minus 22dp, with content height.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val params = dialog.window!!.attributes
        params.width = ScreenUtil.getScreenWidth(activity) - AppUtil.dp2px(22f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
    }

    fun showPushDialog(activity: WeexActivity, shareData: ShareParam) {
        val builder: AlertDialog.Builder
        val dialog: AlertDialog
        val inflater = View.inflate(activity, R.layout.push_diglog_layout, null)
        val cancelBtn = inflater.findViewById(com.easemob.chat.R.id.cancel_btn) as TextView
        val sendText = inflater.findViewById(R.id.send_text) as TextView
        val contentInput = inflater.findViewById(R.id.content_input) as EditTextWithMaxNum
        val title = inflater.findViewById(R.id.title_input) as EditTextWithMaxNum
        // The content field takes at most 50 characters and the title at most 20, through
        // EditTextWithMaxNum.setMaxNum.
        val contnentMaxLimit = 50
        val titleMaxLimit = 20
        contentInput.setMaxNum(contnentMaxLimit)
        title.setMaxNum(titleMaxLimit)
        builder = AlertDialog.Builder(activity)
        builder.setView(inflater)
        builder.setCancelable(true)
        dialog = builder.create()
        cancelBtn.setOnClickListener { dialog.dismiss() }
        sendText.setOnClickListener {
        }
        title.setText(shareData.title)
        contentInput.setText(shareData.content)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val params = dialog.window!!.attributes
        params.width = ScreenUtil.getScreenWidth(activity) - AppUtil.dp2px(22f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
    }

    /**
     * Returns the string from MediaStore.insertImage, or "" when the file at imagePath cannot be
     * found.
     */
    fun insertImageToGallery(
        context: Context, imagePath: String,
        title: String, description: String
    ): String {
        try {
            return MediaStore.Images.Media.insertImage(context.contentResolver, imagePath, title, description)
        } catch (e: FileNotFoundException) {
        }

        return ""
    }

    /**
     * False for a null map, an empty key or a missing key; a key that is present with a null value
     * counts as present.
     */
    fun hasKey(map: Map<String, *>?, key: String): Boolean {
        return !(map == null || TextUtils.isEmpty(key) || !map.containsKey(key))
    }

    fun getTransactionTypeLabel(transactionType: String?): String {
        var label = ""

        // debit
        if (TextUtils.equals("2", transactionType) || TextUtils.equals("DEBIT", transactionType) || TextUtils.equals(
                "deposit",
                transactionType
            )
        ) {
            label = ""
            // credit
        } else if (TextUtils.equals("3", transactionType) || TextUtils.equals("CREDIT", transactionType) || TextUtils.equals(
                "credit",
                transactionType
            )
        ) {
            label = ""
        }

        return label
    }

    fun isListNotEmpty(list: List<*>?): Boolean {
        return !(list == null || list.isEmpty())
    }

    fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    // pending：待审核，fail：审核失败
    fun getAuditStatusText(status: String?): String {
        var statusText = ""
        if (TextUtils.equals(status, "pending")) {
            statusText = context.resources.getString(R.string.under_review)
        } else if (TextUtils.equals(status, "fail")) {
            statusText = context.resources.getString(R.string.verification_fail)
        }
        return statusText
    }

    /**
     * Returns null both for empty input and for an empty decoded result, so callers only need a
     * null check. For example, "a%20b" decodes to "a b".
     */
    fun urlDecode(targetUrl: String?): String? {
        if (!TextUtils.isEmpty(targetUrl)) {
            var decodeUrl: String? = null
            try {
                decodeUrl = URLDecoder.decode(targetUrl, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            if (!TextUtils.isEmpty(decodeUrl)) {
                return decodeUrl
            }
        }
        return null
    }

    /**
     * The confirmation shows the number as given, while dashes are removed for the tel: URI, so
     * "12-34" dials "1234". ACTION_DIAL opens the dialer and does not place the call.
     */
    fun dialPhoneNumber(activity: Activity, phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            return
        }
        val phoneValue = phone!!.replace("-", "")
        MsgUtil.confirm(
            activity, "确认要拨打电话：" + phone,
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneValue))
                    activity.startActivity(intent)
                    dialog.dismiss()
        })
    }

    /**
     * Reads the JSON list that refreshMetaData saved and returns the first entry whose uploadType
     * matches. A missing record, a parse failure (logged) or no match all return a new default
     * UploadPhotoType.
     */
    fun getUploadPhotoType(uploadType: String = "default"): UploadPhotoType {
        val typeRecords = SharedPreferencesManager.getInstance().uploadPhotoType
        if (TextUtils.isEmpty(typeRecords)) {
            return UploadPhotoType()
        }
        var typeList = ArrayList<UploadPhotoType>()
        try {
            typeList = Gson().fromJson<ArrayList<UploadPhotoType>>(typeRecords, object : TypeToken<ArrayList<UploadPhotoType>>() {
            }.type)
        } catch (e: JsonParseException) {
            ULog.logTagged(e.message)
        }

        if (typeList.isEmpty()) {
            return UploadPhotoType()
        }
        for (type in typeList) {
            if (uploadType == type.uploadType) {
                return type
            }
        }

        return UploadPhotoType()
    }

    /**
     * Clears the same stored state as logout but keeps the chat login and sends no broadcast.
     */
    fun clearUserSession(clearCache: Boolean = false) {
        if (clearCache) {
            CacheUtil.clearCache()
        }
        Net.clearCookies()
        SharedPreferencesManager.getInstance().clearUser()
        SharedPreferencesManager.getInstance().clearCreditAccountInfo()
    }

    /**
     * Only the device brand is lowercased, so callers must pass a lowercase brand: "xiaomi"
     * matches a device brand "Xiaomi", but "Xiaomi" does not.
     */
    fun isSameBrand(brand: String): Boolean {
        val deviceBrand = Build.BRAND.lowercase()

        return !(TextUtils.isEmpty(brand) || TextUtils.isEmpty(deviceBrand)) && TextUtils.equals(brand, deviceBrand)
    }

    /**
     * Values longer than 4 characters keep only their last 4 and are formatted through
     * card_no_prefix: "1234567890" passes "7890". Values of 4 characters or fewer come back
     * unchanged, and null or empty input gives "".
     */
    fun formatCardNumber(cardNumber: String?): String {
        var tailNumber = cardNumber
        if (!TextUtils.isEmpty(tailNumber)) {
            if (tailNumber!!.length > 4) {
                tailNumber = context.resources.getString(
                        R.string.card_no_prefix,
                        tailNumber.substring(tailNumber.length - 4, tailNumber.length)
                )
            }
        } else {
            tailNumber = ""
        }
        return tailNumber
    }

    /**
     * Passes the first 3 and last 4 characters to the masked resource string, so "12345678901"
     * passes "123" and "8901". Non-empty input must have at least 4 characters for the substrings.
     */
    fun formatMobilePhone(context: Context, phone: String?): String {
        return if (!TextUtils.isEmpty(phone)) context.resources.getString(
                R.string.mobile_phone_with_asterisks,
                phone!!.substring(0, 3),
                phone.substring(phone.length - 4, phone.length)
        ) else ""
    }

    /**
     * Divides by 1024 twice and rounds half-up to 2 decimals. For example, 1300000 gives 1.2397766
     * and then 1.24, and 1572864 gives exactly 1.5.
     */
    fun toMegabytes(value: Double): Double {
        return BigDecimal(value / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString().toDouble()
    }

    /**
     * The smsto: URI has no recipient, so the user picks one; the text goes in the sms_body extra.
     */
    fun sendSmsContent(context: Context, body: String) {
        val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        sendIntent.putExtra("sms_body", body)
        context.startActivity(sendIntent)
    }

    /**
     * Adds "#" when the string has none: "ff0000" becomes "#ff0000". When Color.parseColor rejects
     * the string, the error is logged and defaultColor is returned.
     */
    fun parseColorOr(defaultColor: Int, color: String?): Int {
        var retColor = defaultColor
        if (!TextUtils.isEmpty(color)) {
            var tmpColor = color
            if (!color!!.contains("#")) {
                tmpColor = "#" + color
            }
            try {
                retColor = Color.parseColor(tmpColor)
            } catch (e: Exception) {
                ULog.logVerbose(e.toString())
            }

        }
        return retColor
    }

    fun isGpsEnabled(context: Context): Boolean {
        val locationManager: LocationManager
        // Uses the application context, so no activity is kept by the lookup.
        locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun copyToClipboard(context: Context, text: String) {
        var clipboard: ClipboardManager? = null
        clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val textCd = ClipData.newPlainText(null, text)
        // Replaces the current primary clip with an unlabeled plain-text clip.
        clipboard.primaryClip = textCd
    }

    /**
     * Title and description come first only when at least one of them is non-empty. ("", "", u)
     * gives u, and ("T", "D", u) gives "T D u".
     */
    fun joinShareText(title: String, description: String, url: String): String {
        var shareText = ""
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
            shareText = title + " " + description + " "
        }
        shareText += url
        return shareText
    }

    /**
     * Province, city, district and street are written only when both province and city are
     * non-empty. The address is appended whenever singleItem is true.
     */
    fun joinNonNullParts(
        province: String?,
        city: String?,
        district: String?,
        street: String?,
        address: String?,
        singleItem: Boolean = false
    ): String {
        var isContain = false
        for (p in blankValues) {
            if (p == province) {
                isContain = true
                break
            }
        }
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            if (isContain) {
                builder.append(city)
                builder.append("")
                builder.append(district)
                builder.append(street)
            } else {
                builder.append(province)
                builder.append("")
                builder.append(city)
                builder.append("")
                builder.append(district)
                builder.append(street)
            }
        }
        if (singleItem) {
            builder.append(address)
        }
        val value = builder.toString()
        // StringBuilder writes a null argument as the text "null", and this replace removes those
        // occurrences.
        return value.replace("null".toRegex(), "")
    }

    /**
     * Only a successful response with data updates the stored credit account info; a failure
     * leaves the previous value in place.
     */
    fun checkSQFinanceAccount() {
        val walletApi = Net.getApi(WalletApi::class.java, true, "fauna")
        val result = walletApi.creditInfo
        Net.subscribeSimple(result, object : SimpleObserver<Result<CreditAccountInfo>>() {
            override fun onResult(result: Result<CreditAccountInfo>) {
                super.onResult(result)
                if (result.success && result.data != null) {
                    SharedPreferencesManager.getInstance().setCreditAccountInfo(result.data)
                }
            }
        })
    }

    /**
     * Errors from building or starting the intent, such as no app to handle it, are swallowed, so
     * the call has no effect when that happens. The same holds for openTencentMap and
     * openBaiduMap.
     */
    fun openAmapNavigation(
        context: Context, longitude: Double,
        latitude: Double, name: String
    ) {
        try {
            val intent = Intent()
            intent.setPackage("com.autonavi.minimap")
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("androidamap://viewMap?sourceApplication=" + context.packageName + "&poiname=" + name + "&lat=" + longitude + "&lon=" + latitude + "&dev=0")
            context.startActivity(intent)
        } catch (e: Exception) {
            // Do nothing
        }

    }

    fun openTencentMap(
        context: Context,
        startName: String,
        longitude: Double,
        latitude: Double,
        endName: String
    ) {
        try {
            val fromName: String
            // An empty start name is passed on as "".
            fromName = if (TextUtils.isEmpty(startName)) "" else startName
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(
                    "qqmap://map/routeplan?type=drive&from=" + fromName + "&fromcoord=CurrentLocation&to="
                        + endName + "&tocoord=" + longitude + "," + latitude + ""
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            // Do nothing
        }

    }

    fun openBaiduMap(
        context: Context, longitude: Double,
        latitude: Double, name: String, description: String
    ) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(
                    "baidumap://map/marker?location="
                        + longitude + "," + latitude + "&title=" + name + "&content=" + description + ""
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            // Do nothing
        }

    }

    /**
     * A "weex" host opens WeexActivity with the "name" query value as pageId and any "jsonParam"
     * value as initParams; without a name nothing happens. Any other host opens MainActivity on
     * the current app home page and finishes the calling activity. Both start for a result with
     * requestCode.
     */
    fun handleDeepLink(activity: BaseActivity?, data: Uri?, requestCode: Int) {
        if (activity == null || data == null) {
            return
        }
        when (data.host) {
            "weex" -> {
                val pageId = data.getQueryParameter("name")
                if (pageId != null) {
                    val bundle = Bundle()
                    bundle.putString("pageId", pageId)
                    val param = data.getQueryParameter("jsonParam")
                    if (param != null) {
                        bundle.putString("initParams", param)
                    }
                    val intent = Intent(activity, WeexActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivityForResult(intent, requestCode)
                    activity.overridePendingTransition(
                        R.anim.slide_in_right, R.anim
                            .activity_close_enter
                    )
                }
            }
            else -> {
                val bundle = Bundle()
                bundle.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtras(bundle)
                activity.startActivityForResult(intent, requestCode)
                activity.overridePendingTransition(
                    R.anim.slide_in_right, R.anim
                        .activity_close_enter
                )
                activity.finish()
            }
        }
    }

    /**
     * Starts five refreshes that run on their own, without waiting for each other. Because isAuto
     * is false, the version check only stores update data and shows no dialog.
     */
    fun refreshAllUserData(activity: BaseActivity?) {
        refreshMetaData()
        updateFaunaUserInfo(null, false)
        updateTaunaUserInfo()
        DoduoWeexDownloadUtil.getInstance().downloadMissions(0, null, null)
        checkAppVersion(activity, false)
    }

    /**
     * When the request succeeds with data, each non-empty field is saved for later readers.
     * sqlinkBaseUrl is given a trailing "/" and becomes taunaBaseUrlFromServer, which
     * serviceBaseUrl, normalizedBaseUrl and hostName read. uploadPhotoType is stored as JSON for
     * getUploadPhotoType.
     */
    fun refreshMetaData() {
        val metaApi = Net.getApi(AppMetaApi::class.java, true, "fauna")
        val result = metaApi.getMetaData()
        Net.subscribeSimple(result, object : SimpleObserver<Result<MetaDataInfo>>() {
            override fun onResult(result: Result<MetaDataInfo>) {
                super.onResult(result)
                if (result.success && result.data != null) {
                    val metaDataInfo = result.data!!
                    if (!TextUtils.isEmpty(metaDataInfo.cmdImUserName)) {
                        PreferenceManager.getInstance().setCmdImusername(metaDataInfo.cmdImUserName)
                    }
                    // The use-https flag is set only when the switch matches; any other value,
                    // including an empty one, clears it.
                    if (!TextUtils.isEmpty(metaDataInfo.newHttpsSwitch)
                        && "".equals(metaDataInfo.newHttpsSwitch, true)
                    ) {
                        SharedPreferencesManager.getInstance().setUseHttps(true)
                    } else {
                        SharedPreferencesManager.getInstance().clearUseHttps()
                    }
                    if (!TextUtils.isEmpty(metaDataInfo.sqlinkBaseUrl)) {
                        val sqlinkBaseUrl = if (metaDataInfo.sqlinkBaseUrl!!.endsWith("/"))
                            metaDataInfo.sqlinkBaseUrl
                        else
                            metaDataInfo.sqlinkBaseUrl + "/"
                        SharedPreferencesManager.getInstance().setTaunaBaseUrlFromServer(sqlinkBaseUrl)
                    }
                    if (isListNotEmpty(metaDataInfo.uploadPhotoType)) {
                        SharedPreferencesManager.getInstance().setUploadPhotoType(
                            Gson().toJson(metaDataInfo.uploadPhotoType))
                    }
                }
            }
        })
    }

    /**
     * When isNeedCallback is true, callback receives {"updateResult": "success"} only for a
     * successful response with data. Otherwise, including on a network error, it receives "fail".
     * User info is saved only on success.
     */
    fun updateFaunaUserInfo(callback: JSCallback?, isNeedCallback: Boolean) {
        val appService = Net.getApi(UserApi::class.java, true, "fauna")
        val result = appService.faunaUserInfo
        Net.subscribeSimple(result, object : SimpleObserver<Result<UserInfo>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                if (isNeedCallback) {
                    val failResult = HashMap<String, String>()
                    failResult.put("updateResult", "fail")
                    callback?.invoke(failResult)
                }
            }

            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                val resultMap = HashMap<String, String>()
                if (result.success && result.data != null) {
                    resultMap.put("updateResult", "success")
                    SharedPreferencesManager.getInstance().setUserInfo(result.data!!)
                } else {
                    resultMap.put("updateResult", "fail")
                }

                if (isNeedCallback) {
                    callback?.invoke(resultMap)
                }
            }
        })
    }

    private fun updateTaunaUserInfo() {
        val API = Net.getApi(UserApi::class.java, true, "fauna")
        val result = API.userInfo
        Net.subscribeSimple(result, object : SimpleObserver<Result<Any>>() {
            override fun onResult(result: Result<Any>) {
                super.onResult(result)
                if (result.success) {
                    // A successful response with null data stores nothing.
                    val payload = result.data ?: return
                    SharedPreferencesManager.getInstance().setTaunaUser(Gson().toJson(payload))
                }
            }
        })
    }

    /**
     * A null activity skips the request entirely. On success with data, the download URL, MD5 and
     * the serialized info (cached under "updateData") are always stored. The update dialog follows
     * only when isAuto is true.
     */
    fun checkAppVersion(activity: BaseActivity?, isAuto: Boolean) {
        if (activity == null) {
            return
        }
        val api = Net.getApi(AppApi::class.java, true, "fauna")
        val result = api.getAutoUpdateInfo()
        Net.subscribeSimple(result, object : SimpleObserver<Result<AutoUpdateInfo>>(activity) {
            override fun onResult(result: Result<AutoUpdateInfo>) {
                super.onResult(result)
                if (result.success) {
                    val data = result.data
                    if (data != null) {
                        SharedPreferencesManager.getInstance().setDownloadUrl(data.downloadUrl)
                        SharedPreferencesManager.getInstance().setDownloadMd5(data.md5)
                        CacheUtil.setUrlCache(Base64Util.objectToString(data), "updateData")
                        if (isAuto) {
                            handleAppUpdate(data, activity)
                        }
                    }
                } else {
                    ULog.logVerbose(result.errorMsg)
                }
            }
        })
    }

    /**
     * Shows the dialog only when the server versionCode is newer than BuildInfo.versionCode. It is
     * marked forced when lastForcedVersionCode is also newer: with current 40, server "42" and
     * forced "41", isForced becomes "Y". Both codes must be numeric, or parseInt throws.
     */
    private fun handleAppUpdate(data: AutoUpdateInfo, activity: BaseActivity) {
        val inexistentVersion = data.versionCode
        val result = if (TextUtils.isEmpty(inexistentVersion)) 0 else Integer.parseInt(inexistentVersion)
        if (!TextUtils.isEmpty(data.versionCode) && result > BuildInfo.versionCode) {
            if (!TextUtils.isEmpty(data.lastForcedVersionCode)) {
                val forcedVersion = data.lastForcedVersionCode
                val fResult = Integer.parseInt(forcedVersion)
                if (fResult > BuildInfo.versionCode) {
                    data.isForced = "Y"
                }
            }
            val updateStatus = AppUpdateStatus()
            // Only a WeexActivity can be put into forced-update mode here; other activities just
            // get the dialog.
            if (TextUtils.equals(data.isForced, "Y") && activity is WeexActivity) {
                activity.setForceUpdate(true)
            }
            AppUpdateUtil.instance.showUpdateDialog(activity, data, updateStatus, 8)
        } else {
            activity.showShortMessage("当前为最新版本")
        }
    }

    /**
     * Handles the update dialog's buttons. An APK that already exists on disk is installed and
     * checked against the MD5; otherwise a download named versionName plus ".apk" starts. The
     * downloading state is saved to preferences as it changes.
     */
    private class AppUpdateStatus : AppUpdateStatusInterface {

        override fun onUpdateClick(dialog: DialogInterface, data: AutoUpdateInfo, apkFile: File?) {
            if (apkFile != null && apkFile.exists()) {
                AppUpdateUtil.instance.installApk(
                        apkFile, TaunaApplication.instance.context,
                        data.md5
                )
            } else {
                // From Lollipop on, the white logo drawable is used as the download icon, and
                // older versions use the mipmap logo.
                val resId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    R.drawable.icon_logo_white
                else
                    R.mipmap.icon_logo
                AppUpdateUtil.instance.updateApp(
                    data, data.versionName + ".apk",
                    TaunaApplication.instance.context,
                        TaunaApplication.instance.context.resources.getString(R.string.app_name),
                    resId,
                        BuildInfo.isDebug
                )
            }
            dialog.dismiss()
        }

        override fun onUpdatingChanged(isUpdating: Boolean) {
            SharedPreferencesManager.getInstance().setUpdateDownloading(isUpdating)
        }

        override fun onCancelClick(dialog: DialogInterface, data: AutoUpdateInfo) {
            dialog.dismiss()
        }

    }

    /**
     * initInstance must run once before any accessor is used, or requireInstance throws. Both
     * creation and the null check are synchronized, so concurrent first calls create only one
     * instance.
     */
    companion object {
        private var cachedInstance: DoduoCommonUtil? = null

        @JvmStatic
        @Synchronized
        fun initInstance(context: Context) {
            if (cachedInstance == null) {
                cachedInstance = DoduoCommonUtil(context)
            }
        }

        @JvmStatic
        @Synchronized
        fun requireInstance(): DoduoCommonUtil {
            if (cachedInstance == null) {
                throw RuntimeException("Please init DoduoCommonUtil first!")
            }
            return cachedInstance as DoduoCommonUtil
        }

        /** The accessor names callers use. */
        @JvmStatic
        fun getInstance() = requireInstance()
        val instance: DoduoCommonUtil
            @JvmName("instance") get() = requireInstance()
    }
}
