/*
 * Runs the first step of password recovery. A captcha image loads when the screen opens and again
 * whenever it is tapped. The mobile number, new password and captcha are checked, then an SMS code
 * is requested with an MD5 signature, and MessageCodeVerifyActivity opens for a result. The
 * progress overlay is shown before each request, and registerLoginReceiver hides it on every
 * success or failure path. Results coming back through onActivityResult either fetch a fresh
 * captcha or close this screen.
 */
package com.galbeto.tauna.activity.login

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.StatusBarCompat

class FindPasswordActivity : BaseActivity() {


    // 隐藏加载进度条
    private fun registerLoginReceiver() {
        // The null check lets network callbacks call this safely when the layout has no progress
        // view, and only a visible overlay is switched to GONE.
        if (findViewById<LinearLayout>(R.id.progress) != null) {
            if (findViewById<LinearLayout>(R.id.progress).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
            }

        }

    }

    // 获取图形验证码
    private fun initLoginReceiver() {
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
        // The captcha arrives as a Base64 string in result.data.
        Net.subscribe(Net.createApi(UserApi::class.java, true, "fauna").getVerifyCodeImage(), object : SimpleObserver<Result<String>>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                registerLoginReceiver()
                MsgUtil.netErrorDialog(context, resources.getString(R.string.network_error_string))
            }

            override fun onResult(result: Result<String>) {
                super.onResult(result)


                // The overlay is hidden before the branch, so it clears on both success and server
                // failure.
                registerLoginReceiver()
                if (result.success) {
                    // The decoded bytes become a Bitmap, and if that gives null the previous image
                    // stays on screen.
                    val bitmap: Bitmap? = AppUtil.Bytes2Bimap(Base64Util.decodeBASE64(result.data.toString()))
                    if (bitmap != null) {
                        val drawable = BitmapDrawable(bitmap)
                        findViewById<ImageView>(R.id.verifyCodeImage).setImageDrawable(drawable)
                    }
                } else {
                    // The server's errorMsg is shown as is.
                    MsgUtil.netErrorDialog(context, result.errorMsg)
                }
            }
        })
    }

    //下个界面
    private fun requestUserInfo() {
        // The checks run in order: mobile, new password, captcha. The first empty or short field
        // shows one toast and stops, and the mobile number is only checked for being non-empty.
        val mobile = findViewById<EditText>(R.id.userMobileText).text.toString()

        if (TextUtils.isEmpty(mobile)) {
            showShortMessage("请输入手机号")
            return
        }


        val userPassword = findViewById<EditText>(R.id.userPasswordText)

        val password = userPassword.text.toString()
        if (TextUtils.isEmpty(password)) {
            showShortMessage("请输入新密码")
            return
        } else if (userPassword.text.toString().length < 6) {
            showShortMessage("为了保证账户安全, 请设置密码大于6位")
            return
        }
        val verifyCode = findViewById<EditText>(R.id.verifyCodeText).text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            showShortMessage("请输入验证码")
            return
        }
        // This is reached only after all three checks pass.
        sendSmsCode(mobile, password, verifyCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // codeFour asks for a new captcha image. codeThree passes codeSix back to this screen's
        // caller and closes it. Any other result code is ignored.
        if (resultCode == Constants.instance.codeFour) {
            initLoginReceiver()
        } else if (resultCode == Constants.instance.codeThree) {
            setResult(Constants.instance.codeSix)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.find_password_activity
    }

    override fun onLogin() {

    }

    override fun onLogout() {

    }


    override fun initData() {
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.blue_15))
        toolBar?.setTitleTextColor(resources.getColor(R.color.white_color))
        //点击下一步
        findViewById<Button>(R.id.nextStepBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap that isDoubleClick reports as repeated is dropped, so one press cannot
                // start two submissions.
                if (DoduoCommonUtil.getInstance().isDoubleClick()) {
                } else {
                    requestUserInfo()
                }
            }
        })
        findViewById<ImageView>(R.id.verifyCodeImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The same guard keeps fast taps from firing several captcha requests.
                if (DoduoCommonUtil.getInstance().isDoubleClick()) {
                } else {
                    initLoginReceiver()
                }
            }
        })

        // This is the first captcha load, made once the views are set up.
        initLoginReceiver()
    }

    private fun sendSmsCode(mobilephone: String, password: String, verifyCode: String) {
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
        // The signature is the MD5 of the mobile number plus a fixed suffix. The password is not
        // sent here and is only carried on to the next screen.
        val sign = Md5Utils.getMD5Str(mobilephone + "f_l_o_r_a")//md5签名
        var api = Net.createApi(UserApi::class.java,true,"fauna")
        var observable = api.sendSmsCode(mobilephone,verifyCode,sign)
        Net.subscribe(observable, object : SimpleObserver<Result<Any>>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                registerLoginReceiver()
                MsgUtil.netErrorDialog(context, resources.getString(R.string.network_error_string))
            }

            override fun onResult(result: Result<Any>) {
                super.onResult(result)

                if (result.success) {
                    showShortMessage("短信验证码发送成功")
                    // result.data is treated as a String and forwarded as voiceTip.
                    openMessageCodeVerify(mobilephone, password, verifyCode, result.data as String)

                } else {

                    MsgUtil.netErrorDialog(context, result.errorMsg)
                }
                // Hiding runs after either branch, so on success the next screen is already
                // starting.
                registerLoginReceiver()
            }
        })
    }

    /**
     * The values go under fixed keys, with a pageFrom marker naming this flow. The request code
     * codeSeven routes the child's result back to onActivityResult.
     */
    private fun openMessageCodeVerify(mobilephone: String, password: String, verifyCode: String, voiceTip: String) {
        val bundle = Bundle()
        bundle.putString("mobilephone", mobilephone)
        bundle.putString("password", password)
        bundle.putString("verifyCode", verifyCode)
        bundle.putString("voiceTip", voiceTip)
        bundle.putString(Constants.instance.pageFrom, Constants.instance.pageFromFindPassword)
        val intent = Intent(this, MessageCodeVerifyActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, Constants.instance.codeSeven)
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
    }
}
