/*
 * Final step of registration: the entered password is passed through Md5Utils.getMD5Str and sent
 * to the "fauna" register API together with the phone number and verification code held in the
 * @Extra fields. On success the returned user info is stored, a login-success broadcast is sent,
 * the result Constants.codeThree is set and the screen is popped. On failure an error dialog is
 * shown. Back is swallowed, and a RESULT_OK coming back from a started activity is passed up and
 * closes this one as well.
 */
package com.galbeto.tauna.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.galbeto.fauna.annotation.Extra
import com.galbeto.fauna.util.CallbackManager
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.popView
import com.galbeto.tauna.util.StatusBarCompat
import kotlinx.android.synthetic.main.complete_password_activity.*

/**
 * CreatePassword
 */
class CompletePasswordActivity : BaseActivity() {

    // Sent in the register request as mobilephone; code goes in as messageVerifyCode.
    @Extra
    var mobilePhone: String? = null
    @Extra
    var code: String? = null

    override fun onLogin() {

    }

    override fun onLogout() {

    }

    override fun getLayoutId(): Int =
        R.layout.complete_password_activity

    // Any RESULT_OK is forwarded as this screen's own result and closes it, whatever the
    // requestCode.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    // 屏蔽返回事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true consumes the key, so this screen can only be left through the
            // register flow. Other keys keep their default handling.
            KeyEvent.KEYCODE_BACK -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 初始化资源数据(适用于finViewById初始化型信息)
     */
    override fun initData() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.blue_15))
        passwordText!!.setEnterType(255)
        // The keyboard action and the button both submit the same code field, so they share one
        // validation path.
        passwordText!!.setOnEnterListener(object : CallbackManager.OnEditorActionListener {
            override fun onEditorActionListener() {
                hiddenKeyboard()
                submitPassword(code)
            }
        })
        nextStepBtn.setOnClickListener {
            submitPassword(code)
        }
    }

    /**
     * 完成设置密码
     *
     * @param code 短信验证码
     */
    private fun submitPassword(code: String?) {
        val passwordStr = passwordText!!.text.toString()
        // Empty input returns here before the spinner is shown, so no request is sent and nothing
        // has to be hidden.
        if (TextUtils.isEmpty(passwordStr)) {
            showShortMessage("请输入密码！")
            return
        }
        progress!!.visibility = View.VISIBLE
        val completePasswordParam = RegisterParam()
        completePasswordParam.mobilephone = mobilePhone
        completePasswordParam.md5Password = Md5Utils.getMD5Str(passwordStr)
        completePasswordParam.messageVerifyCode = code
        val subscription = Net.createApi(UserApi::class.java, true, "fauna").register(completePasswordParam)
        Net.subscribeSimple(subscription, object : SimpleObserver<Result<UserInfo>>(this@CompletePasswordActivity) {
            override fun onResult(result: Result<UserInfo>) {
                // The spinner is hidden first so both branches leave it off.
                progress!!.visibility = View.GONE
                if (result.success) {
                    val message = resources.getString(R.string.register_success_string)
                    showShortMessage(message)
                    val userInfo = result.data
                    SharedPreferencesManager.instance.setUserInfo(userInfo)
                    val bundle = Bundle()
                    bundle.putString("userType", userInfo!!.buyerType)
                    // Runs after the new user info is saved, so the broadcast follows the store.
                    // The result is set before the screen pops.
                    requestUserInfo()
                    setResult(Constants.codeThree)
                    hiddenKeyboard()
                    this@CompletePasswordActivity.popView()
                } else {
                    MsgUtil.netErrorDialog(context, result.errorMsg)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                progress!!.visibility = View.GONE
                MsgUtil.netErrorDialog(context, resources.getString(R.string.network_error_string))
            }
        })
    }

    // Sends an implicit broadcast carrying only the loginSuccessAction action and no extras.
    private fun requestUserInfo() {
        val intent = Intent()
        intent.action = Constants.loginSuccessAction
        sendBroadcast(intent)
    }
}
