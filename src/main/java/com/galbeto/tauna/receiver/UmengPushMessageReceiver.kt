/*
 * Handles broadcasts for actions defined in Constants around the Umeng SDK. A register-success
 * broadcast saves a registration id, preferring the one PushAgent reports over the one carried in
 * the intent. Any intent with a "message" extra is then parsed into PushInfo. The receive action
 * builds a display string for users whose sellerType is "S". The click action forwards the raw
 * JSON to PushUtils.handlePushMessage.
 */
package com.galbeto.tauna.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.google.gson.Gson
import com.umeng.message.PushAgent
import com.easemob.easeui.domain.PushInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.util.ULog

class UmengPushMessageReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context?, intent: Intent?) {
        // Inside apply, action and getStringExtra refer to the intent; a null intent is ignored
        // entirely.
        intent?.apply {
            //自定义行为：收到SDK注册成功的回调
            if (TextUtils.equals(Constants.pushRegisterSuccessAction, action)) {
                ULog.e("receive umeng register success action")
                val registrationId = getStringExtra("registrationId")
                ULog.e("UmengPushMessageReceiver: registrationId[${registrationId}]")

                //获取deviceToken
                val mPushAgent = PushAgent.getInstance(context)
                // PushAgent's id takes priority; the intent's registrationId is only a fallback,
                // and when both are empty nothing is written.
                val deviceToken = mPushAgent.registrationId
                ULog.e("UmengPushMessageReceiver: deviceToken[${deviceToken}]")
                if (!TextUtils.isEmpty(deviceToken)) {
                    SharedPreferencesManager.getInstance().setUmengRegistrationId(deviceToken)
                } else if (!TextUtils.isEmpty(registrationId)) {
                    SharedPreferencesManager.getInstance().setUmengRegistrationId(registrationId)
                }
            }

            // This runs whether or not the register branch matched, so any broadcast carrying
            // "message" is parsed.
            getStringExtra("message")?.let { msg ->
                var pushInfo: PushInfo?
                try {
                    // Malformed JSON is caught and treated as no message, so the receive branch
                    // skips its work and the click branch does nothing.
                    pushInfo = Gson().fromJson(msg, PushInfo::class.java)
                }catch (e:Exception) {
                    pushInfo = null
                    e.printStackTrace()
                }
                // Actions other than receive and click are ignored after parsing.
                when(action){
                    Constants.pushReceiveMessageAction -> {// 收到SDK消息的回调
                        if (pushInfo != null && SharedPreferencesManager.getInstance() != null) {
                            val userInfo = SharedPreferencesManager.getInstance().currentUserInfo
                            if (userInfo != null && TextUtils.equals(userInfo.sellerType, "S")) {
                                if (pushInfo?.pushContent != null) {
                                    if (!TextUtils.isEmpty(pushInfo.msgType)) {
                                        // For example, msgType "activity" sets the activity label,
                                        // giving content as the label, a full-width colon, then
                                        // pushContent; an unlisted type keeps msgTypeName
                                        // unchanged.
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
                    Constants.pushClickMessageAction -> {// 点击SDK消息的回调
                        pushInfo?.let {
                            if(!TextUtils.isEmpty(it.msgType)){
                                when(it.msgType){
                                    "logistics" -> {

                                    }
                                    "activity" -> {

                                    }
                                    "system" -> {
                                    }
                                }
                            }
                            // Unlike the Xiaomi click path, no MainActivity launch happens here
                            // before the message is handled.
                            PushUtils.handlePushMessage(context!!, msg)
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
