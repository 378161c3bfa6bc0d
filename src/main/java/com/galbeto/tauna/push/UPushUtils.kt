/*
 * Connects the Umeng push agent to the app through broadcasts, each carrying one string extra.
 * init registers the device and installs the handlers. A successful registration sends the device
 * token under registrationId, and a failed one is only logged. A custom message, and a click on a
 * custom-action notification, both send the message's custom payload under message. The two
 * notification helpers stand apart from init: one reads the system notification setting and the
 * other opens it.
 */
package com.galbeto.tauna.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.ULog
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

/**
 * Umeng push: registers the device and hands the registration, the custom messages and their
 * clicks to UmengPushMessageReceiver as the app's own broadcasts.
 */
object UPushUtils {

    @JvmStatic
    fun init(context: Context, channel: String?) {
        // The callbacks capture the application context because they can outlive the caller's
        // context.
        val appContext = context.applicationContext
        val pushAgent = PushAgent.getInstance(appContext)
        // The channel is only logged here and is not passed to the agent.
        ULog.logVerbose("umeng push channel: $channel")
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                sendPushBroadcast(appContext, Constants.pushRegisterSuccessAction, "registrationId", deviceToken)
            }

            override fun onFailure(code: String?, desc: String?) {
                ULog.logWarning("umeng push register failed: $code $desc")
            }
        })
        pushAgent.messageHandler = object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context?, message: UMessage?) {
                // A null message still sends the broadcast, with a null extra.
                sendPushBroadcast(appContext, Constants.pushReceiveMessageAction, "message", message?.custom)
            }
        }
        pushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context?, message: UMessage?) {
                sendPushBroadcast(appContext, Constants.pushClickMessageAction, "message", message?.custom)
            }
        }
    }

    private fun sendPushBroadcast(context: Context, action: String, key: String, value: String?) {
        val intent = Intent(action).setPackage(context.packageName).putExtra(key, value)
        // setPackage keeps the broadcast inside this app. Only receivers that hold the permission
        // named by Constants.pushBroadcastAction get it.
        context.sendBroadcast(intent, Constants.pushBroadcastAction)
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** Opens the system screen where the user turns this app's notifications on. */
    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
