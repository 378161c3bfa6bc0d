/*
 * Shows a transparent, bottom-anchored dialog screen with a progress view while a share runs.
 * initData parses the JSON "shareParam" extra into ShareParam. It then uses the "type" extra
 * ("session" or "moment") and the "isQrShare" flag to send either a file share or a web link share
 * through DoduoCommonUtil, with target 0 or 1. Without shareParam it goes straight to
 * MainActivity. With it, a receiver for Constants.filterAction does the same when that broadcast
 * arrives, and onDestroy unregisters that receiver.
 */
package com.galbeto.tauna.activity.common

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.google.gson.Gson
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.api.entity.ShareParam
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ScreenUtil
import com.galbeto.tauna.util.popView

class TransferActivity : BaseActivity() {

    /**
     * initLoginReceiver creates this, and it is registered only on the share path, so onDestroy
     * unregisters it only when it is non-null.
     */
    private var closeReceiver: BroadcastReceiver? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.DialogActivity)
        val m = windowManager
        val d = m.defaultDisplay // 获取屏幕宽、高用
        val p = window.attributes  // 获取对话框当前的参数值
        // Height is 70% of screenHeight plus the status bar height; for example, a 2000 px screen
        // with a 60 px status bar gives 1400 + 60 = 1460 px.
        p.height = (screenHeight * 0.7 + ScreenUtil.getStatusBarHeight(this)).toInt() // 高度设置为屏幕的0.7
        // Alpha 0 draws the window fully transparent, while FLAG_DIM_BEHIND with dimAmount 0.78
        // darkens whatever is behind it.
        p.alpha = 0.0f
        p.dimAmount = 0.78f
        p.format = PixelFormat.TRANSPARENT
        window.attributes = p
        window.setGravity(Gravity.BOTTOM)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val drawable = resources.getDrawable(R.drawable.transparent_bg).mutate()
        drawable.setDither(true)
        val colorDrawable = ColorDrawable()
        window.setBackgroundDrawable(drawable)
        window.decorView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // Touch y is relative to the decor view, so a negative value means the touch
                // landed above the window and calls popView. Returning false leaves the event to
                // normal handling.
                val y = motionEvent.y.toInt()
                if (y < 0) {
                    this@TransferActivity.popView()
                }
                return false
            }
        })
    }

    override fun onLogin() {
    }

    override fun onLogout() {
    }

    override fun getLayoutId(): Int {
        return R.layout.transfer_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != closeReceiver) {
            unregisterReceiver(closeReceiver)
        }
    }

    override fun initData() {
        if (intent == null) return
        val showLoading = findViewById<LinearLayout>(R.id.progress)
        showLoading.visibility = View.VISIBLE
        val params = intent.getStringExtra("shareParam")
        // A missing or empty shareParam skips sharing entirely: registerLoginReceiver hides the
        // progress view, opens MainActivity and clears the stack.
        if (TextUtils.isEmpty(params)) {
            registerLoginReceiver()
            return
        }
        initLoginReceiver()
        val myFilter = IntentFilter()
        myFilter.addAction(Constants.filterAction)
        registerReceiver(closeReceiver, myFilter)

        val shareParam = Gson().fromJson(params, ShareParam::class.java)
        val type = intent.getStringExtra("type")
        val isImg = intent.getBooleanExtra("isQrShare", false)
        // Only the file share receives this callback, which closes the screen through popView; the
        // web link share is passed none.
        val callback = object : TransferActivity.FinishActivityCallback {
            override fun onFinish() {
                this@TransferActivity.popView()
            }
        }
        // Any type other than "session" or "moment", or no type at all, shares nothing and leaves
        // the progress view showing.
        if (type != null) {
            when (type) {
                "session" -> if (isImg) {
                    DoduoCommonUtil.instance!!.shareFile(context, shareParam.filePath, shareParam.title, shareParam.content, 0, callback)
                } else {
                    DoduoCommonUtil.instance!!.shareWebLink(context, shareParam.targetUrl, shareParam.title, shareParam.content, shareParam.mainImgUrl, 0)
                }
                "moment" -> if (isImg) {
                    DoduoCommonUtil.instance!!.shareFile(context, shareParam.filePath, shareParam.title, shareParam.content, 1, callback)
                } else {
                    DoduoCommonUtil.instance!!.shareWebLink(context, shareParam.targetUrl, shareParam.title, shareParam.content, shareParam.mainImgUrl, 1)
                }
            }
        }
    }

    /**
     * Exit path shared by the no-params case and the close broadcast: it passes the saved home
     * page id as "pageId" to MainActivity, then calls ActivityCollector.clearAll.
     */
    private fun registerLoginReceiver() {
        val showLoading = findViewById<LinearLayout>(R.id.progress)
        showLoading.visibility = View.GONE
        val bundle = Bundle()
        bundle.putString("pageId", SharedPreferencesManager.instance!!.currentAppHome)
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        ActivityCollector.clearAll()
    }

    private fun initLoginReceiver() {
        if (null == closeReceiver) {
            closeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    registerLoginReceiver()
                }
            }
        }
    }

    interface FinishActivityCallback {
        fun onFinish()
    }
}
