/*
 * Bridges calls from Weex pages to native Android features. A single handleEvent entry takes an
 * event name, a parameter map and an optional JS callback, then branches on the name to navigate
 * between activities, share, pay, scan, locate, manage debug settings, query car parts and report
 * device and user state. The branches work through the Weex instance's context, cast to
 * BaseActivity or WeexActivity, and many send results back by invoking the callback with a map or
 * object. Shared state lives outside the module: the SharedPreferencesManager singleton, the
 * ActivityCollector stack with its clearTaskFlag, and the WeexActivity host, which stores
 * callbacks for results that arrive later. The only field kept here is the share popup, which the
 * share event creates and its own option actions dismiss.
 */
package com.galbeto.tauna.weex

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity

import cn.magicwindow.common.util.JSONUtils

import com.alibaba.fastjson.JSON
import com.easemob.chat.ui.ChatActivity
import com.easemob.chat.ui.ChatConversationActivity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mj.sdk.core.model.PartBean
import com.mj.sdk.function_vin.VINResponseBean
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.tencent.imsdk.TIMConversationType
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.galbeto.fauna.mvvmtool.command.ReplyCommand
import com.galbeto.fauna.scanner.CaptureActivity
import com.galbeto.fauna.util.CommonSharedPreferenceManager
import com.galbeto.fauna.util.DataCleanUtil
import com.galbeto.fauna.vincode.VinUtil
import com.galbeto.fauna.weex.base.WeexModule
import com.galbeto.flora.library.wechat.WeChatHelper
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.SecondaryWeexActivity
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.common.PhotoGalleryActivity
import com.galbeto.tauna.activity.common.WebPageActivity
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.galbeto.tauna.activity.store.ModifyStoreAddressActivity
import com.galbeto.tauna.activity.store.StoreNavigateActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.PayInfo
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.ShareParam
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.entity.WeexNativeInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.LocationUtil
import com.galbeto.tauna.util.ShareUtils
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.util.WxUploadPhotoUtil
import com.galbeto.tauna.util.WxUtils
import com.galbeto.tauna.util.alipay.AlipayHelper
import com.galbeto.tauna.util.log.LoganUtil
import com.galbeto.tauna.util.popView
import com.galbeto.tauna.widget.SharePopWindow

import io.reactivex.functions.Action

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Relies on mWXSDKInstance, inherited from WeexModule, for the page's context and for firing
 * global events back to the page.
 */
class DoduoWeexModule : WeexModule() {

    /**
     * Holds the popup built by the latest share event. The option actions registered in that event
     * dismiss it, which works because the field is assigned before the popup is shown and before
     * any action can fire. Reading it before any share event would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharePopWindow: SharePopWindow


    /**
     * Dispatches on eventName by comparing it with the names of WeexEventNameEnum constants. A
     * null name returns at once, and an unmatched name falls into the empty else branch. params
     * may be null, and most branches test the keys they read with hasKey or containsKey before
     * use, returning early when a required key is absent.
     */
    override fun handleEvent(eventName: String?, params: Map<String, *>?, callback: JSCallback?) {
        when (eventName ?: return) {
            WeexEventNameEnum.getNativeInfo.name -> {
                // Without a callback there is nowhere to deliver the snapshot, so none of it is
                // built.
                if (callback == null) return
                val weexNativeInfo = WeexNativeInfo()
                // Login state comes only from the stored user. When no user is stored, isLogin and
                // the user fields keep the defaults of WeexNativeInfo.
                val userInfo: UserInfo? = SharedPreferencesManager.instance.currentUserInfo
                if (userInfo != null) {
                    try {
                        // The whole user object is also sent as a JSON string, in addition to the
                        // individual fields copied below.
                        weexNativeInfo.userInfo = Gson().toJson(userInfo)
                    } catch (e: JsonParseException) {
                        e.printStackTrace()
                    }
                    weexNativeInfo.isLogin = true
                    weexNativeInfo.userId = userInfo.id
                    weexNativeInfo.userMobile = userInfo.mobilePhone
                    weexNativeInfo.setUserType(userInfo.sellerType)
                    weexNativeInfo.setCurRayStoreId(userInfo.curRayStoreId)
                    weexNativeInfo.storeName = userInfo.storeNickName
                }
                weexNativeInfo.chooseCityId = SharedPreferencesManager.instance.getChooseCityId()
                weexNativeInfo.chooseCityName = SharedPreferencesManager.instance.chooseCity
                // Example: a device reporting brand B, model M and release 12 produces
                // "Android|B|M|12".
                weexNativeInfo.osVersion = "Android|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE
                val commonSPM = CommonSharedPreferenceManager.getInstance()
                weexNativeInfo.deviceId = commonSPM.imei

                weexNativeInfo.system = "android"
                if (BuildInfo.isDebug) {
                    weexNativeInfo.env = "debug"
                } else {
                    weexNativeInfo.env = "prd"
                }
                weexNativeInfo.appVersion = BuildInfo.versionName
                // The same isUseHttps switch picks both base URLs. When it is set, webBaseUrl and
                // serviceBaseUrl are used; otherwise serviceAddress and normalizedBaseUrl are
                // used.
                if (SharedPreferencesManager.instance.isUseHttps) {
                    weexNativeInfo.faunaBaseUrl = DoduoCommonUtil.instance.webBaseUrl
                } else {
                    weexNativeInfo.faunaBaseUrl = DoduoCommonUtil.instance.serviceAddress
                }
                weexNativeInfo.taunaUserInfo = SharedPreferencesManager.instance.taunaUser
                if (SharedPreferencesManager.instance.isUseHttps) {
                    weexNativeInfo.taunaBaseUrl = DoduoCommonUtil.instance.serviceBaseUrl
                } else {
                    weexNativeInfo.taunaBaseUrl = DoduoCommonUtil.instance.normalizedBaseUrl
                }
                weexNativeInfo.taunaSessionId = Net.getSessionId("tauna")
                // The cache size is the sum of the byte sizes of the internal and external cache
                // folders, passed to toMegabytes as a Double. Without a context the field keeps
                // its default.
                if (mWXSDKInstance != null && mWXSDKInstance.context != null) {
                    weexNativeInfo.cacheSize = DoduoCommonUtil.instance.toMegabytes((DataCleanUtil.getFolderSize(mWXSDKInstance.context.cacheDir)
                            + DataCleanUtil.getFolderSize(mWXSDKInstance.context.externalCacheDir)).toDouble())
                }
                // The three push checks run in order, and each non-empty id overwrites the one
                // before it. If all three are registered, the Huawei id and channel are sent;
                // MiPush beats Umeng when Huawei is absent.
                if (!TextUtils.isEmpty(SharedPreferencesManager.instance.getUmengRegistrationId())) {
                    weexNativeInfo.setJpushId(SharedPreferencesManager.instance.getUmengRegistrationId())
                    weexNativeInfo.setPushType(Constants.umengChannel)
                }
                if (!TextUtils.isEmpty(SharedPreferencesManager.instance.getMipushRegistrationId())) {
                    weexNativeInfo.setJpushId(SharedPreferencesManager.instance.getMipushRegistrationId())
                    weexNativeInfo.setPushType(Constants.miPushChannel)
                }
                if (!TextUtils.isEmpty(SharedPreferencesManager.instance.huaweiRegistrationId)) {
                    weexNativeInfo.setJpushId(SharedPreferencesManager.instance.huaweiRegistrationId)
                    weexNativeInfo.setPushType(Constants.hwPushChannel)
                }

                // Coordinates are sent only when both stored strings are present. If
                // Double.valueOf cannot parse a value, the exception is caught, and lat, lon or
                // both keep what was set before the failure.
                if (!TextUtils.isEmpty(SharedPreferencesManager.instance.locationLatitude)
                        && !TextUtils.isEmpty(SharedPreferencesManager.instance.locationLongitude)) {
                    try {
                        weexNativeInfo.lat = java.lang.Double.valueOf(SharedPreferencesManager.instance.locationLatitude)
                        weexNativeInfo.lon = java.lang.Double.valueOf(SharedPreferencesManager.instance.locationLongitude)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Only the landscape and portrait request values are mapped. Any other requested
                // orientation leaves screenOrientation unset. The host is cast to BaseActivity
                // here.
                when ((mWXSDKInstance.context as BaseActivity).requestedOrientation) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> weexNativeInfo.screenOrientation = "LANDSCAPE"
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> weexNativeInfo.screenOrientation = "PORTRAIT"
                }
                // 日志中不输出会话 ID
                val sessionId = weexNativeInfo.taunaSessionId
                // The id is blanked only for the log line and restored before the callback, so the
                // page still receives it.
                weexNativeInfo.taunaSessionId = ""
                ULog.e("weexNativeInfo: " + Gson().toJson(weexNativeInfo))
                weexNativeInfo.taunaSessionId = sessionId
                callback.invoke(weexNativeInfo)
            }
            // Clears the local session through logout(true) and then opens the login screen.
            // Unlike the logout event, no server call is made here.
            WeexEventNameEnum.login.name -> {
                DoduoCommonUtil.instance.logout(true)
                mWXSDKInstance.context.startActivity(Intent(mWXSDKInstance.context, NewLoginActivity::class.java))
            }
            WeexEventNameEnum.reload.name -> {
                // Only a WeexActivity host reloads its page; any other host ignores the event.
                if (mWXSDKInstance.context is WeexActivity) {
                    (mWXSDKInstance.context as WeexActivity).loadWeexPage()
                }
            }
            WeexEventNameEnum.logout.name -> {
                // The server logout runs first. Local state is cleared and the login screen opened
                // only when the result reports success, so a failed request leaves the stored
                // session in place.
                var logout = Net.createApi(UserApi::class.java, true, "fauna").logout()
                Net.subscribeSimple(logout, object : SimpleObserver<Result<Any>>(mWXSDKInstance.context as BaseActivity) {

                    override fun onResult(result: Result<Any>) {
                        super.onResult(result)
                        if (result.success) {
                            DoduoCommonUtil.instance.logout()
                            val b = (mWXSDKInstance.context as WeexActivity)
                            b.startActivity(Intent(b, NewLoginActivity::class.java))
                            b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                            // After the login screen starts with the slide transition, popView
                            // closes the page that sent the event.
                            b.popView()
                        }
                    }
                })
            }

            WeexEventNameEnum.clearCache.name -> {
                DataCleanUtil.cleanInternalCache()
                DataCleanUtil.cleanExternalCache()
                // The cache folders are measured again after cleaning. Any bytes left over are
                // reported as a failed clear (清空缓存失败) and zero as success. The stored Weex update
                // time is cleared in either case.
                val imageTotalSize = DataCleanUtil.getFolderSize(mWXSDKInstance.context.cacheDir) + DataCleanUtil.getFolderSize(mWXSDKInstance.context.externalCacheDir)
                SharedPreferencesManager.instance.clearWeexLastUpdateTime()
                if (imageTotalSize > 0) (mWXSDKInstance.context as BaseActivity).showShortMessage("清空缓存失败")
                else (mWXSDKInstance.context as BaseActivity).showShortMessage("清空缓存成功")
            }

            WeexEventNameEnum.pushVC.name -> {

                // pushVC needs a name; without one nothing happens. The animation flag defaults to
                // true here, unlike pushVCPlus, where it defaults to false.
                if (!DoduoCommonUtil.instance.hasKey(params, "name")) return
                val needAnim = if (DoduoCommonUtil.instance.hasKey(params, "animated")) {
                    // A present animated value must be a Boolean; any other type makes the cast
                    // throw ClassCastException.
                    params!!["animated"] as Boolean
                } else true
                val name = params!!["name"].toString()
                // Router params may arrive as a JSON string, which Gson parses into a map, or as a
                // map, which is cast. A parse failure or a value of another type is caught and
                // yields null, and the branches below treat null as having no params.
                val routerParams: MutableMap<String, Any?>? = try {
                    params["params"]?.let {
                        if (it is String) {
                            Gson().fromJson<MutableMap<String, Any?>>(it, object : TypeToken<MutableMap<String, Any?>>() {}.type)
                        } else {
                            it as MutableMap<String, Any?>
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Native screens are matched by the names of WeexPushVCName constants. Any other
                // name is treated as a Weex page id in the else branch.
                when (name) {
                    WeexPushVCName.chat.name -> {
                        routerParams?.let {
                            // Both names must be non-empty strings. A missing or non-string value
                            // returns from handleEvent itself, because return inside the inline
                            // let is non-local. The chat opens as a one-to-one (C2C) conversation.
                            val userName = routerParams["imUsername"] as? String ?: return
                            val nickName = routerParams["nickName"] as? String ?: return
                            if (userName.isEmpty() || nickName.isEmpty()) return
                            ChatActivity.startChatActivity(mWXSDKInstance.context, userName, TIMConversationType.C2C, false, nickName)
                        }
                    }

                    WeexPushVCName.conversationList.name -> {
                        if (mWXSDKInstance.context is BaseActivity) {
                            (mWXSDKInstance.context as BaseActivity).apply {
                                startActivity(Intent(this, ChatConversationActivity::class.java))
                                // needAnim selects the slide-in transition; false passes 0, 0 to
                                // turn the transition off. The same pattern recurs in the page
                                // branches below.
                                if (needAnim) {
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                                } else {
                                    overridePendingTransition(0, 0)
                                }
                            }
                        }
                    }

                    WeexPushVCName.addressMap.name -> {
                        // When isDoubleClick reports true, the event is ignored. The callback is
                        // stored on the WeexActivity before the address picker starts for a result
                        // with SELECT_ADDRESS_REQUEST_CODE.
                        if (!DoduoCommonUtil.instance.isDoubleClick()) {
                            callback?.let { (mWXSDKInstance.context as WeexActivity).setResultCallback(it) }
                            (mWXSDKInstance.context as BaseActivity).apply {
                                startActivityForResult(Intent(this, ModifyStoreAddressActivity::class.java), Constants.SELECT_ADDRESS_REQUEST_CODE)
                                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                            }
                        }
                    }

                    WeexPushVCName.storeNavigate.name -> {
                        routerParams?.let {
                            // Only a numeric value passes this cast. Any other value ends the
                            // handler without opening the store page.
                            val storeId = (routerParams["rayStoreId"] as? Number)?.toLong() ?: return
                            if (!DoduoCommonUtil.instance.isDoubleClick()) {
                                (mWXSDKInstance.context as BaseActivity).apply {
                                    val bundle = Bundle()
                                    // The id travels as a Long extra under "rayStoreId". A JSON
                                    // number such as 12.0 becomes 12, and 12.7 is truncated to 12
                                    // by toLong.
                                    bundle.putLong("rayStoreId", storeId)
                                    val intent = Intent(this, StoreNavigateActivity::class.java)
                                    intent.putExtras(bundle)
                                    startActivityForResult(intent, 0)
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                                }
                            }
                        }
                    }

                    WeexPushVCName.openUrl.name -> {
                        routerParams?.let {
                            // Without a string url, return@let leaves only the let block, so
                            // handleEvent ends without opening a page.
                            val webUrl = routerParams["url"] as? String ?: return@let
                            (mWXSDKInstance.context as BaseActivity).apply {
                                val bundle = Bundle().apply {
                                    putString("webUrl", webUrl)
                                }
                                val intent = Intent(this, WebPageActivity::class.java)
                                intent.putExtras(bundle)
                                startActivityForResult(intent, 0)
                                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                            }
                        }
                    }

                    WeexPushVCName.browseImages.name -> {
                        if (routerParams == null) return
                        // The list is read from the value's JSON form. A missing key or an empty
                        // list ends the handler below.
                        val imageList: ArrayList<String>? = if (DoduoCommonUtil.instance.hasKey(routerParams, "imageList")) {
                            val rawList = routerParams["imageList"]
                            // A string value is parsed directly. Any other value, such as a list,
                            // is first serialized to JSON and then parsed back as a list of
                            // strings.
                            Gson().fromJson(if (rawList is String) rawList else Gson().toJson(rawList), object : TypeToken<ArrayList<String>>() {}.type)
                        } else {
                            null
                        }
                        // When "currentIndex" is absent, the gallery starts at the first image.
                        // When present, it must be a number.
                        val currentIndex = if (DoduoCommonUtil.instance.hasKey(routerParams, "currentIndex")) {
                            (routerParams["currentIndex"] as Number).toInt()
                        } else {
                            0
                        }
                        // An absent or empty list returns before any activity starts, after
                        // currentIndex has already been read.
                        if (imageList.isNullOrEmpty()) return
                        (mWXSDKInstance.context as BaseActivity).apply {
                            val bundle = Bundle()
                            // The gallery reads the list under "imgList" and the start position
                            // under "currentPos". The index is not checked against the list size
                            // here.
                            bundle.putStringArrayList("imgList", imageList)
                            bundle.putInt("currentPos", currentIndex)
                            val intent = Intent(this, PhotoGalleryActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                        }
                    }

                    WeexPushVCName.browser.name -> {
                        // The browser opens only when a url key is present; the value is passed to
                        // Uri.parse as given.
                        if (DoduoCommonUtil.instance.hasKey(routerParams, "url")) {
                            val url = routerParams!!["url"].toString()
                            var intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val contentUrl = Uri.parse(url)
                            intent.data = contentUrl
                            // This targets the stock browser activity by class name. If that
                            // activity is missing, any app that handles the URL is used instead.
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                            try {
                                (mWXSDKInstance.context as BaseActivity).startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // If no app handles the URL either, the second
                                // ActivityNotFoundException is printed and nothing opens.
                                intent.component = null
                                try {
                                    (mWXSDKInstance.context as BaseActivity).startActivity(intent)
                                } catch (e2: ActivityNotFoundException) {
                                    e2.printStackTrace()
                                }
                            }

                        }
                    }

                    else -> {
                        // In a debug build with a stored debug address, the page loads from that
                        // server's /dist/ folder: address A and name N give "A/dist/N". Otherwise
                        // the name is passed as pageId.
                        val bundle = Bundle()
                        if (BuildInfo.isDebug && !TextUtils.isEmpty(SharedPreferencesManager.instance.getWeexDebugAddress())) {
                            bundle.putString("url", SharedPreferencesManager.instance.getWeexDebugAddress() + "/dist/" + name)
                        } else {
                            bundle.putString("pageId", name)
                        }
                        // Params are serialized again to JSON, so string input and map input both
                        // reach the new page in the same form under "initParams".
                        routerParams?.let { bundle.putString("initParams", Gson().toJson(routerParams)) }
                        if (mWXSDKInstance == null || mWXSDKInstance.context == null) return
                        // Pushing the configured home page reuses MainActivity. When
                        // closeNonMainActivities returns true, the bundle also carries needRefresh
                        // "Y" and sets pageId to the home name, which also covers a debug bundle
                        // that carried only a url.
                        if (name == SharedPreferencesManager.instance.currentAppHome) {
                            if (DoduoCommonUtil.instance.closeNonMainActivities(SharedPreferencesManager.instance.currentAppHome)) {
                                bundle.putString("needRefresh", "Y")
                                bundle.putString("pageId", SharedPreferencesManager.instance.currentAppHome)
                            }
                            val b = (mWXSDKInstance.context as BaseActivity)
                            val intent = Intent(b, MainActivity::class.java)
                            intent.putExtras(bundle)
                            b.startActivity(intent)
                            if (needAnim) {
                                b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                            } else {
                                b.overridePendingTransition(0, 0)
                            }
                        } else {
                            //单任务栈-------------------------------
                            if (ActivityCollector.clearTaskFlag) {
                                if (!ActivityCollector.clearTaskFlag) {
                                    (mWXSDKInstance.context as WeexActivity).prepareSecondaryPage()
                                }
                                val b = (mWXSDKInstance.context as BaseActivity)
                                val intent = Intent(b, SecondaryWeexActivity::class.java)
                                intent.putExtras(bundle)
                                b.startActivity(intent)
                                if (needAnim) {
                                    b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                                } else {
                                    b.overridePendingTransition(0, 0)
                                }
                                return
                            }
                            //---------------------------单任务栈
                            val b = (mWXSDKInstance.context as BaseActivity)
                            val intent = Intent(b, WeexActivity::class.java)
                            intent.putExtras(bundle)
                            b.startActivity(intent)
                            if (needAnim) {
                                b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                            } else {
                                b.overridePendingTransition(0, 0)
                            }
                        }
                    }
                }
            }
            WeexEventNameEnum.pushVCPlus.name -> {

                if (!DoduoCommonUtil.instance.hasKey(params, "name")) return
                // pushVCPlus reads two more Boolean switches, forceMain and startSub, each false
                // when absent. Animation defaults to false here.
                val needAnim = if (DoduoCommonUtil.instance.hasKey(params, "animated")) {
                    params!!["animated"] as Boolean
                } else false
                val name = params!!["name"].toString()
                val forceMain = if (DoduoCommonUtil.instance.hasKey(params, "forceMain")) {
                    params["forceMain"] as Boolean
                } else false
                val startSub = if (DoduoCommonUtil.instance.hasKey(params, "startSub")) {
                    params["startSub"] as Boolean
                } else false
                val routerParams: MutableMap<String, Any?>? = try {
                    params["params"]?.let {
                        if (it is String) {
                            Gson().fromJson<MutableMap<String, Any?>>(it, object : TypeToken<MutableMap<String, Any?>>() {}.type)
                        } else {
                            it as MutableMap<String, Any?>
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                val bundle = Bundle()
                if (BuildInfo.isDebug && !TextUtils.isEmpty(SharedPreferencesManager.instance.getWeexDebugAddress())) {
                    bundle.putString("url", SharedPreferencesManager.instance.getWeexDebugAddress() + "/dist/" + name)
                } else {
                    bundle.putString("pageId", name)
                }
                routerParams?.let { bundle.putString("initParams", Gson().toJson(routerParams)) }
                if (mWXSDKInstance == null || mWXSDKInstance.context == null) return
                if (name == SharedPreferencesManager.instance.currentAppHome) {
                    // 回首页，打开 MainActivity
                    if (DoduoCommonUtil.instance.closeNonMainActivities(SharedPreferencesManager.instance.currentAppHome)) {
                        bundle.putString("needRefresh", "Y")
                        bundle.putString("pageId", SharedPreferencesManager.instance.currentAppHome)
                    }
                    val b = (mWXSDKInstance.context as BaseActivity)
                    val intent = Intent(b, MainActivity::class.java)
                    intent.putExtras(bundle)
                    b.startActivity(intent)
                    if (needAnim) {
                        b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                    } else {
                        b.overridePendingTransition(0, 0)
                    }
                } else {
                    // Worked cases: with startSub true and both clearTaskFlag and forceMain false,
                    // SecondaryWeexActivity opens in a new task and clearTaskFlag is set. The same
                    // input with clearTaskFlag already true calls finishAffinity first and then
                    // opens SecondaryWeexActivity. forceMain true always skips this block. The
                    // block is also skipped when neither startSub nor the flag is set.
                    if (startSub || ActivityCollector.clearTaskFlag) {
                        if (!forceMain) {
                            if (!ActivityCollector.clearTaskFlag) {
                                (mWXSDKInstance.context as WeexActivity).prepareSecondaryPage()
                            }
                            val b = (mWXSDKInstance.context as BaseActivity)
                            val intent = Intent(b, SecondaryWeexActivity::class.java)
                            intent.putExtras(bundle)
                            if (forceMain) {
                                if (ActivityCollector.clearTaskFlag) {
                                    ActivityCollector.clearTaskFlag = false
                                    b.finishAffinity()
                                }
                            } else {
                                // When startSub is set and the flag is already on, finishAffinity
                                // runs before the start. When startSub is set and the flag is off,
                                // the flag is turned on and the page starts with
                                // FLAG_ACTIVITY_NEW_TASK.
                                if (startSub && ActivityCollector.clearTaskFlag) b.finishAffinity()
                                if (startSub && !ActivityCollector.clearTaskFlag) {
                                    ActivityCollector.clearTaskFlag = true
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                            }
                            b.startActivity(intent)
                            if (needAnim) {
                                b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                            } else {
                                b.overridePendingTransition(0, 0)
                            }
                            return
                        }
                    }
                    // Reached when forceMain is true or when neither startSub nor clearTaskFlag is
                    // set. With forceMain and a set flag, the flag is cleared and finishAffinity
                    // closes this activity and those below it with the same affinity, and then
                    // WeexActivity starts.
                    val b = (mWXSDKInstance.context as BaseActivity)
                    val intent = Intent(b, WeexActivity::class.java)
                    intent.putExtras(bundle)
                    if (forceMain) {
                        if (ActivityCollector.clearTaskFlag) {
                            ActivityCollector.clearTaskFlag = false
                            b.finishAffinity()
                        }
                    } else {
                        if (startSub && ActivityCollector.clearTaskFlag) b.finishAffinity()
                        if (startSub && !ActivityCollector.clearTaskFlag) {
                            ActivityCollector.clearTaskFlag = true
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    }
                    b.startActivity(intent)
                    if (needAnim) {
                        b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                    } else {
                        b.overridePendingTransition(0, 0)
                    }
                }
            }
            WeexEventNameEnum.popVC.name -> {
                val animated = if (DoduoCommonUtil.instance.hasKey(params, "animated")) {
                    // The negations cancel out. For true, not().not() gives true, the first let
                    // gives false, and the leading ! binds last and gives true. So animated equals
                    // the passed flag, and it defaults to true when absent.
                    !(params!!["animated"] as Boolean).not().not().let { !it }.let { it }
                } else true
                // A closePageNum of 0 is treated as 1, and 1 closes only the current page through
                // popView. Larger counts finish that many activities from the top of
                // ActivityCollector.activityRefs; with 5 refs and a count of 2, the loop runs i =
                // 4, 3. A count equal to or above the stack size does nothing.
                if (DoduoCommonUtil.instance.hasKey(params, "closePageNum")) {
                    var closePageNum = params!!["closePageNum"] as Int
                    if (closePageNum == 0) {
                        closePageNum = 1
                    }
                    if (closePageNum == 1) {
                        (mWXSDKInstance.context as BaseActivity).popView(animated)
                    } else {
                        val activityRefs = ActivityCollector.activityRefs
                        if (activityRefs.isNotEmpty() && closePageNum < activityRefs.size) {
                            for (i in activityRefs.size - 1 downTo activityRefs.size - 1 - closePageNum + 1) {
                                activityRefs[i].get()?.finish()
                                // Each reference is removed by element after its finish call, so
                                // the list keeps matching the activities left open. A cleared
                                // reference is removed without any finish.
                                activityRefs.remove(activityRefs[i])
                            }
                        }
                    }

                } else {
                    (mWXSDKInstance.context as BaseActivity).popView(animated)
                }
            }
            WeexEventNameEnum.popVCPlus.name -> {
                // Both flags default to false. popView receives the animation flag and the
                // clearSub flag.
                val animated = if (DoduoCommonUtil.instance.hasKey(params, "animated")) {
                    params!!["animated"] as Boolean
                } else false
                val clearSub = if (DoduoCommonUtil.instance.hasKey(params, "clearSub")) {
                    params!!["clearSub"] as Boolean
                } else false
                (mWXSDKInstance.context as BaseActivity).popView(animated, clearSub)
            }
            WeexEventNameEnum.scan.name -> {
                // scanType defaults to "default". The WeexActivity keeps the callback and scan
                // type before CaptureActivity starts for a result with request code 0. The bundle
                // gives the scanner the result event name "returnResult" and
                // Constants.broadcastAction as the broadcast permission.
                val scanType = if (DoduoCommonUtil.instance.hasKey(params, "scanType")) {
                    params!!["scanType"].toString()
                } else {
                    "default"
                }
                (mWXSDKInstance.context as WeexActivity).setResultCallback(callback)
                (mWXSDKInstance.context as WeexActivity).setScanType(scanType)
                val bundle = Bundle().apply {
                    putString("resultEvent", "returnResult")
                    putString("broadcastPermission", Constants.broadcastAction)
                }
                val b = (mWXSDKInstance.context as WeexActivity)
                val intent = Intent(b, CaptureActivity::class.java)
                intent.putExtras(bundle)
                b.startActivityForResult(intent, 0)
                b.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            }
            WeexEventNameEnum.setDebugEnv.name -> {
                // The event is ignored outside debug builds. isWeexDevelop counts as true only for
                // the exact string "Y".
                if (BuildInfo.isDebug) {
                    val isWeexDebug = if (DoduoCommonUtil.instance.hasKey(params, "isWeexDevelop")) {
                        if (TextUtils.equals("Y", params!!["isWeexDevelop"].toString())) {
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    var baseUrl = ""
                    if (DoduoCommonUtil.instance.hasKey(params, "weexDevelopBaseUrl")) {
                        baseUrl = params!!["weexDevelopBaseUrl"].toString()
                    }
                    // Service addresses get a suffix: a faunaBaseUrl of B is stored as "B/fauna/",
                    // and a taunaBaseUrl of B as "B/tauna/". Both are saved whatever the value of
                    // isWeexDevelop.
                    if (DoduoCommonUtil.instance.hasKey(params, "faunaBaseUrl")) {
                        val faunaBaseUrl = params!!["faunaBaseUrl"].toString()
                        SharedPreferencesManager.instance.setFaunaDevServiceAddress("$faunaBaseUrl/fauna/")
                    }
                    if (DoduoCommonUtil.instance.hasKey(params, "taunaBaseUrl")) {
                        val faunaBaseUrl = params!!["taunaBaseUrl"].toString()
                        SharedPreferencesManager.instance.setTaunaDevServiceAddress("$faunaBaseUrl/tauna/")
                    }
                    // With isWeexDevelop set, an empty weexDevelopBaseUrl keeps any stored debug
                    // address. Without it, the stored address is cleared, so later page pushes
                    // fall back to passing pageId.
                    if (isWeexDebug) {
                        if (!TextUtils.isEmpty(baseUrl)) {
                            SharedPreferencesManager.instance.setWeexDebugAddress(baseUrl)
                        }
                    } else {
                        SharedPreferencesManager.instance.clearWeexDebugAddress()
                    }
                }
            }
            WeexEventNameEnum.getDebugEnv.name -> {
                // Outside debug builds no callback is invoked. Without a stored debug address, the
                // callback receives an empty map.
                if (BuildInfo.isDebug) {
                    val map = HashMap<String, Any?>()
                    if (!TextUtils.isEmpty(SharedPreferencesManager.instance.getWeexDebugAddress())) {
                        map["isWeexDevelop"] = "Y"
                        val faunaIpBaseUrl: String? = SharedPreferencesManager.instance.taunaDevServiceAddress
                        val baseUrl = SharedPreferencesManager.instance.taunaBaseUrlFromServer
                        // The reported tauna URL falls back in order: first the developer address
                        // saved by setDebugEnv, then the address from the server, then the
                        // taunaIpBaseUrl constant.
                        val serverUrl = if (!TextUtils.isEmpty(faunaIpBaseUrl)) {
                            faunaIpBaseUrl!!
                        } else if (!TextUtils.isEmpty(baseUrl)) {
                            baseUrl!!
                        } else {
                            Constants.taunaIpBaseUrl
                        }
                        map["taunaBaseUrl"] = serverUrl
                        map["weexDevelopBaseUrl"] = SharedPreferencesManager.instance.getWeexDebugAddress()
                    }
                    callback?.invoke(map)
                }
            }

            WeexEventNameEnum.share.name -> {
                // Share needs params, and onShareStart is called on the WeexActivity host before
                // the popup is built.
                if (params == null) return
                (mWXSDKInstance.context as WeexActivity).onShareStart()
                var title = ""
                var content = ""
                var targetUrl = ""
                var imageUrl = ""
                // Each text field defaults to an empty string when its key is absent.
                if (DoduoCommonUtil.instance.hasKey(params, "title")) {
                    title = params["title"].toString()
                }
                if (DoduoCommonUtil.instance.hasKey(params, "content")) {
                    content = params["content"].toString()
                }
                if (DoduoCommonUtil.instance.hasKey(params, "targetUrl")) {
                    targetUrl = params["targetUrl"].toString()
                }
                if (DoduoCommonUtil.instance.hasKey(params, "imageUrl")) {
                    imageUrl = params["imageUrl"].toString()
                }
                var map = HashMap<String, ReplyCommand<*>>()

                // A target is left out of the popup only when its dismiss value is exactly "Y". A
                // missing key yields the string "null" from toString, which is not "Y", so that
                // target stays.
                if (TextUtils.isEmpty(params["dismissWeChatFriend"].toString()) || !TextUtils.equals(params["dismissWeChatFriend"].toString(), "Y")) {
                    // Each target registers an action under its SharePopWindow key. When the
                    // action runs, it records the share type on the host, fires the global
                    // "jumpToShare" event with platform and type, shares the link and dismisses
                    // the popup. The friend option uses the session scene and type "session".
                    map.put(SharePopWindow.wechatFriendKey, ReplyCommand<Any>(Action {
                        (mWXSDKInstance.context as WeexActivity).setShareType("session")
                        val eventParams = HashMap<String, Any>()
                        eventParams["platform"] = "wechat"
                        eventParams["type"] = "session"
                        mWXSDKInstance.fireGlobalEventCallback("jumpToShare", eventParams)
                        DoduoCommonUtil.instance.shareWebLink(mWXSDKInstance.context,
                                targetUrl, title, content, imageUrl, SendMessageToWX.Req.WXSceneSession)
                        sharePopWindow.dismiss()
                    }))
                }
                if (TextUtils.isEmpty(params["dismissWeChatMoment"].toString()) || !TextUtils.equals(params["dismissWeChatMoment"].toString(), "Y")) {
                    map.put(SharePopWindow.wechatMomentKey, ReplyCommand<Any>(Action {
                        (mWXSDKInstance.context as WeexActivity).setShareType("friend")
                        val eventParams = HashMap<String, Any>()
                        eventParams["platform"] = "wechat"
                        eventParams["type"] = "friend"
                        mWXSDKInstance.fireGlobalEventCallback("jumpToShare", eventParams)
                        DoduoCommonUtil.instance.shareWebLink(mWXSDKInstance.context,
                                targetUrl, title, content, imageUrl, SendMessageToWX.Req.WXSceneTimeline)
                        sharePopWindow.dismiss()
                    }))
                }
                if (TextUtils.isEmpty(params["dismissDingTalk"].toString()) || !TextUtils.equals(params["dismissDingTalk"].toString(), "Y")) {
                    // DingTalk goes through shareByType with scene -1 and type "dingtalk" instead
                    // of a WeChat scene.
                    map.put(SharePopWindow.dingtalkKey, ReplyCommand<Any>(Action {
                        (mWXSDKInstance.context as WeexActivity).setShareType("dingtalk")
                        val eventParams = HashMap<String, Any>()
                        eventParams["platform"] = "dingtalk"
                        eventParams["type"] = "dingtalk"
                        mWXSDKInstance.fireGlobalEventCallback("jumpToShare", eventParams)
                        DoduoCommonUtil.instance.shareByType(mWXSDKInstance.context,
                                targetUrl, title, content, imageUrl, -1, "dingtalk")
                        sharePopWindow.dismiss()
                    }))
                }

                // Every share event builds a new popup that replaces the field. It is shown at the
                // bottom centre of the host's container view.
                sharePopWindow = SharePopWindow(mWXSDKInstance.context as BaseActivity, map)
                sharePopWindow.showAtLocation((mWXSDKInstance.context as WeexActivity).container, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }

            WeexEventNameEnum.sharePlus.name -> {
                // sharePlus and shareV2 both parse "shareParam" as a JSON string into ShareParam;
                // a missing key or bad JSON yields null, and nothing is shown. sharePlus calls
                // showShareDialog, while shareV2 calls shareByType.
                if (params == null) return
                // Unlike share, a host that is not a WeexActivity is accepted here; only the
                // onShareStart notice is skipped.
                if (mWXSDKInstance.context is WeexActivity) {
                    (mWXSDKInstance.context as WeexActivity).onShareStart()
                }
                val shareParam = if (DoduoCommonUtil.instance.hasKey(params, "shareParam")) {
                    val shareParamStr = params["shareParam"].toString()
                    try {
                        Gson().fromJson(shareParamStr, ShareParam::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                } else {
                    null
                }
                shareParam?.let {
                    ShareUtils.getInstanceLazy().showShareDialog(shareParam, mWXSDKInstance)
                }
            }
            WeexEventNameEnum.shareV2.name -> {
                if (params == null) return
                if (mWXSDKInstance.context is WeexActivity) {
                    (mWXSDKInstance.context as WeexActivity).onShareStart()
                }
                val shareParam = if (DoduoCommonUtil.instance.hasKey(params, "shareParam")) {
                    val shareParamStr = params["shareParam"].toString()
                    try {
                        Gson().fromJson(shareParamStr, ShareParam::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                } else {
                    null
                }
                shareParam?.let {
                    ShareUtils.getInstanceLazy().shareByType(shareParam, mWXSDKInstance)
                }
            }

            WeexEventNameEnum.saveView.name -> {
                if (params == null) return
                // index stays -1 when the key is absent or its value is not an integer string.
                // pathList is a JSON array of integers. Both go to findComponent, which starts its
                // search from the instance's root component.
                var index = -1
                if (params.containsKey("index")) {
                    try {
                        index = params.get("index").toString().toInt()
                    } catch (e: Exception) {
                    }
                }
                var fileName = ""
                if (params.containsKey("fileName")) {
                    fileName = params.get("fileName").toString()
                }

                val pathList: ArrayList<Int>? = if (params.containsKey("pathList")) {
                    Gson().fromJson(params.get("pathList").toString(), object : TypeToken<ArrayList<Int>>() {}.type)
                } else {
                    null
                }
                val component = WxUtils.findComponent(index, arrayListOf<com.taobao.weex.ui.component.WXComponent<*>>(mWXSDKInstance.rootComponent), pathList)
                // When no component matches, the host shows 保存失败 (save failed) and the callback is
                // not invoked. Otherwise saveWeexView stores the component's host view under
                // fileName and receives the callback.
                if (component == null) {
                    (mWXSDKInstance.context as WeexActivity).showLongSnack("保存失败")
                } else {
                    WxUtils.saveWeexView(mWXSDKInstance.context as WeexActivity, component.hostView, fileName, callback)
                }
            }
            WeexEventNameEnum.pay.name -> {
                if (params == null) return
                val payInfo: PayInfo? = if (DoduoCommonUtil.instance.hasKey(params, "payParam")) {
                    val payParam = params["payParam"].toString()
                    try {
                        Gson().fromJson(payParam, PayInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                // payId selects the channel. The two WeChat ids build a PayReq, alipay passes
                // requestParam to AlipayHelper, and any other id shows 不支持的支付方式 (unsupported
                // payment method). A missing or unparsable payParam does nothing.
                payInfo?.apply {
                    when (payId) {
                        "wechatPay", "creditWechatPay" -> {
                            val req = PayReq()
                            // Inside req.apply the bare names refer to PayReq's fields, so the
                            // values are read from payInfo explicitly.
                            req.apply {
                                appId = payInfo.appid
                                partnerId = payInfo.partnerid
                                prepayId = payInfo.prepayid
                                packageValue = payInfo.packageValue
                                nonceStr = payInfo.noncestr
                                timeStamp = payInfo.timestamp
                                sign = payInfo.sign
                            }
                            WeChatHelper.pay(req)
                        }
                        "alipay" -> {
                            AlipayHelper.instance.pay(payInfo.requestParam, mWXSDKInstance.context as WeexActivity)
                        }
                        else -> (mWXSDKInstance.context as BaseActivity).showShortMessage("不支持的支付方式")
                    }
                }
            }

            WeexEventNameEnum.call.name -> {
                if (params == null) return
                if (DoduoCommonUtil.instance.hasKey(params, "phoneNumber")) {
                    DoduoCommonUtil.instance.dialPhoneNumber(mWXSDKInstance.context as BaseActivity,
                            params["phoneNumber"].toString())
                }
            }

            // startShake and stopShake only forward to the WeexActivity host.
            WeexEventNameEnum.startShake.name -> {
                (mWXSDKInstance.context as WeexActivity).startShake()
            }
            WeexEventNameEnum.stopShake.name -> {
                (mWXSDKInstance.context as WeexActivity).stopShake()
            }
            WeexEventNameEnum.selectImage.name -> {
                // count is required and must arrive as an Int. folderName, when present, must be a
                // String.
                if (params == null || !DoduoCommonUtil.instance.hasKey(params, "count")) return
                ULog.e("select image params =  " + JSON.toJSONString(params))
                val count = params["count"] as Int
                var folderName: String? = null
                if (DoduoCommonUtil.instance.hasKey(params, "folderName")) {
                    folderName = params["folderName"] as String
                }
                val uploadUrl: String? = if (DoduoCommonUtil.instance.hasKey(params, "uploadUrl")) {
                    params["uploadUrl"].toString()
                } else {
                    null
                }
                var extraParams: String? = null
                if (DoduoCommonUtil.instance.hasKey(params, "params")) {
                    extraParams = params["params"].toString()
                }
                val uploadType = if (DoduoCommonUtil.instance.hasKey(params, "uploadType")) {
                    params["uploadType"].toString()
                } else {
                    "default"
                }
                var paramsMap: Map<String, String>? = null
                // The optional params string must be a JSON object, which is converted to a string
                // map. A parse failure leaves paramsMap null, and uploadPhotos is still called.
                if (!TextUtils.isEmpty(extraParams)) {
                    try {
                        paramsMap = JSONUtils.convertToMap(JSONObject(extraParams!!))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        paramsMap = null
                    }

                }
                WxUploadPhotoUtil.getLazyInstance().uploadPhotos(mWXSDKInstance, count, folderName, uploadUrl, uploadType, paramsMap, callback)
            }
            WeexEventNameEnum.setPageStart.name -> {
                (mWXSDKInstance.context as WeexActivity).setPageStart(true)
            }
            WeexEventNameEnum.backToPageStart.name -> {
                // Walks the activity stack from the top, finishing and removing each BaseActivity
                // until one reports isPageStart, which stays open. An entry that is not a
                // BaseActivity, including a cleared reference, stops the walk. Example: with
                // [Main, A(start), B, C], C and then B are finished, and A is kept.
                val activityRefs = ActivityCollector.activityRefs
                if (activityRefs.isNotEmpty()) {
                    var i = activityRefs.size - 1
                    while (i >= 0) {
                        if (activityRefs[i].get() is BaseActivity) {
                            if ((activityRefs[i].get() as BaseActivity).isPageStart()) {
                                return
                            }
                            (activityRefs[i].get())?.finish()
                            activityRefs.removeAt(i)
                            i--
                        } else {
                            break
                        }
                    }
                }
            }
            // Sets jsBackPressEnabled on the host; handleBackPressed below has the same effect.
            WeexEventNameEnum.disablePhysicalBack.name -> {
                (mWXSDKInstance.context as WeexActivity).jsBackPressEnabled = true
            }
            WeexEventNameEnum.backToMain.name -> {
                (mWXSDKInstance.context as WeexActivity).backToMain()
            }

            WeexEventNameEnum.setCityStation.name -> {
                // Both keys are required. The stored city id and name are replaced, and the
                // callback, if any, receives an empty map.
                if (params == null || !DoduoCommonUtil.instance.hasKey(params, "cityStationId") || !DoduoCommonUtil.instance.hasKey(params, "cityStationName")) return
                SharedPreferencesManager.instance.setChooseCityId(params["cityStationId"].toString())
                SharedPreferencesManager.instance.setChooseCity(params["cityStationName"].toString())
                callback?.let {
                    val map = HashMap<String, Any>()
                    it.invoke(map)
                }
            }
            WeexEventNameEnum.getLocateCityStation.name -> {
                // Location starts only when the stored located id and name are both empty. The
                // reply below is built from the values stored at this moment, so with no stored
                // city it carries "-1" and 未知的城市站 (unknown city station).
                if (TextUtils.isEmpty(SharedPreferencesManager.instance.locateCityId) && TextUtils.isEmpty(SharedPreferencesManager.instance.locateCityName)) {
                    LocationUtil.startLocation(mWXSDKInstance.context, true, callback)
                }
                val map = HashMap<String, Any?>()
                if (!TextUtils.isEmpty(SharedPreferencesManager.instance.locateCityId) && !TextUtils.isEmpty(SharedPreferencesManager.instance.locateCityName)) {
                    map["cityStationId"] = SharedPreferencesManager.instance.locateCityId
                    map["cityStationName"] = SharedPreferencesManager.instance.locateCityName
                } else {
                    map["cityStationId"] = "-1"
                    map["cityStationName"] = "未知的城市站"
                }
                callback?.apply { invoke(map) }
            }
            WeexEventNameEnum.updateUserInfo.name -> {
                DoduoCommonUtil.instance.updateFaunaUserInfo(callback, true)
            }
            WeexEventNameEnum.updateTaunaUserInfo.name -> {
                // The tauna user string is stored as given, without parsing.
                if (DoduoCommonUtil.instance.hasKey(params, "taunaUserInfo")) {
                    val taunaUserInfo = params!!["taunaUserInfo"].toString()
                    SharedPreferencesManager.instance.setTaunaUser(taunaUserInfo)
                }
            }

            WeexEventNameEnum.updateStatusBarColor.name -> {
                // The color string is passed as given; setStatusBarColor interprets its format.
                DoduoCommonUtil.instance.setStatusBarColor(mWXSDKInstance.context as WeexActivity?,
                        params!!["color"].toString())
            }

            WeexEventNameEnum.getGeoInfo.name -> {
                LocationUtil.startLocation(mWXSDKInstance.context, true, callback)
            }

            WeexEventNameEnum.clickMessage.name -> {
                if (params == null || !DoduoCommonUtil.instance.hasKey(params, "extra")) return
                val value = params["extra"].toString()
                PushUtils.handlePushMessage(mWXSDKInstance.context, value)
            }
            // prepareBindWeChat is called on the host before the WeChat login starts.
            WeexEventNameEnum.bindWeChat.name -> {
                (mWXSDKInstance.context as WeexActivity).prepareBindWeChat()
                WeChatHelper.loginWithWeChat()
            }

            WeexEventNameEnum.setProxyUser.name -> {
                if (DoduoCommonUtil.instance.hasKey(params, "userInfo")) {
                    val userInfoStr = params!!["userInfo"].toString()
                    try {
                        // The user is parsed from JSON, given type "ProxyUser" and stored as the
                        // sales user. Bad JSON is logged, and nothing is stored.
                        val userInfo: UserInfo = Gson().fromJson<UserInfo>(userInfoStr, UserInfo::class.java)
                        userInfo.setType("ProxyUser")
                        SharedPreferencesManager.instance.setUserSales(userInfo)
                    } catch (e: JsonParseException) {
                        ULog.d(e.message)
                    }
                }
            }
            WeexEventNameEnum.proxyUserLogout.name -> {
                SharedPreferencesManager.instance.clearUserSales()
            }

            WeexEventNameEnum.getCarInfoByVIN.name -> {
                // Without vinCode the lookup is skipped, and the callback is not invoked.
                if (DoduoCommonUtil.instance.hasKey(params, "vinCode")) {
                    val vinCode = params!!["vinCode"].toString()
                    CarPartsUtil.getCarInfoByVIN(vinCode, callback)
                }
            }
            WeexEventNameEnum.queryByPartName.name -> {
                if (DoduoCommonUtil.instance.hasKey(params, "vinCode") && DoduoCommonUtil.instance.hasKey(params, "partName")) {
                    val vinCode = params!!["vinCode"].toString()
                    // The option code comes from the first option of the car info cached for this
                    // VIN. Without cached info, null is passed.
                    val vinResponseBean: VINResponseBean? = CarPartsUtil.getCachedCarInfo(vinCode)
                    val partName = params["partName"].toString()
                    CarPartsUtil.queryByPartName(vinCode, vinResponseBean?.optionList?.get(0)?.optionCode, partName, callback)
                }
            }
            WeexEventNameEnum.initCarPartDrawView.name -> {
                var vinCode: String? = null
                if (DoduoCommonUtil.instance.hasKey(params, "vinCode")) {
                    vinCode = params!!["vinCode"].toString()
                }
                // Drawing uses body, gyroBrand and optionCode from the first cached option, each
                // null when nothing is cached. vinCode itself may be null when the key is absent.
                val vinResponseBean: VINResponseBean? = CarPartsUtil.getCachedCarInfo(vinCode)
                CarPartsUtil.initDraw(vinResponseBean?.optionList?.get(0)?.body,
                        vinCode, vinResponseBean?.optionList?.get(0)?.gyroBrand,
                        vinResponseBean?.optionList?.get(0)?.optionCode, "", mWXSDKInstance)
            }
            WeexEventNameEnum.queryMorePartBySelected.name -> {
                var list: MutableList<PartBean>? = null
                if (DoduoCommonUtil.instance.hasKey(params, "list")) {
                    // list is a JSON array of PartBean. Without the key, null is passed on.
                    list = Gson().fromJson(params!!["list"].toString(), object : TypeToken<MutableList<PartBean>>() {}.type)
                }
                CarPartsUtil.queryMorePartBySelected(list, callback)
            }
            WeexEventNameEnum.uploadLog.name -> {
                // 执行日志上传
                try {
                    // Send failures are only logged, and the thank-you message (感谢您的反馈~) is shown
                    // in either case.
                    LoganUtil.sendLogs()
                } catch (e: Exception) {
                    ULog.d(e.message)
                }
                val context: Context? = mWXSDKInstance?.context
                (context as WeexActivity).showShortMessage("感谢您的反馈~")
            }
            WeexEventNameEnum.parseVin.name -> {
                // 解析 VIN
                if (DoduoCommonUtil.instance.hasKey(params, "vinCode")) {
                    var map = HashMap<String, Any?>()
                    val vinCode = params!!["vinCode"].toString()
                    val vinUtil = VinUtil.getInstance()
                    // parseVin returns text. An empty result reports success "N" with no carInfo;
                    // anything else reports "Y" with the text under carInfo.
                    val carInfo = vinUtil.parseVin(mWXSDKInstance.context as Activity, vinCode)
                    var success = "N"
                    if (TextUtils.isEmpty(carInfo)) {
                        success = "N"
                    } else {
                        success = "Y"
                        map.set("carInfo", carInfo)
                    }
                    map.set("success", success)
                    callback?.let { it.invoke(map) }
                }
            }
            WeexEventNameEnum.setScreenOrientation.name -> {
                // Only "LANDSCAPE" and "PORTRAIT" change the requested orientation; other values
                // are ignored. These are the same strings that getNativeInfo reports.
                when (params!!["orientation"].toString()) {
                    "LANDSCAPE" -> (mWXSDKInstance.context as BaseActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    "PORTRAIT" -> (mWXSDKInstance.context as BaseActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            WeexEventNameEnum.updateApp.name -> {
                DoduoCommonUtil.instance.checkAppVersion(mWXSDKInstance.context as BaseActivity, true)
            }
            WeexEventNameEnum.appRefresh.name -> {
                DoduoCommonUtil.instance.refreshAllUserData(mWXSDKInstance.context as BaseActivity)
            }
            WeexEventNameEnum.canOpenApp.name -> {
                var canOpen = false
                if (DoduoCommonUtil.instance.hasKey(params, "url")) {
                    val url = params!!["url"].toString()
                    // The match ignores case through uppercase. "sqzx" and "fauna-b" both test the
                    // first package, "sqdd" and "fauna-c" test the second, and any other url gives
                    // false.
                    canOpen = when (url.uppercase()) {
                        "FAUNA-B", "SQZX" -> DoduoCommonUtil.instance.isPackageInstalled(mWXSDKInstance.context, "com.galbeto.fauna")
                        "FAUNA-C", "SQDD" -> DoduoCommonUtil.instance.isPackageInstalled(mWXSDKInstance.context, "com.galbeto.fauna.doduo")
                        else -> false
                    }
                }
                val map = HashMap<String, Any>()
                map["result"] = canOpen
                callback?.apply { invoke(map) }
            }
            WeexEventNameEnum.openApp.name -> {
                var url: String? = null
                if (DoduoCommonUtil.instance.hasKey(params, "url")) {
                    url = params!!["url"].toString()
                }
                if (TextUtils.isEmpty(url)) return
                ULog.e("openApp, url [$url]")
                var pkgName: String? = null
                // Here the prefix match is case-sensitive and accepts only the lowercase fauna-b
                // and fauna-c forms. Any other url returns without launching.
                if (url!!.startsWith("fauna-b")) {
                    pkgName = "com.galbeto.fauna"
                } else if (url.startsWith("fauna-c")) {
                    pkgName = "com.galbeto.fauna.doduo"
                }
                if (TextUtils.isEmpty(pkgName)) return
                try {
                    val intent = Intent()
                    // The target activity is named from the package. For example,
                    // "com.galbeto.fauna" gives
                    // "com.galbeto.fauna.activity.common.HandleUrlIntentActivity". A launch
                    // failure is caught and only printed.
                    intent.component = ComponentName(pkgName!!, "$pkgName.activity.common.HandleUrlIntentActivity")
                    intent.data = Uri.parse(url)
                    mWXSDKInstance.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            WeexEventNameEnum.chooseLocation.name -> {
                var latitude: Double = 0.00
                var longitude: Double = 0.00
                if (DoduoCommonUtil.instance.hasKey(params, "lat")) {
                    latitude = params!!["lat"].toString().toDouble()
                }
                if (DoduoCommonUtil.instance.hasKey(params, "lon")) {
                    longitude = params!!["lon"].toString().toDouble()
                }
                if (DoduoCommonUtil.instance.isDoubleClick()) return
                val bundle = Bundle()
                bundle.putDouble("lat", latitude)
                bundle.putDouble("lon", longitude)
                callback?.let { (mWXSDKInstance.context as WeexActivity).setResultCallback(it) }
                (mWXSDKInstance.context as BaseActivity).apply {
                    val intent = Intent(this, ModifyStoreAddressActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, Constants.codeEleven)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                }
            }
            // Has the same effect as disablePhysicalBack: it sets the host's jsBackPressEnabled to
            // true.
            WeexEventNameEnum.handleBackPressed.name -> {
                (mWXSDKInstance.context as WeexActivity).jsBackPressEnabled = true
            }
            else -> {
            }
        }
    }
}
