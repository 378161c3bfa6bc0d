/*
 * Receives Huawei push callbacks: passthrough messages and connection state are only logged, and a
 * new token is saved through SharedPreferencesManager. On a notification open or button click, the
 * tapped notification is cancelled by its id. For every notification event, the "pushMsg" extra is
 * parsed into a PushInfo with Gson. For users whose sellerType is "S" and whose message has
 * pushContent, a display string is built from a label chosen by msgType, or from a fixed prefix
 * when msgType is empty.
 */
package com.galbeto.tauna.receiver

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.google.gson.Gson
import com.huawei.hms.support.api.push.PushReceiver
import com.easemob.easeui.domain.PushInfo
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.ULog

class HuaweiMessageReceiver : PushReceiver() {
    // 接收系统透传消息
    override fun onPushMsg(context: Context?, msg: ByteArray?, bundle: Bundle?): Boolean {
        ULog.e("=====================onPushMsg")
        return super.onPushMsg(context, msg, bundle)
    }

    // 接收通知栏事件
    override fun onEvent(context: Context?, event: PushReceiver.Event?, extras: Bundle?) {
        ULog.e("=====================onEvent")
        if (Event.NOTIFICATION_OPENED == event || Event.NOTIFICATION_CLICK_BTN == event) {// 通知栏点击事件
            // A bundle without "pushNotifyId" yields the default 0, which skips the cancel below.
            var notifyId = extras?.getInt("pushNotifyId", 0)
            ULog.e("收到通知栏消息点击事件,notifyId: $notifyId")
            if (notifyId != 0) {
                (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notifyId!!)
            }
        }
        val msg = extras?.getString("pushMsg")
        ULog.e("==========收到通知栏消息点击: msg: $msg")
        // This parse runs for every event, not only clicks; Gson returns null for a null or empty
        // msg, which the next check handles.
        val pushInfo = Gson().fromJson(msg, PushInfo::class.java)
        if (pushInfo != null && SharedPreferencesManager.getInstance() != null) {
            val userInfo = SharedPreferencesManager.getInstance().userSales
            if (userInfo != null && TextUtils.equals(userInfo.sellerType, "S")) {
                if (pushInfo.pushContent != null) {
                    if (!TextUtils.isEmpty(pushInfo.msgType)) {
                        // For example, msgType "system" sets the system label, so content becomes
                        // that label, a full-width colon, then pushContent; an unknown type keeps
                        // msgTypeName as parsed.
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

    // 连接状态
    override fun onPushState(context: Context?, pushState: Boolean) {
        ULog.e("push连接状态为： $pushState")
    }

    // 获取token
    override fun onToken(context: Context?, token: String?, extras: Bundle?) {
        val belongId = extras?.getString("belongId")
        ULog.e("===============belongId: $belongId")
        ULog.e("===============Token: $token")
        // A null token is not written, so any previously saved id stays in place.
        if (token != null) {
            SharedPreferencesManager.getInstance().setHuaweiRegistrationId(token)
        }
    }
}
