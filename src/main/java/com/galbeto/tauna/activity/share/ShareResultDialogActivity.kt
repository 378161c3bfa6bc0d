/*
 * Shows a bottom-anchored, dimmed dialog that lets the user choose how to carry on a share, driven
 * by the injected shareParam, action and type extras. initData picks the title, the multi-image
 * section and the tip text from action and type, then wires three buttons. The two share items
 * hand shareParam and type back through setResult and differ only in the action extra, while
 * cancel closes without a result. onCreate sizes and places the window and closes it when a touch
 * lands above it.
 */
package com.galbeto.tauna.activity.share

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.galbeto.fauna.annotation.Extra
import com.galbeto.tauna.R
import com.galbeto.tauna.api.entity.ShareParam
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.ScreenUtil
import com.galbeto.tauna.util.popView

import kotlin.jvm.JvmField

class ShareResultDialogActivity : BaseActivity() {

    /**
     * Returned unchanged to the caller by both share items.
     */
    @Extra
    @JvmField
    var shareParam: ShareParam? = null

    /**
     * Selects the title and whether the multi-image section shows; only the second item echoes it
     * back.
     */
    @Extra
    @JvmField
    var action: String? = null

    /**
     * Only the exact value "qq" selects the QQ tip; null or anything else gets the other tip.
     */
    @Extra
    @JvmField
    var type: String? = null

    override fun initData() {
        // If action matches neither constant, neither branch runs and the title and section keep
        // their layout defaults.
        if (TextUtils.equals(action, Constants.singleImageShareAction())) {
            findViewById<TextView>(R.id.title_text).text = "单图分享"
            findViewById<LinearLayout>(R.id.multi_img_wrapper).visibility = View.GONE
        } else if (TextUtils.equals(action, Constants.multiImageShareAction())) {
            findViewById<TextView>(R.id.title_text).text = "多图分享"
            findViewById<LinearLayout>(R.id.multi_img_wrapper).visibility = View.VISIBLE
        }
        if (TextUtils.equals(type, "qq")) {
            findViewById<TextView>(R.id.second_tip_text).text = "启动QQ，去空间发布"
        } else {
            findViewById<TextView>(R.id.second_tip_text).text = "启动微信，去朋友圈发布"
        }
        findViewById<LinearLayout>(R.id.second_item).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The caller gets back the same action it sent, which is how it tells this choice
                // apart from the third item.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("shareParam", shareParam)
                    putExtra("type", this@ShareResultDialogActivity.type)
                    putExtra(Constants.actionExtraKey(), this@ShareResultDialogActivity.action)
                })
                popView()
            }
        })
        findViewById<LinearLayout>(R.id.third_item).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("shareParam", shareParam)
                    putExtra("type", this@ShareResultDialogActivity.type)
                    // Same payload as the second item, but the action is replaced with the
                    // alternative share action.
                    putExtra(Constants.actionExtraKey(), Constants.alternativeShareAction())
                })
                popView()
            }
        })
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes without calling setResult, so no share data reaches the caller.
                popView()
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.share_dialog_result_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.DialogActivity)
        val m = windowManager.defaultDisplay
        val p = window.attributes
        // Height is the status bar height plus 70% of screenHeight; for example 72 px and 2000 px
        // give 72 + 1400 = 1472 px.
        p.height = (ScreenUtil.getStatusBarHeight(this)
            .toDouble() + screenHeight * 0.7).toInt()
        p.alpha = 1.0f
        p.dimAmount = 0.78f
        // A transparent pixel format together with the transparent background below lets the dim
        // behind show around the layout.
        p.format = PixelFormat.TRANSPARENT
        window.attributes = p
        window.setGravity(Gravity.BOTTOM)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val drawable: Drawable =
            resources.getDrawable(R.drawable.transparent_bg).mutate()
        drawable.setDither(true)
        val mColorDrawable: ColorDrawable = ColorDrawable()
        window.setBackgroundDrawable(drawable)

        // A touch above the dialog closes it
        window.decorView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Coordinates are relative to the decor view, so a negative y means the touch is
                // above the window's top edge.
                val y: Int = event!!.y.toInt()
                if (y < 0) {
                    popView()
                }
                // Returning false leaves the event unconsumed, so the decor view's own touch
                // handling still runs.
                return false
            }

        })
    }

    override fun onLogin() {
    }

    override fun onLogout() {
    }
}
