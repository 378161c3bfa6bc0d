/*
 * Sets up vendor push clients and sends a push payload to a screen. init registers Xiaomi push
 * only in the main process and installs a Xiaomi logger. initHuaweiPush builds one shared Huawei
 * client the first time, requests a token once it connects, and connects it again on every call.
 * The companion keeps that client and a weak reference to the latest activity, which the client's
 * failure listener uses to show resolutions. handlePushMessage parses JSON into a PushInfo, fills
 * in defaults, and picks MainActivity, WebPageActivity or WeexActivity from the resulting name.
 */
package com.galbeto.tauna.push

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.api.HuaweiApiClient
import com.huawei.hms.support.api.push.HuaweiPush
import com.xiaomi.mipush.sdk.MiPushClient
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.common.WebPageActivity
import com.easemob.easeui.domain.PushInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.ULog
import java.lang.ref.WeakReference

class PushUtils {
    companion object {
        @JvmStatic
        var huaweiApiClient: HuaweiApiClient? = null
            /**
             * Only initHuaweiPush assigns the client, and it stays null until that first call.
             * Other code reads it through the property or getPushApiClient.
             */
            private set
        @JvmStatic
        fun getPushApiClient() = huaweiApiClient

        // Activity from the latest initHuaweiPush call, used to show error resolutions
        private var currentActivity: WeakReference<Activity>? = null

        // True when running in the app's own process (pid and process name match the package)
        private fun isMainProcess(context: Context): Boolean {
            // A null ActivityManager or no matching process entry both give false, and Xiaomi
            // registration is then skipped.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (am != null) {
                val processInfos = am.runningAppProcesses
                val mainProcessName = context.packageName
                val myPid = android.os.Process.myPid()
                for (info in processInfos) {
                    // Matching the name as well as the pid means a process of this app that is
                    // named differently from the package is not treated as main.
                    if (info.pid == myPid && mainProcessName == info.processName) {
                        return true
                    }
                }
                return false
            }
            return false
        }

        @JvmStatic
        fun init(context: Context, appId: String, appKey: String) {
            val isMainProcess = isMainProcess(context)
            if (isMainProcess) {
                MiPushClient.registerPush(context, appId, appKey)
            }
            // Unlike registration, the logger is installed in every process. Only log calls that
            // carry a throwable are written, at error level under a fixed tag.
            com.xiaomi.mipush.sdk.Logger.setLogger(context, object : com.xiaomi.channel.commonutils.logger.LoggerInterface {
                override fun setTag(tag: String?) {
                    // ignored
                }

                override fun log(content: String?, t: Throwable?) {
                    Log.e("vendorapp", content)
                }

                override fun log(content: String?) {
                    // ignored
                }
            })
        }

        @JvmStatic
        fun initHuaweiPush(context: Context, activity: Activity) {
            // The client is built once and reused. Its failure listener resolves against
            // the activity from the latest call.
            currentActivity = WeakReference(activity)
            if (huaweiApiClient == null) {
                huaweiApiClient = HuaweiApiClient.Builder(context)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(object : HuaweiApiClient.ConnectionCallbacks {
                            override fun onConnected() {
                                ULog.logWarning("===================huawei : HuaweiApiClient 连接成功")
                                // Connection is checked again before the token request. The
                                // request's result callback is empty, so the token is not read in
                                // this method.
                                if (huaweiApiClient!!.isConnected) {
                                    ULog.logWarning("===================huawei : 异步接口获取push token")
                                    val pendingResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient)
                                    pendingResult.setResultCallback { }
                                } else {
                                    ULog.logWarning("===================huawei : 获取token失败，原因：HuaweiApiClient未连接")
                                }
                            }

                            override fun onConnectionSuspended(i: Int) {
                                ULog.logWarning("===================huawei : HuaweiApiClient 连接断开")
                            }
                        })
                        .addOnConnectionFailedListener({ connectionResult ->
                            ULog.logWarning("===================huawei : HuaweiApiClient连接失败，错误码：" + connectionResult.errorCode)
                            val errorCode = connectionResult.errorCode
                            // Only user-resolvable errors show a resolution; other errors are only
                            // logged.
                            if (HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                                ULog.logWarning("===================huawei : resolveError")
                                // If the activity has already been collected, the reference is
                                // empty and the error is left unresolved.
                                val target = currentActivity?.get()
                                if (target != null) {
                                    HuaweiApiAvailability.getInstance().resolveError(target,
                                            errorCode, Constants.HUAWEI_RESOLVE_ERROR_REQUEST_CODE)
                                }
                            }
                        })
                        .build()
            }
            // connect runs on every call, including when the client already existed, and uses the
            // activity passed in this time.
            huaweiApiClient!!.connect(activity)
        }

        @JvmStatic
        fun handlePushMessage(context: Context, extra: String) {
            // Gson returns null for empty input, which falls through to the default PushInfo
            // below. Malformed JSON throws out of this method.
            val pushInfo = Gson().fromJson(extra, PushInfo::class.java)
            val intent = Intent()
            val info = pushInfo ?: PushInfo().apply {
                code = "weex"
                name = SharedPreferencesManager.instance.currentAppHome
            }
            // A parsed object can still lack fields, so code and name each get the same defaults
            // separately.
            if (info.code == null) {
                info.code = "weex"
            }
            if (info.name == null) {
                info.name = SharedPreferencesManager.instance.currentAppHome
            }
            val bundle = Bundle()

            // For example, code "url" with a non-empty url renames the page to the web page name
            // and bundles webUrl, which later selects WebPageActivity. With an empty url, name
            // keeps its parsed or default value.
            when (info.code) {
                "url" -> {
                    if (!TextUtils.isEmpty(info.url)) {
                        info.name = Constants.webPageName
                        bundle.putString("webUrl", info.url)
                    }
                }
                "weex" -> {
                    if (!TextUtils.isEmpty(info.name)) {
                        bundle.putString("pageId", info.name)
                    }
                    if (!TextUtils.isEmpty(info.jsonParam)) {
                        bundle.putString("initParams", info.jsonParam)
                    }
                }
                else -> {
                    // Unknown codes always bundle the home page id. The target activity is still
                    // chosen from info.name below, so it may not be MainActivity.
                    bundle.putString("pageId", SharedPreferencesManager.instance.currentAppHome)
                }
            }
            // A name equal to the stored home page is checked first. Any name that is neither home
            // nor the web page name, including one from an unknown code, opens WeexActivity.
            if (info.name == SharedPreferencesManager.instance.currentAppHome) {
                intent.setClass(context, MainActivity::class.java)
            } else if (info.name == Constants.webPageName) {
                intent.setClass(context, WebPageActivity::class.java)
            } else {
                intent.setClass(context, WeexActivity::class.java)
            }
            // NEW_TASK lets a context that is not an activity start the screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtras(bundle)
            // After the launch, the slide transition runs only when the context is an Activity.
            // The safe cast skips it for other contexts.
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.activity_close_enter)
        }
    }
}
