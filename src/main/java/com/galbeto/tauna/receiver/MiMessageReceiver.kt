/*
 * Handles Xiaomi push callbacks. The extra map of an arrived or clicked notification is turned
 * into JSON with Gson and parsed back into PushInfo, so Xiaomi's key-value extras fill the same
 * fields the other receivers read. On arrival, a display string is built for users whose
 * sellerType is "S". On a click, the click is reported to MiPushClient, MainActivity is started if
 * no activities are tracked, and the JSON goes to PushUtils.handlePushMessage. Command,
 * registration and passthrough callbacks are only logged.
 */
package com.galbeto.tauna.receiver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.galbeto.tauna.activity.MainActivity
import com.easemob.easeui.domain.PushInfo
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog

class MiMessageReceiver : PushMessageReceiver() {

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        ULog.e("mipush.onNotificationMessageArrived: " + message.toString())
        if (message != null && message.extra != null) {
            // Round-tripping the extras through JSON maps keys onto PushInfo fields by name; keys
            // with no matching field are dropped by Gson.
            val msg = Gson().toJson(message.extra)
            val pushInfo = Gson().fromJson(msg, PushInfo::class.java)
            if (pushInfo != null && SharedPreferencesManager.getInstance() != null) {
                // This reads currentUserInfo, whereas the Huawei receiver checks userSales for the
                // same seller type test.
                val userInfo = SharedPreferencesManager.getInstance().currentUserInfo
                if (userInfo != null && TextUtils.equals(userInfo.sellerType, "S")) {
                    if (pushInfo.pushContent != null) {
                        if (!TextUtils.isEmpty(pushInfo.msgType)) {
                            // msgType picks the label; for example, "logistics" sets the logistics
                            // label, so content is the label, a full-width colon, then
                            // pushContent. Other types keep msgTypeName as delivered.
                            when (pushInfo.msgType) {
                                "logistics" -> pushInfo.msgTypeName = "物流信息"
                                "activity" -> pushInfo.msgTypeName = "活动消息"
                                "system" -> pushInfo.msgTypeName = "系统消息"
                                else -> {
                                }
                            }
                            val content = pushInfo.msgTypeName + "：" + pushInfo.pushContent
                        } else {
                            val content = "示例用户：" + pushInfo.pushContent
                        }
                    }
                }
            }
        }

    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        ULog.e("mipush.onNotificationMessageClicked: " + message.toString())
        // The click is reported before the extras are checked.
        MiPushClient.reportMessageClicked(context, message)
        if (message != null && message.extra != null) {
            val msg = Gson().toJson(message.extra)
            val pushInfo = Gson().fromJson(msg, PushInfo::class.java)
            if (pushInfo != null) {
                if (!TextUtils.isEmpty(pushInfo.msgType)) {
                    when (pushInfo.msgType) {
                        "logistics" -> {
                        }
                        "activity" -> {
                        }
                        "system" -> {
                        }
                    }
                }
                // When ActivityCollector holds no activities, MainActivity is opened on the saved
                // home page before the push is handled, matching HuaweiPushActivity.
                if (!DoduoCommonUtil.requireInstance().isListNotEmpty(ActivityCollector.getActivityRefs())) {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val extras = Bundle()
                    extras.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
                    intent.putExtras(extras)
                    context?.startActivity(intent)
                }
                // The handler receives the JSON rebuilt from the extras, not Xiaomi's own message
                // content.
                PushUtils.handlePushMessage(context!!, msg)
            }
        }
    }

    /**
     * Command results, including their codes, are only logged here.
     */
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        ULog.e("mipush.onCommandResult: " + message.toString())
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        ULog.e("mipush.onReceiveRegisterResult: " + message.toString())
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        ULog.e("mipush.onReceivePassThroughMessage: " + message.toString())
    }
}
