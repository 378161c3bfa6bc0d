package com.galbeto.tauna.util

import com.easemob.easeui.BaseMessage
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

/**
 * IM sign-in of the signed-in user, and the command messages the IM account receives from the
 * command user.
 */
class DoDuoChatUtils {
    companion object {
        val instance: DoDuoChatUtils by lazy { DoDuoChatUtils() }
    }

    /**
     * Signs in to IM with the user's IM name and password (the password is the user signature);
     * a null callback only logs the outcome.
     */
    fun loginIm(imUser: String?, imPassword: String?, callBack: TIMCallBack?) {
        if (imUser.isNullOrEmpty()) return
        TIMManager.getInstance().login(imUser, imPassword, callBack ?: object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                ULog.logWarning("IM login failed: $code $desc")
            }

            override fun onSuccess() {
                ULog.logVerbose("IM login: $imUser")
            }
        })
    }

    /**
     * "logout" signs the user out and opens the login screen; "killApp" closes every screen.
     */
    fun handleCmdMessage(message: BaseMessage) {
        if (message.isLogoutMsg) {
            DoduoCommonUtil.requireInstance().logout(true)
            NewLoginActivity.start()
        } else if (message.isKillAppMsg) {
            ActivityCollector.finishAll()
        }
    }
}
