/*
 * Bootstraps every process-wide service when the app process starts, all from onCreate in a fixed
 * order. It first publishes the instance and its contexts, exits early inside the LeakCanary
 * analyzer process, then sets up chat, the Weex engine with its custom modules and components,
 * utility singletons, logging, analytics and brand-specific push. The companion accessors hand out
 * the instance stored at the top of onCreate. As the chat layer's TryLoginChat callback,
 * tryLoginChat rebuilds the IM user through getEaseUser, which lazily fills it from stored user
 * info.
 */
package com.galbeto.tauna.config

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.support.v7.app.AppCompatDelegate

import cn.magicwindow.MLink
import cn.magicwindow.MWConfiguration
import cn.magicwindow.MagicWindowSDK
import cn.magicwindow.Session

import com.easemob.chat.ChatHelper
import com.easemob.easeui.domain.EaseUser
import com.facebook.stetho.Stetho
import com.mcxiaoke.packer.helper.PackerNg
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.squareup.leakcanary.LeakCanary
import com.taobao.weex.InitConfig
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.common.WXException
import com.umeng.analytics.MobclickAgent
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.CacheUtil
import com.galbeto.fauna.util.CommonLog
import com.galbeto.fauna.util.CommonSharedPreferenceManager
import com.galbeto.fauna.util.DataCleanUtil
import com.galbeto.fauna.util.FileUtils
import com.galbeto.fauna.util.GlideUtil
import com.galbeto.fauna.util.SnackbarUtilKT
import com.galbeto.fauna.vincode.PlateUtil
import com.galbeto.fauna.vincode.VinUtil
import com.galbeto.fauna.weex.component.EChartsComponent
import com.galbeto.fauna.weex.component.MarqueeComponent
import com.galbeto.fauna.weex.component.webview.WXWebViewModule
import com.galbeto.fauna.weex.websocket.FaunaWebSocketAdapterFactory
import com.galbeto.flora.library.wechat.WeChatHelper
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.push.UPushUtils
import com.galbeto.tauna.util.DoDuoChatUtils
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.DoduoErrorHandler
import com.galbeto.tauna.util.TencentHelper
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.util.log.LoganUtil
import com.galbeto.tauna.weex.CarPartsComponent
import com.galbeto.tauna.weex.CarPartsUtil
import com.galbeto.tauna.weex.DoduoWXWeb
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil
import com.galbeto.tauna.weex.DoduoWeexImageAdapter
import com.galbeto.tauna.weex.DoduoWeexModule
import com.galbeto.tauna.weex.PlateComponent
import com.galbeto.tauna.weex.VinCodeComponent

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException

open class TaunaApplication : MultiDexApplication(), ChatHelper.TryLoginChat {

    /**
     * Assigned at the start of onCreate together with mApplication; reading either before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    lateinit var mApplication: Application
    /**
     * Stays null if onCreate returns early in the analyzer process.
     */
    private var chatHelper: ChatHelper? = null
    private var easeUser: EaseUser? = null    //当前登录人
    /**
     * Chosen against the debug variants by the isDebug flag when Xiaomi push is initialised.
     */
    private val xiaomiAppId = "YOUR_XIAOMI_APP_ID"
    private val xiaomiAppKey = "YOUR_XIAOMI_APP_KEY"
    private val xiaomiDebugAppId = "YOUR_XIAOMI_DEBUG_APP_ID"
    private val xiaomiDebugAppKey = "YOUR_XIAOMI_DEBUG_APP_KEY"

    /** Callers read the application context as `context`. */
    val context: Context
        get() = mContext

    companion object {
        /**
         * Written in onCreate before the analyzer-process check, so it is set even in that
         * process.
         */
        private var cachedInstance: TaunaApplication? = null

        @JvmStatic
        fun requireInstance(): TaunaApplication {
            // The `!!` throws NullPointerException if called before onCreate has run.
            return cachedInstance!!
        }

        /** The accessor names callers use: `getInstance()`, `getApp()` (Java) and `instance`. */
        @JvmStatic
        fun getInstance() = requireInstance()
        @JvmStatic
        fun getApp() = requireInstance()
        /**
         * The JvmName makes the Java getter `instance()` instead of `getInstance()`, which would
         * clash with the function above.
         */
        val instance: TaunaApplication
            @JvmName("instance") get() = requireInstance()
    }

    /**
     * Needs mContext and mApplication already assigned; SDK logging follows the debug flag,
     * annotated deep-link handlers are registered, and session tracking is attached to the
     * Application.
     */
    private fun initMagicWindow() {
        //初始化魔窗
        val configuration = MWConfiguration(mContext)
        configuration.setLogEnable(BuildInfo.getInstance().isDebug)
        configuration.setPageTrackWithFragment(true)
        MagicWindowSDK.initSDK(configuration)

        MLink.getInstance(mContext).registerWithAnnotation(mContext)
        Session.setAutoSession(mApplication)
    }

    private fun initRxErrorHandler() {
        // Handles errors RxJava cannot deliver to a subscriber. For example, an
        // UndeliverableException wrapping an IOException is unwrapped to the IOException and
        // silently dropped.
        RxJavaPlugins.setErrorHandler { throwable ->
            var handlerThrowable = throwable
            if (handlerThrowable is UndeliverableException) {
                // The cause may be null, in which case no check below matches and the error is
                // only logged.
                handlerThrowable = throwable.cause
            }
            // Any throwable not matched by these checks is also logged without being rethrown.
            if (handlerThrowable is IOException || handlerThrowable is InterruptedException) {
                // ignored
                return@setErrorHandler
            }
            if (handlerThrowable is NullPointerException || handlerThrowable is IllegalArgumentException) {
                // forwarded to the thread's uncaught exception handler
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), handlerThrowable)
                return@setErrorHandler
            }
            // Treated the same way as the previous group.
            if (handlerThrowable is IllegalStateException) {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), handlerThrowable)
                return@setErrorHandler
            }
            // Logs the original throwable, wrapper included, and only shows in debug builds
            // because of the Logger adapter's isLoggable.
            Logger.e(throwable, "Undeliverable exception received")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes in secondary dex files load when onCreate
        // first uses them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Set first so anything started during initialisation can already reach the application
        // through the companion accessors.
        cachedInstance = this
        mContext = applicationContext
        mApplication = this

        //初始化LeakCanary
        if (LeakCanary.isInAnalyzerProcess(mContext)) {
            // Skipping the rest keeps the heap-analysis process from starting chat, Weex,
            // analytics or push.
            return
        }
        LeakCanary.install(mApplication)

        //初始化环信
        chatHelper = ChatHelper.getInstance()
        if (BuildInfo.getInstance().isDebug) {
            chatHelper!!.init(mContext, null, 0)
        } else {
            chatHelper!!.init(mContext, null, 0)
        }
        // Registers this object so the chat layer can call back into tryLoginChat.
        chatHelper!!.setTryLoginChat(this)

        // The market channel is passed to both Umeng analytics and UPush below.
        val channel = PackerNg.getMarket(mContext)

        var builder = InitConfig.Builder()
        // The engine must be initialised before modules and components are registered in the block
        // that follows.
        WXSDKEngine.initialize(this,
                builder
                        .setImgAdapter(DoduoWeexImageAdapter(mContext))
                        .setWebSocketAdapterFactory(FaunaWebSocketAdapterFactory())
                        .build())
        // All registrations share one try, so a WXException skips every registration after the one
        // that failed.
        try {
            WXSDKEngine.registerModule("event", DoduoWeexModule::class.java)
            WXSDKEngine.registerComponent("web", DoduoWXWeb::class.java)
            WXSDKEngine.registerComponent("marqueetext", MarqueeComponent::class.java)
            WXSDKEngine.registerComponent("charts", EChartsComponent::class.java)
            WXSDKEngine.registerComponent("drawpart", CarPartsComponent::class.java)
            WXSDKEngine.registerComponent("vinCode", VinCodeComponent::class.java)
            WXSDKEngine.registerComponent("plateNumber", PlateComponent::class.java)
            WXSDKEngine.registerModule("webview", WXWebViewModule::class.java)
        } catch (e: WXException) {
            e.printStackTrace()
        }

        if (BuildInfo.getInstance().isDebug) {
            WXEnvironment.sRemoteDebugMode = true
        }

        // SharedPreferencesManager must be ready before getEaseUser reads from it, and
        // DoduoCommonUtil before the Glide options and push brand checks use its instance.
        SharedPreferencesManager.init(mContext)
        DoduoCommonUtil.initInstance(mContext)
        CommonSharedPreferenceManager.init(mContext)
        FileUtils.init(mContext)
        CacheUtil.init(mContext)
        AppUtil.init(mContext)
        DataCleanUtil.init(mContext)
        SnackbarUtilKT.init(mContext)
        try {
            // A failure here is only printed; startup continues.
            SnackbarUtilKT.disableAccessibility(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //初始化Glide工具类
        GlideUtil.init(mContext, DoduoCommonUtil.getInstance().plainImageOptions)

        WeChatHelper.init(mContext, "YOUR_WECHAT_APP_ID")
        TencentHelper.getInstance().initTencent(mContext, "YOUR_QQ_APP_ID")

        //初始化Logger
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(0)
                .showThreadInfo(false)
                .methodOffset(2)
                .tag("tauna")
                .build()
        // isLoggable returns the debug flag for every priority and tag, so release builds print
        // nothing through Logger.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return BuildInfo.getInstance().isDebug
            }
        })

        //初始化Stetho
        if (BuildInfo.getInstance().isDebug) {
            // Stetho's dumpapp and WebKit inspector are set up only in debug builds.
            val initializerBuilder = Stetho.newInitializerBuilder(mContext)
            Stetho.initialize(initializerBuilder
                    .enableDumpapp(
                            Stetho.defaultDumperPluginsProvider(mContext))
                    .enableWebKitInspector(
                            Stetho.defaultInspectorModulesProvider(mContext))
                    .build())
        }

        initRxErrorHandler()
        initMagicWindow()

        // Gated on isEnabled rather than isDebug: when it is off, Umeng is only put into debug
        // mode and never started with the app key.
        if (BuildInfo.getInstance().isEnabled) {
            MobclickAgent.setDebugMode(false)
            MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL)
            MobclickAgent.startWithConfigure(MobclickAgent.UMAnalyticsConfig(mContext, "YOUR_UMENG_APP_KEY", channel))
        } else {
            MobclickAgent.setDebugMode(true)
        }
        // Applies whichever branch above ran.
        MobclickAgent.openActivityDurationTrack(true)

        CarPartsUtil.initSdk(mApplication)
        DoduoWeexDownloadUtil.getInstance().apply {
            init(mContext, BuildInfo.getInstance().isDebug)
        }

        LoganUtil.initLogan()
        // Reading the property only forces the handler object to be created.
        DoduoErrorHandler.instance

        //初始化VIN码识别工具
        VinUtil.getInstance().init("YOUR_VIN_SDK_KEY", "SV_ID_VIN_MOBILE", BuildInfo.getInstance().isDebug)
        // Takes the same key string as the VIN initialisation above.
        PlateUtil.getInstance().init("YOUR_VIN_SDK_KEY")

        CommonLog.setDebug(BuildInfo.getInstance().isDebug)

        // On Xiaomi devices PushUtils starts with the debug or release id and key, Huawei and
        // Honor devices get no push setup here, and all other brands use UPush with the market
        // channel. Any exception only logs its message.
        try {
            if (DoduoCommonUtil.getInstance().isSameBrand("xiaomi")) {
                PushUtils.init(mContext, if (BuildInfo.getInstance().isDebug) xiaomiDebugAppId else xiaomiAppId, if (BuildInfo.getInstance().isDebug) xiaomiDebugAppKey else xiaomiAppKey)
            } else if (!DoduoCommonUtil.getInstance().isSameBrand("huawei") && !DoduoCommonUtil.getInstance().isSameBrand("honor")) {
                UPushUtils.init(mContext, channel)
            }
        } catch (e: Exception) {
            ULog.d(e.message)
        }

        // Allows vector drawables to be inflated from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The chat layer asks for it when the IM session is gone (signature expired, list opened while
     * signed out): the stored user signs in to IM again.
     */
    override fun tryLoginChat() {
        // With no stored user, nothing is attempted.
        val user = getEaseUser() ?: return
        DoDuoChatUtils.instance.loginIm(user.imUserName, user.password, null)
    }

    /**
     * Replaces the cached user, so later getEaseUser calls return this object without reading
     * preferences again.
     */
    fun setEaseUser(chatUser: EaseUser) {
        this.easeUser = chatUser
    }

    /**
     * Builds the user lazily from stored user info and caches it. If no info is stored, it returns
     * null and tries again on the next call. Throws if SharedPreferencesManager has no instance.
     */
    fun getEaseUser(): EaseUser? {
        if (null == easeUser) {
            val userInfo = SharedPreferencesManager.getInstance()!!.userInfo
            if (null != userInfo) {
                easeUser = EaseUser(userInfo.getImUsername())
                easeUser!!.setAvatar(userInfo.getUserPhoto())
                easeUser!!.storeId = userInfo.getStoreId()
                easeUser!!.userType = userInfo.getSellerType()
                easeUser!!.nickName = userInfo.getNickName()
                easeUser!!.setPassword(userInfo.getImPassword())
            }
        }
        return easeUser
    }
}
