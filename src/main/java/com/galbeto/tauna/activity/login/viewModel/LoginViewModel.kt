/*
 * Backs the password login screen: the layout binds to the phone, password and style observables
 * and fires the commands, while the login command validates input, hashes the password and sends
 * it through UserApi. viewStyle.loginEnabled is cleared when a request starts and set again on
 * server failure, transport error or success, so the button stays disabled while a call is
 * pending. On success the user is stored, a login broadcast is sent, MainActivity opens with the
 * cached home page id and this screen closes. The other commands open register, find-password or
 * code-login screens for a result with request code 0.
 */
package com.galbeto.tauna.activity.login.viewModel

import android.content.Intent
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.galbeto.fauna.mvvmtool.base.ViewModel
import com.galbeto.fauna.mvvmtool.command.ReplyCommand
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.login.FindPasswordActivity
import com.galbeto.tauna.activity.login.LoginActivity
import com.galbeto.tauna.activity.login.RegisterActivity
import com.galbeto.tauna.activity.login.VerifyCodeLoginActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.DoduoCommonUtil
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class LoginViewModel(context: LoginActivity) : ViewModel {
    private val activity: LoginActivity = context
    // The generated LoginActivityBinding reads the members below under the layout's names (@get:JvmName).

    // 用户输入的手机号
    @get:JvmName("getName")
    var phoneField = ObservableField<String>(SharedPreferencesManager.getCachedInstance().userName)

    // 用户的输入密码
    @get:JvmName("getPassword")
    var passwordField = ObservableField<String>("")

    // 页面的样式
    @get:JvmName("getStyle")
    var viewStyle = ViewStyle()

    // 登录
    @get:JvmName("getLoginClick")
    val loginCommand: ReplyCommand<Unit> = ReplyCommand(Action {
        // Returns without logging in when isDoubleClick reports a repeated tap.
        if (DoduoCommonUtil.requireInstance().isDoubleClick()) {
            return@Action
        }

        activity.hiddenKeyboard()
        doLogin()
    })

    // 点击注册
    @get:JvmName("getRegisterClick")
    val registerCommand: ReplyCommand<Unit> = ReplyCommand(Action {
        activity.pushForResultView(RegisterActivity::class.java, null, 0)
    })

    // 点击找回密码
    @get:JvmName("getForgetClick")
    var findPasswordCommand: ReplyCommand<Unit> = ReplyCommand(Action {
        activity.pushForResultView(FindPasswordActivity::class.java, null, 0)
    })

    // 清空手机号输入
    @get:JvmName("getVisibilityClick")
    var clearPhoneCommand: ReplyCommand<Unit> = ReplyCommand(Action {
        phoneField.set("")
    })

    // 监听输入框值的变化
    @get:JvmName("getNameChangeCommand")
    var phoneTextChangeCommand: ReplyCommand<Editable> = ReplyCommand(Consumer { t ->
        if (TextUtils.isEmpty(t.toString())) {
            // The clear button shows only while the phone input holds text; an empty Editable
            // hides it again.
            viewStyle.clearVisibility.set(View.GONE)
        } else {
            viewStyle.clearVisibility.set(View.VISIBLE)
        }
    })

    // 点击使用验证码登录
    @get:JvmName("getProtocolClick")
    var verifyCodeLoginCommand: ReplyCommand<Unit> = ReplyCommand(Action {
        // 将用户的手机号带了验证码登录页面
        val data = Bundle()
        // Only a non-empty phone number is passed as phoneNum, so the target screen gets no key
        // rather than an empty string.
        if (!TextUtils.isEmpty(phoneField.get())) {
            data.putString("phoneNum", phoneField.get())
        }

        activity.pushForResultView(VerifyCodeLoginActivity::class.java, data, 0)
    })

    /**
     * 执行登录的操作
     */
    private fun doLogin() {
        val phoneNum = phoneField.get()
        // Validation stops at the first missing field, showing a snackbar and leaving loginEnabled
        // untouched.
        if (TextUtils.isEmpty(phoneNum)) {
            activity.showShortSnack("请输入手机号")
            return
        }

        val password = passwordField.get()
        if (TextUtils.isEmpty(password)) {
            activity.showShortSnack("请输入密码")
            return
        }
        // Ends the previous session with logout(false) before the new request and before the
        // button is disabled.
        DoduoCommonUtil.requireInstance().logout(false)
        viewStyle.loginEnabled.set(false)
        val param = RegisterParam()
        param.mobilephone = phoneNum
        // Only the MD5 digest goes into the request; the plain password stays in passwordField.
        param.md5Password = Md5Utils.getMD5Str(password)
        param.appName = "SQCD"
        // The cached isUseHttps flag picks between requestCodeLogin and requestLogin.
        if (SharedPreferencesManager.getCachedInstance().isUseHttps) {
            requestCodeLogin(param)
        } else {
            requestLogin(param)
        }
    }

    /**
     * https形式进行登录，暂未实现
     */
    private fun requestCodeLogin(param: RegisterParam) {

    }

    /**
     * http形式进行登录
     */
    private fun requestLogin(param: RegisterParam) {
        // Each override calls super first, then routes the outcome to handleLoginError or
        // handleLoginResult.
        Net.subscribeSimple(Net.createApi(UserApi::class.java, true, "fauna").login(param), object : SimpleObserver<Result<UserInfo>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                handleLoginError(e)
            }

            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                handleLoginResult(result)
            }
        })
    }

    /**
     * 校验登录结果
     */
    private fun handleLoginResult(result: Result<UserInfo>) {
        // Success needs both result.success and non-null data; otherwise the server's errorMsg is
        // shown in a dialog and the button is re-enabled.
        if (result.success && result.data != null) {
            onLoginSuccess(result.data!!)
        } else {
            viewStyle.loginEnabled.set(true)
            MsgUtil.netErrorDialog(activity, result.errorMsg)
        }
    }

    /**
     * 处理登录中的异常
     */
    private fun handleLoginError(e: Throwable) {
        viewStyle.loginEnabled.set(true)
        // The throwable is not shown; every transport error gets the same network_error_string
        // dialog.
        MsgUtil.netErrorDialog(activity, activity.resources.getString(R.string.network_error_string))
    }

    /**
     * 登录成功后的回调响应
     */
    private fun onLoginSuccess(info: UserInfo) {
        // User info is saved first, before the success broadcast, the wake-up report and the start
        // of MainActivity.
        val manager = SharedPreferencesManager.getCachedInstance()
        manager.setUserInfo(info)
        activity.showShortSnack(activity.resources.getString(R.string.login_success_string))
        activity.hiddenKeyboard()
        activity.broadcastActionAndFinish(Constants.loginSuccessAction)

        DoduoCommonUtil.requireInstance().reportAppWakeUp()

        val data = Bundle()
        // pageId carries currentAppHome, read after setUserInfo has run.
        data.putString("pageId", SharedPreferencesManager.getCachedInstance().currentAppHome)
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtras(data)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        activity.popView()
        // Re-enables the button even though the screen is being closed.
        viewStyle.loginEnabled.set(true)
    }

    inner class ViewStyle {
        // 是否可以触发登录操作
        @get:JvmName("getEnabled")
        var loginEnabled: ObservableBoolean = ObservableBoolean(true)
        @get:JvmName("getVisibility")
        val clearVisibility = ObservableInt(View.GONE)
    }
}
