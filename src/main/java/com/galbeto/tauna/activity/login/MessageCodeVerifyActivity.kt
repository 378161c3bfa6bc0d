/*
 * Runs an SMS verification-code screen that finishes one of three flows, chosen by pageFrom: code
 * login, registration, or password reset. initData sets the title and button label from pageFrom,
 * starts a 60-second resend countdown and wires the resend, submit and voice-code clicks.
 * submitVerifyCode reads the typed code and routes it to verifyCodeLogin, registerAccount or
 * resetPassword; each one posts through Net.subscribeSimple and restores the progress view and
 * buttons when it fails. The single countDownTimer field is shared by the initial, resend and
 * voice paths, and startCountDown always cancels the previous timer first. Code login chains three
 * requests (loginByCode, getToken, loginByToken) before loginSuccess stores the user and opens
 * MainActivity.
 */
package com.galbeto.tauna.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.galbeto.fauna.annotation.Extra
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.entity.UserInfo
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.StatusBarCompat
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.util.popView

/**
 * 短信验证码页面
 */
class MessageCodeVerifyActivity: BaseActivity() {
    /**
     * Shown in userMobileText and sent with every request; the resend and voice paths force-unwrap
     * it, so it must be non-null whenever those buttons are used.
     */
    @Extra
    var mobilephone: String? = null
    /**
     * Used only by the register and reset flows, where it is MD5-hashed with Md5Utils before
     * sending; code login ignores it.
     */
    @Extra
    var password: String? = null
    /**
     * Any value other than the two Constants page markers, including null, selects the
     * password-reset flow and the "确认" label.
     */
    @Extra
    var pageFrom: String? = null
    /**
     * Sent with the phone number in both the SMS and voice resend requests and force-unwrapped
     * there, so it must be present before either resend is tapped.
     */
    @Extra
    var verifyCode: String? = null
    /**
     * When non-empty, this replaces the default text of the voice-code dialog.
     */
    @Extra
    var voiceTip: String? = null

    //下面做倒计时
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * onActivityResult compares the incoming request code against this value; because it sits
         * in the companion object, every instance shares it.
         */
        private var requestCode = 12
    }

    override fun getLayoutId(): Int {
        return R.layout.register_verify_activity
    }

    override fun initData() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.blue_15))
        toolBar?.setTitleTextColor(resources.getColor(R.color.white_color))
        findViewById<TextView>(R.id.userMobileText).text = mobilephone
        toolBar!!.setTitle("验证")
        // TextUtils.equals is null-safe, so a missing pageFrom falls through to the else branch
        // instead of throwing.
        if (TextUtils.equals(pageFrom, Constants.pageFromVerifyCodeLogin)) {
            findViewById<Button>(R.id.codeVerifyBtn).text = "登录"
            toolBar!!.setTitle("输入验证码")
        } else if (TextUtils.equals(pageFrom, Constants.pageFromRegister)) {
            findViewById<Button>(R.id.codeVerifyBtn).text = "注册"
        } else {
            findViewById<Button>(R.id.codeVerifyBtn).text = "确认"
        }
        //隐藏语音验证码
        findViewById<TextView>(R.id.voiceVerifyText).visibility = View.GONE
        findViewById<TextView>(R.id.noticeText).visibility = View.GONE
        // A first code is expected to have been sent before this screen opens, so the resend
        // button starts locked, counting down 60 seconds with voice reveal enabled.
        startCountDown(true)

        findViewById<Button>(R.id.getVerifyCode).setOnClickListener {
            // isDoubleClick drops rapid repeat taps so that one press sends only one SMS request.
            if (!DoduoCommonUtil.getInstance().isDoubleClick()){
                // 重新请求验证码，签名通过MD5生成后发给服务器
                sendVerifyCode(mobilephone!!, verifyCode!!)
            }
        }

        findViewById<Button>(R.id.codeVerifyBtn).setOnClickListener {
            // The same double-tap guard keeps a quick second press from submitting the code twice.
            if (!DoduoCommonUtil.getInstance().isDoubleClick()){
                submitVerifyCode()
            }
        }

        //显示语音验证码dialog
        findViewById<TextView>(R.id.voiceVerifyText).setOnClickListener {
            showVoiceTipDialog()
        }

    }

    /**
     * 显示语音验证码提示dialog
     */
    private fun showVoiceTipDialog() {
        // Falls back to a built-in notice when voiceTip is null or empty.
        val tips = if(TextUtils.isEmpty(voiceTip)){
            "您将接收到第三方的来电请注意接听以便获得验证码"
        }else{
            voiceTip!!
        }
        // The voice request is sent only after the user confirms the dialog; the dialog is
        // dismissed before the call starts.
        MsgUtil.confirmSelfDefined(mContext, "知道了", tips, DialogInterface.OnClickListener {
            dialog, _ ->
            dialog.dismiss()
            val assetApi = Net.createApi(UserApi::class.java, true, "fauna")
            val observeP = assetApi.sendVoiceVerifyCode(mobilephone!!, verifyCode!!)
            Net.subscribeSimple(observeP, object : SimpleObserver<Result<Any>>(mActivity) {

                // A network failure cancels the countdown and returns both the SMS button and the
                // voice text to their idle, clickable look.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    MsgUtil.netErrorDialog(mContext, resources.getString(R.string.network_error_string))
                    cancelCountDown()
                    findViewById<Button>(R.id.getVerifyCode).isEnabled = true
                    findViewById<TextView>(R.id.voiceVerifyText).isEnabled = true
                    findViewById<Button>(R.id.getVerifyCode).text = "获取验证码"
                    findViewById<Button>(R.id.getVerifyCode).setBackgroundColor(resources.getColor(R.color.yellow_0))
                    findViewById<TextView>(R.id.voiceVerifyText).setTextColor(resources.getColor(R.color.blue_2))
                }

                override fun onResult(result: Result<Any>) {
                    super.onResult(result)
                    // On success both controls are locked and the countdown restarts with
                    // showVoice false, so its ticks keep the voice text disabled and grey until
                    // onFinish re-enables it.
                    if (result.success) {
                        showShortMessage("验证码发送成功")
                        findViewById<Button>(R.id.getVerifyCode).isEnabled = false
                        findViewById<TextView>(R.id.voiceVerifyText).isEnabled = false
                        // 开始倒计时，但是不显示语音验证码
                        startCountDown(false)
                    } else {
                        // A server-side refusal shows the server's message and restores the
                        // controls exactly as the network-error path does.
                        MsgUtil.netErrorDialog(mContext, result.errorMsg)
                        cancelCountDown()
                        findViewById<Button>(R.id.getVerifyCode).isEnabled = true
                        findViewById<TextView>(R.id.voiceVerifyText).isEnabled = true
                        findViewById<Button>(R.id.getVerifyCode).text = "获取验证码"
                        findViewById<Button>(R.id.getVerifyCode).setBackgroundColor(resources.getColor(R.color.yellow_0))
                        findViewById<TextView>(R.id.voiceVerifyText).setTextColor(resources.getColor(R.color.blue_2))
                    }
                }
            })
        })
    }

    /**
     * 提交校验码
     */
    private fun submitVerifyCode() {
        // Only emptiness is checked; whitespace or a code of the wrong length is passed to the
        // server as typed.
        val code = findViewById<EditText>(R.id.mobileVerifyCodeText).text.toString()
        if (TextUtils.isEmpty(code)) {
            showShortMessage("请输入验证码")
            return
        }
        // This uses the same routing as the labels in initData, so the button text always matches
        // the request that is sent.
        if (TextUtils.equals(pageFrom, Constants.pageFromVerifyCodeLogin)) {
            verifyCodeLogin(code)
        } else if (Constants.pageFromRegister == pageFrom) {
            registerAccount(code)
        } else {
            resetPassword(code)
        }
    }

    /**
     * 重置密码
     */
    private fun resetPassword(code: String) {
        // The submit button stays disabled while the request is in flight; both callbacks
        // re-enable it.
        findViewById<Button>(R.id.codeVerifyBtn).isEnabled = false
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE

        val param = RegisterParam()
        param.mobilephone = mobilephone
        // The server receives the MD5 hash of the password, not the plain text.
        param.md5Password = Md5Utils.getMD5Str(password)
        param.messageVerifyCode = code
        val assetApi = Net.createApi(UserApi::class.java, true, "fauna")
        Net.subscribeSimple(assetApi.findPassword(param), object : SimpleObserver<Result<Any>>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                hideProgress()
                findViewById<Button>(R.id.codeVerifyBtn).isEnabled = true
                MsgUtil.netErrorDialog(mContext, resources.getString(R.string.network_error_string))
            }

            override fun onResult(result: Result<Any>) {
                super.onResult(result)
                hideProgress()
                findViewById<Button>(R.id.codeVerifyBtn).isEnabled = true
                if (result.success) {
                    showShortMessage(resources.getString(R.string.find_password_success_string))
                    // Constants.codeThree is returned to the caller as the result code, not
                    // RESULT_OK, so the caller must check for that value.
                    setResult(Constants.codeThree)
                    finish()
                } else {
                    MsgUtil.netErrorDialog(mContext, result.errorMsg)
                }
            }
        })
    }

    /**
     * 注册成功了直接登录
     */
    private fun registerAccount(code: String) {
        // This follows the same disable-then-restore pattern as resetPassword, and the submit
        // button comes back in every callback.
        findViewById<Button>(R.id.codeVerifyBtn).isEnabled = false
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE

        val param = RegisterParam()
        param.mobilephone = mobilephone
        param.md5Password = Md5Utils.getMD5Str(password)
        param.messageVerifyCode = code
        val assetApi = Net.createApi(UserApi::class.java, true, "fauna")
        Net.subscribeSimple(assetApi.register(param), object : SimpleObserver<Result<UserInfo>>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                hideProgress()
                findViewById<Button>(R.id.codeVerifyBtn).isEnabled = true
                MsgUtil.netErrorDialog(mContext, resources.getString(R.string.network_error_string))
            }

            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                hideProgress()
                findViewById<Button>(R.id.codeVerifyBtn).isEnabled = true
                if (result.success) {
                    showShortMessage(resources.getString(R.string.register_success_string))
                    val resultData = result.data

                    // The user info is stored before MainActivity starts, so the new screen reads
                    // the logged-in state.
                    SharedPreferencesManager.instance.setUserInfo(resultData)

                    val bundle = Bundle()
                    // MainActivity receives the home page id under the key "pageId" from the
                    // stored currentAppHome.
                    bundle.putString("pageId", SharedPreferencesManager.instance.currentAppHome)
                    val intent = Intent(this@MessageCodeVerifyActivity, MainActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                    // Unlike loginSuccess, registration sends the broadcast without calling
                    // finishLoginActivities.
                    sendAuthBroadcast()

                    setResult(Constants.codeThree)
                    hiddenKeyboard()
                    popView()

                } else {
                    MsgUtil.netErrorDialog(mContext, result.errorMsg)
                }
            }
        })
    }

    /**
     * 登录成功后的处理
     */
    private fun loginSuccess(resultData: UserInfo) {
        // loginSuccess is reached only from the last stage of verifyCodeLogin, after loginByToken
        // succeeds.
        hideProgress()
        // 保存用户信息
        SharedPreferencesManager.instance.setUserInfo(resultData)
        showShortMessage(resources.getString(R.string.login_success_string))

        hiddenKeyboard()
        // 发送广播
        sendAuthBroadcastAndFinish()
        DoduoCommonUtil.getInstance().reportAppWakeUp()

        val bundle = Bundle()
        bundle.putString("pageId", SharedPreferencesManager.instance.currentAppHome)
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)

        popView()
    }


    /**
     * 使用验证码登录
     */
    private fun verifyCodeLogin(code: String) {
        // Only the progress view is shown here; the submit button is re-enabled in onError and in
        // showSubmitError.
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
        // This holds the loginByCode result so the later token stages can read its phone number
        // and pass it to loginSuccess.
        var userInfo: UserInfo? = null
        val param = RegisterParam()
        param.mobilephone = mobilephone
        param.messageVerifyCode = code
        val apiLoginByCdoe = Net.createApi(UserApi::class.java, true, "fauna")
        Net.subscribeSimple(apiLoginByCdoe.loginByCode(param), object : SimpleObserver<Result<UserInfo>>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                hideProgress()
                findViewById<Button>(R.id.codeVerifyBtn).isEnabled = true
                ULog.error(e.toString())
                MsgUtil.netErrorDialog(mContext, resources.getString(R.string.network_error_string))

            }

            override fun onResult(result: Result<UserInfo>) {
                super.onResult(result)
                // Stage one is needed: a failed result or null data stops the chain with
                // showSubmitError before any token request.
                if (result.success) {
                    if (result.data != null) {
                        userInfo = result.data!!
                        val verifyTokenApi = Net.createApi(UserApi::class.java, true, "fauna")
                        // In stage two, a network error surfaces its exception message, or the
                        // generic network string when that message is null.
                        Net.subscribeSimple(verifyTokenApi.getToken(), object : SimpleObserver<Result<Map<String, String>>>() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                showSubmitError(e.message)
                            }

                            override fun onResult(result: Result<Map<String, String>>) {
                                super.onResult(result)
                                if (result.success) {
                                    // Stage three uses the "tauna" tag instead of "fauna". It
                                    // sends the phone number from stage one with the "token" entry
                                    // of stage two's map, so that map must contain the key.
                                    val securityApi = Net.createApi(UserApi::class.java, true, "tauna")
                                    Net.subscribeSimple(
                                            securityApi.loginByToken(userInfo!!.mobilePhone!!, result.data!!["token"]!!),
                                        object : SimpleObserver<Result<Any>>() {
                                            override fun onError(e: Throwable) {
                                                super.onError(e)
                                                showSubmitError(e.message)
                                            }

                                            override fun onResult(result: Result<Any>) {
                                                super.onResult(result)
                                                if (result.success) {
                                                    val data = result.data
                                                    if (data != null) {
                                                        // The response body is re-serialized to JSON with
                                                        // Gson and stored only when non-null; loginSuccess
                                                        // runs either way.
                                                        SharedPreferencesManager.instance.setTaunaUser(Gson().toJson(data))
                                                    }
                                                    loginSuccess(userInfo!!)

                                                } else {
                                                    // On a refused token login the progress view is
                                                    // hidden, and a null errorMsg falls back to the
                                                    // generic network message.
                                                    hideProgress()
                                                    MsgUtil.netErrorDialog(mContext, result.errorMsg
                                                            ?: getString(R.string.network_error_string))
                                                }
                                            }
                                        })
                                } else {
                                    hideProgress()
                                    MsgUtil.netErrorDialog(mContext, result.errorMsg
                                            ?: getString(R.string.network_error_string))
                                }
                            }

                        })
                    } else {
                        showSubmitError("获取用户信息失败~")
                    }
                } else {
                    showSubmitError(result.errorMsg)
                }
            }
        })
    }

    /**
     * This is a shared failure exit: it re-enables submit, shows the message (or the network
     * string when null) and hides the progress view.
     */
    private fun showSubmitError(errorMsg: String?) {
        findViewById<Button>(R.id.codeVerifyBtn).isEnabled = true
        MsgUtil.netErrorDialog(mContext, errorMsg
                ?: resources.getString(R.string.network_error_string))
        hideProgress()
    }

    /**
     * 发送登陆成功广播
     */
    private fun sendAuthBroadcast() {
        // The broadcast carries only the action and no extras, so receivers learn only that a
        // login happened.
        val intent = Intent()
        intent.action = Constants.loginSuccessAction
        sendBroadcast(intent)
    }

    /**
     * Only a RESULT_OK for the matching request code is passed up; the activity then finishes, and
     * any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Companion.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(mobilePhone: String, verifyCode: String) {
        // The resend button is disabled and the countdown restarted before the request, so the
        // seconds label appears at once and a second tap cannot slip in.
        findViewById<Button>(R.id.getVerifyCode).isEnabled = false
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
        startCountDown(false)
        // The signature is the MD5 of the phone number with a fixed suffix string appended, sent
        // alongside the phone number and verifyCode.
        val sign = Md5Utils.getMD5Str(mobilePhone + "SIGN_SALT_PLACEHOLDER")
        val assetApi = Net.createApi(UserApi::class.java, true, "fauna")
        val observeP = assetApi.sendSmsCode(mobilePhone, verifyCode, sign)
        Net.subscribeSimple(observeP, object : SimpleObserver<Result<Any>>(this) {

            // Failure cancels the countdown and restores only the SMS button; the voice text keeps
            // whatever state the countdown last gave it.
            override fun onError(e: Throwable) {
                super.onError(e)
                hideProgress()
                cancelCountDown()
                findViewById<Button>(R.id.getVerifyCode).isEnabled = true
                findViewById<Button>(R.id.getVerifyCode).text = "获取验证码"
                findViewById<Button>(R.id.getVerifyCode).setBackgroundColor(resources.getColor(R.color.yellow_0))

            }

            override fun onResult(result: Result<Any>) {
                super.onResult(result)
                // The progress view is hidden on every result; on success the countdown keeps
                // running until it reaches onFinish.
                hideProgress()
                if (result.success) {
                    showShortMessage("短信验证码发送成功")
                } else {
                    MsgUtil.netErrorDialog(mContext, result.errorMsg)
                    cancelCountDown()
                    findViewById<Button>(R.id.getVerifyCode).isEnabled = true
                    findViewById<Button>(R.id.getVerifyCode).text = "获取验证码"
                    findViewById<Button>(R.id.getVerifyCode).setBackgroundColor(resources.getColor(R.color.yellow_0))
                }
            }
        })

    }

    /**
     * 取消倒计时
     */
    private fun cancelCountDown() {
        // This only stops the timer; the field keeps the old object, which startCountDown
        // replaces.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    /**
     * 取消进度
     */
    private fun hideProgress() {
        // This checks for a visible progress view first, so calling it when the view is already
        // hidden changes nothing.
        if (findViewById<LinearLayout>(R.id.progress) != null && findViewById<LinearLayout>(R.id.progress).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
        }
    }

    /**
     * 发送登陆成功广播
     */
    private fun sendAuthBroadcastAndFinish() {
        val intent = Intent()
        intent.action = Constants.loginSuccessAction
        sendBroadcast(intent)

        finishLoginActivities()
    }

    /**
     * The timer is cancelled so that onTick and onFinish stop touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    //下面做倒计时
    private fun startCountDown(showVoice: Boolean) {
        // Cancelling first keeps two timers from writing to the same button at once.
        cancelCountDown()
        // This runs 60 000 ms in total with a tick every 1 000 ms, so the label steps down about
        // once per second.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            // When the countdown ends, both controls are restored; the voice option and notice are
            // made visible only when showVoice is true.
            override fun onFinish() {
                findViewById<Button>(R.id.getVerifyCode).isEnabled = true
                findViewById<TextView>(R.id.voiceVerifyText).isEnabled = true
                findViewById<Button>(R.id.getVerifyCode).text = "获取验证码"
                findViewById<Button>(R.id.getVerifyCode).setBackgroundColor(resources.getColor(R.color.yellow_0))
                findViewById<TextView>(R.id.voiceVerifyText).setTextColor(resources.getColor(R.color.blue_2))
                if (showVoice) {
                    findViewById<TextView>(R.id.voiceVerifyText).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.noticeText).visibility = View.VISIBLE
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.getVerifyCode).isEnabled = false
                findViewById<TextView>(R.id.voiceVerifyText).isEnabled = false
                // Integer division truncates, so for example 44 980 ms remaining shows as 44.
                val time = millisUntilFinished / 1000
                findViewById<Button>(R.id.getVerifyCode).text = "$time" + "秒后可重新获取"
                findViewById<Button>(R.id.getVerifyCode).setBackgroundColor(resources.getColor(R.color.black_5))
                findViewById<TextView>(R.id.voiceVerifyText).setTextColor(resources.getColor(R.color.black_5))
                // With showVoice true, the voice option becomes visible and tappable once time is
                // 45 or less, about 15 seconds in; before that, or with showVoice false, it stays
                // disabled and grey.
                if (showVoice && time <= 45) {
                    findViewById<TextView>(R.id.voiceVerifyText).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.noticeText).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.voiceVerifyText).setTextColor(resources.getColor(R.color.blue_2))
                    findViewById<TextView>(R.id.voiceVerifyText).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.voiceVerifyText).isEnabled = false
                    findViewById<TextView>(R.id.voiceVerifyText).setTextColor(resources.getColor(R.color.black_5))
                }
            }
        }.start()
    }

    /**
     * The empty overrides mean this screen takes no action on BaseActivity's login and logout
     * callbacks.
     */
    override fun onLogin() {

    }

    override fun onLogout() {

    }
}
