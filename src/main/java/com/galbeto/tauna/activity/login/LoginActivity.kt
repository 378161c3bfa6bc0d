/*
 * Shows the login screen. On first focus it binds LoginViewModel, makes each label tap focus its
 * field and raise the keyboard, and registers a permission-guarded receiver for scanner result
 * broadcasts. Those broadcasts either set up the Weex debug environment or open WeexActivity with
 * a URL or page id. Debug builds add a toolbar long-press that opens CaptureActivity. The receiver
 * registered in onFirstFocus is unregistered in onDestroy.
 */
package com.galbeto.tauna.activity.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.taobao.weex.WXEnvironment
import com.galbeto.fauna.scanner.CaptureActivity
import com.galbeto.fauna.scanner.ScannerUtils
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.activity.login.viewModel.LoginViewModel
import com.galbeto.tauna.base.LoginBaseActivity
import com.galbeto.tauna.config.BuildInfo
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.TaunaApplication
import com.galbeto.tauna.databinding.LoginActivityBinding
import com.galbeto.tauna.util.StatusBarCompat
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.weex.DoduoWeexUtil
import com.galbeto.tauna.widget.CommonToolBar

class LoginActivity : LoginBaseActivity() {


    companion object {
        /**
         * This can be called from code that holds no Activity, because it relies only on the
         * application context.
         */
        fun start() {
            val intent = Intent(TaunaApplication.instance.context, LoginActivity::class.java)
            // 从 Application 的 context 启动, 需要新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            TaunaApplication.instance.context.startActivity(intent)
        }
    }

    /**
     * This is assigned in onFirstFocus by casting the base binding, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginBinding: LoginActivityBinding

    override fun getLayoutId(): Int {
        return R.layout.login_activity
    }

    /**
     * Every key press is consumed, so the back key never reaches default handling and cannot leave
     * this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return true
    }

    override fun onFirstFocus() {

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.blue_15))

        loginBinding = binding as LoginActivityBinding

        loginBinding.viewModel = LoginViewModel(this)

        // Tapping a label moves focus to its input and shows the keyboard.
        loginBinding.preNameText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginBinding.nameEdit.requestFocus()
                showKeyboard(loginBinding.nameEdit)
            }
        })

        loginBinding.prePasswordText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginBinding.passwordEdit.requestFocus()
                showKeyboard(loginBinding.passwordEdit)

            }
        })

        //注册广播 result
        val localReceiverFileter = IntentFilter()
        localReceiverFileter.addAction(ScannerUtils.ACTION_SCAN_RESULT)

        // Only ACTION_SCAN_RESULT matches, and only senders holding the permission named by
        // broadcastAction are delivered.
        registerReceiver(webPageReceiver, localReceiverFileter, Constants.instance.broadcastAction, null)

        // The scanner shortcut exists only in debug builds.
        if (BuildInfo.instance.isDebug) {


            findViewById<CommonToolBar>(R.id.toolbar).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val bundle = Bundle()
                    // The same permission string the receiver requires is handed to the scanner
                    // under broadcastPermission.
                    bundle.putString("broadcastPermission", Constants.instance.broadcastAction)
                    pushForResultView(CaptureActivity::class.java, bundle, 0)
                    return true
                }
            })
        }
    }

    private val webPageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

                when {
                // A null intent is ignored.
                intent == null -> {
                }
                else ->{
                    val webUrl = intent.getStringExtra("webUrl")
                    val resultStr = intent.getStringExtra("resultStr")
                    // webUrl is checked before resultStr, so when both are present only webUrl is
                    // handled.
                    if (!TextUtils.isEmpty(webUrl)) {
                        val bundle = Bundle()
                        // The _wx_devtool test comes first. In a release build such a URL falls
                        // through to the weex.js test.
                        if (webUrl.contains("_wx_devtool") && BuildInfo.instance.isDebug) {
                            val uri = Uri.parse(webUrl)
                            DoduoWeexUtil.initDebugEnvironment(true, uri.getQueryParameter("_wx_devtool"))
                        } else if (webUrl.contains("weex.js")) {//Weex调试
                            // A weex.js URL opens a page only in a debug build with remote debug
                            // mode on.
                            if (BuildInfo.instance.isDebug && WXEnvironment.sRemoteDebugMode) {
                                bundle.putString("url", webUrl)
                                val uri2 = Uri.parse(webUrl)
                                // For "page.weex.js?params=abc", both url and initParams="abc" go
                                // into the bundle. With no params, only url is passed.
                                val param = uri2.getQueryParameter("params")
                                if (!TextUtils.isEmpty(param)) {
                                    ULog.instance.e("====================initParams: " + param)
                                    bundle.putString("initParams", param)
                                }
                                pushView(WeexActivity::class.java, bundle)
                            }

                        } else if (webUrl.contains("bindStoreQR")) {

                        }
                    } else if (!TextUtils.isEmpty(resultStr)) {
                        // A scanned string starting with "weex.js" is passed whole as pageId.
                        if (resultStr.startsWith("weex.js")) {
                            val bundle = Bundle()
                            bundle.putString("pageId", resultStr)
                            pushView(WeexActivity::class.java, bundle)
                        }
                    }
                }
            }


        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registerReceiver call in onFirstFocus.
        unregisterReceiver(webPageReceiver)
    }
}
