/*
 * Logs in with an SMS code. An image captcha is loaded on start, and the phone field is prefilled
 * from phoneNum when it is set. Submitting from the button or from the captcha field's enter
 * action checks that the phone and captcha text are present. It then requests an SMS code with an
 * MD5 flag and opens MessageCodeVerifyActivity with the login verify type. When that screen
 * reports verify success, this screen passes the same code back and finishes. Unlike
 * RegisterActivity, no progress view is shown and there is no separate server check step.
 */
package com.galbeto.tauna.activity.login

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.galbeto.fauna.annotation.Extra
import com.galbeto.fauna.util.AppUtil
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.CallbackManager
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
import com.galbeto.tauna.util.popView
import kotlinx.android.synthetic.main.verify_code_login_activity.*

class VerifyCodeLoginActivity : BaseActivity() {
  // Reacts to login by calling popView; logout does nothing here.
  override fun onLogin() {
    popView()
  }

  override fun onLogout() {

  }

  override fun getLayoutId(): Int {
    return R.layout.verify_code_login_activity
  }

  @Extra
  var phoneNum: String? = null

  override fun initData() {
    this.toolBar?.setTitleTextColor(this.resources.getColor(R.color.white_color))
    initLoginReceiver()
    StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.blue_15))
    // The field is filled only when phoneNum is non-null and non-empty; otherwise it stays as laid
    // out.
    if (!TextUtils.isEmpty(phoneNum)) {
      userNameText.setText(phoneNum)
    }
    // The phone field's enter action is set to IME "next", so the keyboard moves on to the
    // following field rather than submitting.
    userNameText.setEnterType(EditorInfo.IME_ACTION_NEXT)
    verifyCodeText.setEnterType(255)
    // Pressing enter in the captcha field submits the form: repeat presses are dropped, and the
    // keyboard is hidden before the request.
    verifyCodeText.setOnEnterListener(object : CallbackManager.OnEditorActionListener {
      override fun onEditorActionListener() {
        if (DoduoCommonUtil.getInstance().isDoubleClick()) {
          return
        }
        this@VerifyCodeLoginActivity.hiddenKeyboard()
        requestUserInfo()
      }

    })

    // The button submits directly through requestUserInfo.
    loginBtn.setOnClickListener(View.OnClickListener {
      requestUserInfo()
    })

    // Tapping the captcha image reloads it, guarded against double taps.
    verifyCodeImage.setOnClickListener(View.OnClickListener {
      if (DoduoCommonUtil.getInstance().isDoubleClick()) {
        return@OnClickListener
      }
      initLoginReceiver()
    })

  }

  // Loads the image captcha and shows it in verifyCodeImage
  private fun initLoginReceiver() {
    // The observer is built with activity and typed Result<String>, and no progress view is shown
    // or hidden around this request.
    val api: UserApi = Net.createApi(UserApi::class.java, true, "fauna")

    Net.subscribe(api.getVerifyCodeImage(), object : SimpleObserver<Result<String>>(activity) {
      override fun onResult(result: Result<String>) {
        super.onResult(result)
        if (result.success) {
          // The Base64 payload is decoded to a bitmap; a null bitmap leaves the current image
          // unchanged.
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
        MsgUtil.netErrorDialog(context, resources.getString(R.string.network_error_string))
      }
    })
  }

  // Checks the phone first and then the captcha, stopping at the first empty one with a short
  // message. Only then does it send the SMS request, so no request is made with an empty field.
  private fun requestUserInfo() {
    val mobilephone: String = userNameText.text.toString()
    val verifyCode: String = verifyCodeText.text.toString()
    if (TextUtils.isEmpty(mobilephone)) {
      showShortMessage("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\uff01")
      return
    }

    if (TextUtils.isEmpty(verifyCode)) {
      showShortMessage("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801")
      return
    }

    // The flag is built as in RegisterActivity: the phone with the same fixed suffix, MD5-hashed.
    val md5KeyStr = mobilephone + "f_l_o_r_a"
    val flag: String? = Md5Utils.getMD5Str(md5KeyStr)

    val api: UserApi = Net.createApi(UserApi::class.java, true, "fauna")
    val loginName = userNameText.text.toString()
    val code = verifyCodeText.text.toString()

    Net.subscribe(api.sendSmsCode(loginName, code, flag!!), object : SimpleObserver<Result<Any>>(activity) {
      override fun onResult(result: Result<Any>) {
        super.onResult(result)
        if (result.success) {
          showShortMessage("\u77ed\u4fe1\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f")
          // The success data is cast to String and forwarded as voiceTip.
          val voiceCode: String = result.data as String
          this@VerifyCodeLoginActivity.openMessageCodeVerify(mobilephone, verifyCode, voiceCode)
        } else {
          MsgUtil.netErrorDialog(this@VerifyCodeLoginActivity.context, result.errorMsg)
        }
      }

      override fun onError(e: Throwable) {
        super.onError(e)
        MsgUtil.netErrorDialog(this@VerifyCodeLoginActivity.context, this@VerifyCodeLoginActivity.getResources().getString(R.string.network_error_string))
      }
    })

  }

  // Carries no password, unlike the register flow, and marks the request with the login verify
  // type. It starts the verify screen with request code 0.
  private fun openMessageCodeVerify(mobilephone: String, verifyCode: String, voiceTip: String) {
    val bundle = Bundle()
    bundle.putString("mobilephone", mobilephone)
    bundle.putString("verifyCode", verifyCode)
    bundle.putString("voiceTip", voiceTip)
    bundle.putString(Constants.instance.verifyTypeKey(), Constants.instance.loginVerifyType())
    val intent = Intent(this, MessageCodeVerifyActivity::class.java)
    intent.putExtras(bundle)
    startActivityForResult(intent, 0)
    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
  }

  // Only verify success is handled: the keyboard is hidden, the same code is passed back, and the
  // screen closes. Other result codes, including the refresh code used by RegisterActivity, leave
  // this screen open.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (Constants.instance.verifySuccessResultCode() == resultCode) {
      hiddenKeyboard()
      setResult(Constants.instance.verifySuccessResultCode())
      finish()
    }
  }

}
