/*
 * Signs a user in with a phone number and password, then opens the main screen. submitLogin checks
 * the fields, hashes the password and shows the progress view before loginWithHttps runs three
 * requests in sequence: login, getToken and loginByToken. Each step starts only when the one
 * before it succeeds. Any failure hides the progress view and shows an error dialog. A full
 * success passes the first response to handleLoginResult, which stores the user, starts the IM
 * login and moves on to MainActivity.
 */
package com.galbeto.tauna.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.easemob.easeui.domain.EaseUser
import com.google.gson.Gson
import com.tencent.imsdk.TIMCallBack
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.common.WebPageActivity
import com.galbeto.tauna.activity.test.SettingServiceAddressActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.LoginBaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.DoDuoChatUtils
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.StatusBarCompat
import kotlinx.android.synthetic.main.new_login_activity.*

class NewLoginActivity : LoginBaseActivity() {

    companion object {
        /**
         * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is required; Android refuses to
         * start an activity from a non-Activity context without it.
         */
        fun start() {
            val intent = Intent(
                TaunaApplication.instance.context, NewLoginActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TaunaApplication.instance.context.startActivity(intent)
        }
    }

    private fun submitLogin() {
        val phone: String = userName.text.toString()
        // The phone field is checked before the password field, and each empty field stops the
        // submit before any request or logout happens.
        if (TextUtils.isEmpty(phone)) {
            showShortSnack("\u8bf7\u8f93\u5165\u624b\u673a\u53f7")
            return
        }
        val password: String = password.text.toString()
        if (TextUtils.isEmpty(password)) {
            showShortSnack("\u8bf7\u8f93\u5165\u5bc6\u7801")
            return
        }
        // Runs on every submit that passes validation, before the request is built.
        DoduoCommonUtil.instance.logout(false)
        val param: RegisterParam = RegisterParam()
        param.mobilephone = phone
        // Only the MD5 hash from Md5Utils goes into the request, never the typed password.
        param.md5Password = Md5Utils.getMD5Str(password)
        param.appName = "SQCD"
        // The progress view stays visible until a failure branch or handleLoginResult hides it.
        progress.visibility = View.VISIBLE
        loginWithHttps(param)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back calls ActivityCollector.finishAll before the default handling, so it closes every
        // collected activity and not just this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollector.finishAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.new_login_activity
    }

    override fun onFirstFocus() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white_color))
        toolbar.setTitleTextColor(resources.getColor(R.color.black_0))
        toolbar.setLeftLayoutClickListener { popView() }
        user_name_delete_img.setOnClickListener { userName.setText("") }
        // Passes whatever phone is typed under "phoneNum", so the verify-code screen can reuse it.
        verify_code_login.setOnClickListener {
            val pageParams = Bundle()
            pageParams.putString("phoneNum", userName.text.toString())
            pushView(VerifyCodeLoginActivity::class.java, pageParams)
        }
        forgetPwdBtn.setOnClickListener {
            pushView(FindPasswordActivity::class.java, null)
        }
        login_btn.setOnClickListener { submitLogin() }
        // Submits for any editor action id and returns true, which consumes the event.
        password.setOnEditorActionListener { textView: TextView, _: Int, _: KeyEvent? ->
            submitLogin()
            true
        }
        // Prefills the phone field with the stored user name.
        userName.setText(SharedPreferencesManager.instance.userName)
        // The long-press shortcut to the server address screen is registered only when
        // BuildInfo.isDebug is true.
        if (BuildInfo.isDebug) {
            toolbar.setOnLongClickListener {
                startActivity(Intent(this, SettingServiceAddressActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                true
            }
        }
        privacy.setOnClickListener {
            val b = Bundle()
            // WebPageActivity reads the address from the "webUrl" extra.
            b.putString("webUrl", Constants.instance.privacyPolicyUrl)
            val wpintent = Intent(this, WebPageActivity::class.java)
            wpintent.putExtras(b)
            startActivity(wpintent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        }
    }

    private fun loginWithHttps(param: RegisterParam) {
        // Holds the first response so the innermost callback can hand it to handleLoginResult
        // after the other two calls finish.
        var loginResult: Result<UserInfo>? = null
        Net.subscribe(Net.createApi(UserApi::class.java, true, "fauna").login(param), object : SimpleObserver<Result<UserInfo>>() {
            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                if (result.success) {
                    loginResult = result
                    // Requested only after login succeeds; this call and the login call are
                    // created with "fauna", and loginByToken is created with "tauna".
                    Net.subscribe(Net.createApi(UserApi::class.java, true, "fauna").getToken(), object : SimpleObserver<Result<Map<String, String>>>() {
                        override fun onResult(result: Result<Map<String, String>>) {
                            super.onResult(result)
                            if (result.success) {
                                // Combines the phone number from the first response with the
                                // "token" entry of the second response's map.
                                Net.subscribe(Net.createApi(UserApi::class.java, true, "tauna").loginByToken(
                                    loginResult!!.data!!.mobilePhone!!, result.data!!["token"]!!
                                ), object : SimpleObserver<Result<Any>>() {
                                    override fun onResult(result: Result<Any>) {
                                        super.onResult(result)
                                        if (result.success) {
                                            // The data is stored as JSON only when it is non-null;
                                            // handleLoginResult runs either way.
                                            result.data?.let {
                                                SharedPreferencesManager.instance.setTaunaUser(Gson().toJson(it))
                                            }
                                            handleLoginResult(loginResult)
                                        } else {
                                            // At each stage a failure falls back to
                                            // network_error_string when errorMsg is null, so the
                                            // dialog always has text.
                                            progress.visibility = View.GONE
                                            MsgUtil.netErrorDialog(context, result.errorMsg ?: getString(R.string.network_error_string))
                                        }
                                    }

                                    // A transport error at any stage goes to handleNetworkError,
                                    // which also hides the progress view.
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        handleNetworkError(e)
                                    }
                                })
                            } else {
                                progress.visibility = View.GONE
                                MsgUtil.netErrorDialog(context, result.errorMsg ?: getString(R.string.network_error_string))
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            handleNetworkError(e)
                        }
                    })
                } else {
                    progress.visibility = View.GONE
                    MsgUtil.netErrorDialog(context, result.errorMsg ?: getString(R.string.network_error_string))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                handleNetworkError(e)
            }
        })
    }

    private fun handleLoginResult(result: Result<UserInfo>?) {
        // A null result returns at once, before the progress view is hidden.
        result ?: return
        progress.visibility = View.GONE
        // Success needs both the success flag and non-null data. A successful flag with null data
        // goes to the error dialog.
        if (result.success && result.data != null) {
            onLoginSuccess(result.data!!)
        } else {
            MsgUtil.netErrorDialog(this, result.errorMsg)
        }
    }

    private fun handleNetworkError(e: Throwable) {
        progress.visibility = View.GONE
        // Always shows the generic network message; the throwable's own message is not displayed.
        MsgUtil.netErrorDialog(this, resources.getString(R.string.network_error_string))
    }

    private fun loginWithHttp(param: RegisterParam) {
        Net.subscribe(Net.createApi(UserApi::class.java, true, "fauna").login(param), object : SimpleObserver<Result<UserInfo>>() {
            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                handleLoginResult(result)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                handleNetworkError(e)
            }
        })
    }

    private fun loginEaseChat(userInfo: UserInfo) {
        // The EaseUser is built from the stored login fields and registered on the application
        // before the IM login starts.
        val user = EaseUser(userInfo.imUsername)
        user.sellerType = userInfo.sellerType
        user.storeId = userInfo.storeId
        user.userType = userInfo.buyerType
        user.avatar = userInfo.userPhoto
        user.password = userInfo.imPassword
        user.nickName = userInfo.nickName
        TaunaApplication.instance.setEaseUser(user)
        // The IM login is asynchronous. onLoginSuccess continues straight to MainActivity without
        // waiting for it.
        DoDuoChatUtils.instance.loginIm(
            userInfo.imUsername, userInfo.imPassword, object : TIMCallBack {
                override fun onSuccess() {
                    val ia = Intent()
                    ia.action = "easeChatLoginSucc"
                    // The second argument of sendBroadcast is a receiver permission, so only
                    // receivers holding the permission in Constants.instance.broadcastAction get
                    // "easeChatLoginSucc".
                    sendBroadcast(ia, Constants.instance.broadcastAction)
                }

                override fun onError(code: Int, desc: String?) {

                }
            })
    }

    private fun onLoginSuccess(userInfo: UserInfo) {
        // User info is saved first, so the steps after it can read the stored session.
        SharedPreferencesManager.instance.setUserInfo(userInfo)
        loginEaseChat(userInfo)
        showShortSnack(resources.getString(R.string.login_success_string))
        hiddenKeyboard()
        // Sends the login-success action before MainActivity is started.
        broadcastActionAndFinish(Constants.instance.loginSuccessAction)
        DoduoCommonUtil.instance.reportAppWakeUp()
        val b = Bundle()
        // MainActivity receives the stored currentAppHome under "pageId", which tells it which
        // home page to open.
        val currentHome = SharedPreferencesManager.instance.currentAppHome
        b.putString("pageId", currentHome)
        val wpintent = Intent(this, MainActivity::class.java)
        wpintent.putExtras(b)
        startActivity(wpintent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        // Removes the login screen once MainActivity has been started.
        popView()
    }
}
