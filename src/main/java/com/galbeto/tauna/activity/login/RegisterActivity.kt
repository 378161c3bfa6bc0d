/*
 * Registers a new account in three network steps: an image captcha is fetched on start, the form
 * is validated and checked by the server with an MD5-hashed password, and then an SMS code is
 * requested before MessageCodeVerifyActivity is opened for result. Each request shows the progress
 * view first and hides it through registerLoginReceiver in both the result and error callbacks.
 * Server failures show the returned errorMsg in a dialog, and transport errors show a generic
 * network string. The verify screen's result either reloads the captcha or ends this screen with
 * the register-success code.
 */
package com.galbeto.tauna.activity.login

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.Md5Utils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.RegisterParam
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.StatusBarCompat
import kotlinx.android.synthetic.main.register_activity.*

class RegisterActivity : BaseActivity() {
  // Both BaseActivity hooks are empty here, while VerifyCodeLoginActivity reacts to login by
  // calling popView.
  override fun onLogin() {}
  override fun onLogout() {}

  override fun getLayoutId(): Int {
    return R.layout.register_activity
  }

  override fun initData() {
    StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.blue_15))
    // The captcha is loaded once during setup so an image is showing before the user can submit.
    initLoginReceiver()
    register_activity_btn.setOnClickListener(View.OnClickListener {
      // isDoubleClick drops rapid repeat taps, so one tap starts only one check-and-SMS chain.
      if (DoduoCommonUtil.getInstance().isDoubleClick()) {
        return@OnClickListener
      }
      requestUserInfo()
    })
    // Tapping the captcha image fetches a new one, guarded against double taps in the same way.
    this.verifyCodeImage.setOnClickListener(View.OnClickListener {
      if (DoduoCommonUtil.getInstance().isDoubleClick()) {
        return@OnClickListener
      }
      initLoginReceiver()
    })
  }

  // Loads the image captcha and shows it in verifyCodeImage
  private fun initLoginReceiver() {
    // Shown here and hidden in both callbacks below, so the progress view clears on success,
    // server failure or transport error.
    this.progress.visibility = View.VISIBLE
    val api: UserApi = Net.createApi(UserApi::class.java, true, "fauna")
    Net.subscribe(api.getVerifyCodeImage(), object : SimpleObserver<Result<Any>>(this) {
      override fun onResult(result: Result<Any>) {
        super.onResult(result)
        this@RegisterActivity.registerLoginReceiver()
        if (result.success) {
          // The payload is Base64 text that is decoded to bytes and then to a bitmap; if that
          // yields null, the previous image stays in place.
          val mVerifyImage: Bitmap? = AppUtil.Bytes2Bimap(Base64Util.decodeBASE64(result.data.toString()))
          if (mVerifyImage != null) {
            val drawable = BitmapDrawable(mVerifyImage)
            verifyCodeImage.setImageDrawable(drawable)
          }
        } else {
          MsgUtil.netErrorDialog(context, result.errorMsg)
        }
      }

      override fun onError(e: Throwable) {
        super.onError(e)
        this@RegisterActivity.registerLoginReceiver()
        MsgUtil.netErrorDialog(context, resources.getString(R.string.network_error_string))
      }
    })
  }

  // Hides the progress view if it is showing
  private fun registerLoginReceiver() {
    if (this.progress != null && this.progress.visibility == View.VISIBLE) {
      this.progress.visibility = View.GONE
    }
  }

  // Checks four conditions in order and stops at the first that fails with a short message. It
  // then posts the check request and continues to requestSmsCode only when the server reports
  // success.
  private fun requestUserInfo() {
    val mobilephone = userMobileText.text.toString()
    if (TextUtils.isEmpty(mobilephone)) {
      showShortMessage("\u8bf7\u8f93\u5165\u624b\u673a\u53f7")
      return
    }

    val pwd = userPasswordText.text.toString()
    if (TextUtils.isEmpty(pwd)) {
      showShortMessage("\u8bf7\u8f93\u5165\u5bc6\u7801")
      return
    }

    // A password shorter than 6 characters is rejected, so 5 characters fail and 6 pass.
    if (this.userPasswordText.text.toString().length < 6) {
      showShortMessage("\u4e3a\u4e86\u4fdd\u8bc1\u8d26\u6237\u5b89\u5168, \u8bf7\u8bbe\u7f6e\u5bc6\u7801\u5927\u4e8e6\u4f4d")
      return
    }

    val verifyCode = verifyCodeText.text.toString()
    if (TextUtils.isEmpty(verifyCode)) {
      showShortMessage("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801")
      return
    }

    this.progress.visibility = View.VISIBLE
    val registerParam = RegisterParam()
    registerParam.mobilephone = mobilephone
    // Only the MD5 of the password goes into the check request; the raw pwd is kept for the later
    // steps.
    registerParam.md5Password = Md5Utils.getMD5Str(pwd)
    registerParam.verifyCode = verifyCode

    val api: UserApi = Net.createApi(UserApi::class.java, true, "fauna")

    Net.subscribe(api.checkRegisterInfo(registerParam), object : SimpleObserver<Result<Any>>(this) {
      override fun onResult(result: Result<Any>) {
        super.onResult(result)
        this@RegisterActivity.registerLoginReceiver()
        if (result.success) {
          // The same phone, raw password and captcha text are passed forward, so the SMS request
          // reuses the captcha that was just checked.
          requestSmsCode(mobilephone, pwd, verifyCode)
        } else {
          MsgUtil.netErrorDialog(context, result.errorMsg)
        }
      }

      override fun onError(e: Throwable) {
        super.onError(e)
        this@RegisterActivity.registerLoginReceiver()
        MsgUtil.netErrorDialog(context, resources.getString(R.string.network_error_string))
      }
    })
  }

  private fun requestSmsCode(mobilephone: String, password: String, verifyCode: String) {
    this.progress.visibility = View.VISIBLE

    // The flag is the MD5 of the phone with a fixed suffix appended; for phone 13800000000 the
    // hashed input is "13800000000f_l_o_r_a".
    val md5KeyStr = mobilephone + "f_l_o_r_a"
    val flag: String? = Md5Utils.getMD5Str(md5KeyStr)

    val api: UserApi = Net.createApi(UserApi::class.java, true, "fauna")

    Net.subscribe(api.sendSmsCode(mobilephone, verifyCode, flag!!), object : SimpleObserver<Result<Any>>(this@RegisterActivity) {
      override fun onResult(result: Result<Any>) {
        super.onResult(result)
        this@RegisterActivity.registerLoginReceiver()
        if (result.success) {
          showShortMessage("\u77ed\u4fe1\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f")
          // On success the data is cast to String and handed to the verify screen as voiceTip.
          val voiceCode: String = result.data as String
          this@RegisterActivity.openMessageCodeVerify(mobilephone, password, verifyCode, voiceCode)
        } else {
          MsgUtil.netErrorDialog(this@RegisterActivity.context, result.errorMsg)
        }
      }

      override fun onError(e: Throwable) {
        super.onError(e)
        this@RegisterActivity.registerLoginReceiver()
        MsgUtil.netErrorDialog(this@RegisterActivity.context, this@RegisterActivity.getResources().getString(R.string.network_error_string))
      }
    })
  }

  // Packs the values under string keys together with the register verify type, which lets
  // MessageCodeVerifyActivity tell this flow apart from the login flow that sends the login type.
  // The activity is started with the register request code.
  private fun openMessageCodeVerify(mobilephone: String, password: String, verifyCode: String, voiceTip: String) {
    val bundle = Bundle()
    bundle.putString("mobilephone", mobilephone)
    bundle.putString("password", password)
    bundle.putString("verifyCode", verifyCode)
    bundle.putString("voiceTip", voiceTip)
    bundle.putString(Constants.instance.verifyTypeKey(), Constants.instance.registerVerifyType())
    val intent = Intent(this@RegisterActivity, MessageCodeVerifyActivity::class.java)
    intent.putExtras(bundle)
    startActivityForResult(intent, Constants.instance.registerRequestCode())
    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
  }

  // Only resultCode is compared. The refresh code fetches a new captcha, and verify success passes
  // registerSuccessResultCode back to the caller and closes this screen.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Constants.instance.refreshVerifyCodeResultCode()) {
      initLoginReceiver()
    } else if (resultCode == Constants.instance.verifySuccessResultCode()) {
      setResult(Constants.instance.registerSuccessResultCode())
      finish()
    }
  }
}
