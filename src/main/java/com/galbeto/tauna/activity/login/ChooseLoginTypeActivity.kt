/*
 * Offers two ways to log in: a phone-number screen pushed onto the stack, or WeChat, which first
 * registers a broadcast receiver and then launches the WeChat client. When the receiver gets a
 * success result with a code, login runs up to three chained requests: a wechat-type login against
 * the "fauna" API, a token fetch, and, unless the returned phone starts with "99", a token login
 * against "tauna". Every failure hides the progress indicator and shows an error dialog. Success
 * stores the user info, broadcasts the login-success action and opens MainActivity, and onDestroy
 * releases the receiver.
 */
package com.galbeto.tauna.activity.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.google.gson.Gson
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.flora.library.wechat.WeChatHelper
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.LoginBaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.StatusBarCompat
import kotlinx.android.synthetic.main.choose_login_type_activity.*

class ChooseLoginTypeActivity : LoginBaseActivity() {

    // Stays null until the WeChat button is first tapped, so repeated taps register only one
    // receiver. onDestroy unregisters it only if it was created.
    private var receiver: BroadcastReceiver? = null

    /**
     * 注册接收微信登录结果的广播
     */
    private fun finishAllLoginActivities() {
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // The spinner is shown before the result is checked, so the failure branch has
                    // to hide it again.
                    progress.visibility = View.VISIBLE
                    val action = intent!!.action
                    val result = intent.getIntExtra("wechatLoginResult", -1)
                    // Only the expected action together with result 0 counts as success. A missing
                    // extra reads as -1 and goes to the failure branch.
                    if (TextUtils.equals(action, Constants.wechatLoginResult) && result == 0) {
                        val code = intent.getStringExtra("wechatLoginResultCode")
                        // A missing code becomes an empty string rather than null, so the request
                        // is still sent.
                        login(code.orEmpty())
                    } else {
                        progress.visibility = View.GONE
                        showShortSnack("微信登录失败，请使用其他登录方式")
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(Constants.wechatLoginResult)
            // RECEIVER_NOT_EXPORTED only exists from API 33 (TIRAMISU), so the flag is passed only
            // there; it stops other apps from delivering this action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(receiver, filter)
            }
        }
    }

    companion object {

        /**
         * The application context has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is
         * required to start an activity from it.
         */
        fun start() {
            val intent = Intent(TaunaApplication.instance.context, ChooseLoginTypeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TaunaApplication.instance.context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.choose_login_type_activity

    override fun onDestroy() {
        super.onDestroy()
        receiver?.run {
            unregisterReceiver(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On Back, ActivityCollector.finishAll() runs first, and the key is then still passed on
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollector.finishAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onFirstFocus() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white_color))

        wechat_login.setOnClickListener {
            if (WeChatHelper.isWeChatInstalled()) {
                // The receiver is registered before WeChat opens so that the result broadcast has
                // somewhere to land.
                finishAllLoginActivities()
                WeChatHelper.loginWithWeChat()
            } else {
                MsgUtil.showShortMessage(this, "请先安装微信")
            }
        }

        mobile_login.setOnClickListener {
            pushView(NewLoginActivity::class.java, null)
        }
    }

    private fun login(code: String) {
        // Keeps the first login result so the nested callbacks, whose own result parameters shadow
        // it, can still reach it when the later requests finish.
        var obj: Result<UserInfo>? = null
        val user = RegisterParam()
        user.weChatCode = code
        user.loginType = "wechat"
        // Step one sends the WeChat code with loginType "wechat" to "fauna". Only a successful
        // result moves on to the token request.
        val buyerSubscription = Net.createApi(UserApi::class.java, true, "fauna").login(user)
        Net.subscribeSimple(buyerSubscription, object : SimpleObserver<Result<UserInfo>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                progress.visibility = View.GONE
                handleError(e)
            }

            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                if (result.success) {
                    obj = result
                    val faunaApi = Net.createApi(UserApi::class.java, true, "fauna")
                    // Step two fetches a token; its data map has to hold a "token" entry for step
                    // three.
                    Net.subscribeSimple(faunaApi.getToken(), object : SimpleObserver<Result<Map<String, String>>>() {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            progress.visibility = View.GONE
                            handleError(e)
                        }

                        override fun onResult(result: Result<Map<String, String>>) {
                            super.onResult(result)
                            if (result.success) {
                                // Phones starting with "99" finish with the first login result
                                // alone. All others first call loginByToken on "tauna" with the
                                // phone and the token.
                                if (obj!!.data!!.mobilePhone!!.startsWith("99")) {
                                    progress.visibility = View.GONE
                                    handleLoginResult(obj!!)
                                } else {
                                    val taunaApi = Net.createApi(UserApi::class.java, true, "tauna")
                                    Net.subscribeSimple(taunaApi.loginByToken(obj!!.data!!.mobilePhone!!, result.data!!["token"]!!), object : SimpleObserver<Result<Any>>() {
                                        override fun onError(e: Throwable) {
                                            super.onError(e)
                                            progress.visibility = View.GONE
                                            handleError(e)
                                        }

                                        override fun onResult(result: Result<Any>) {
                                            super.onResult(result)
                                            if (result.success) {
                                                val user = result.data
                                                if (user != null) {
                                                    // The tauna user is saved as Gson JSON only when
                                                    // data is present. Either way, the login then
                                                    // completes with the first fauna result.
                                                    SharedPreferencesManager.instance.setTaunaUser(Gson().toJson(user))
                                                }
                                                progress.visibility = View.GONE
                                                handleLoginResult(obj!!)
                                            } else {
                                                progress.visibility = View.GONE
                                                MsgUtil.netErrorDialog(context, result.errorMsg
                                                        ?: getString(R.string.network_error_string))
                                            }
                                        }
                                    })
                                }
                            } else {
                                progress.visibility = View.GONE
                                MsgUtil.netErrorDialog(context, result.errorMsg
                                        ?: getString(R.string.network_error_string))
                            }
                        }
                    })
                } else {
                    progress.visibility = View.GONE
                    MsgUtil.netErrorDialog(context, result.errorMsg
                            ?: getString(R.string.network_error_string))
                }
            }
        })
    }

    // A result counts as success only when the flag is set and data is non-null; otherwise the
    // server's errorMsg is shown.
    private fun handleLoginResult(result: Result<UserInfo>) {
        if (result.success && result.data != null) {
            onLoginSuccess(result.data!!)
        } else {
            MsgUtil.netErrorDialog(this, result.errorMsg)
        }
    }

    // The throwable is not inspected, so every transport error shows the same network_error_string
    // dialog.
    private fun handleError(e: Throwable) {
        MsgUtil.netErrorDialog(this, resources.getString(R.string.network_error_string))
    }

    // Saves the user info before the login-success broadcast goes out, then opens MainActivity and
    // pops this screen.
    private fun onLoginSuccess(userInfo: UserInfo) {
        // save sp
        SharedPreferencesManager.instance.setUserInfo(userInfo)

        // show message
        val message = resources.getString(R.string.login_success_string)
        showShortSnack(message)

        // hidden keyboard
        hiddenKeyboard()

        // send broadcast
        broadcastActionAndFinish(Constants.loginSuccessAction)
        Bundle().also {
            // The stored currentAppHome value goes to MainActivity as the "pageId" extra. The
            // slide transition is set right after startActivity, before this screen is popped.
            it.putString("pageId", SharedPreferencesManager.instance.currentAppHome)
            var intent = Intent(this@ChooseLoginTypeActivity, MainActivity::class.java)
            intent.putExtras(it)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.activity_close_enter)
            this@ChooseLoginTypeActivity.popView()
        }
    }


}
