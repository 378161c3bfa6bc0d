/*
 * Shows a bottom-anchored, dimmed dialog-style activity that offers three ways to share to WeChat
 * Moments or QQ Zone. onCreate sizes and dims the window, and initData sets the texts for type and
 * wires the rows. Each row sends RESULT_OK with type, shareParam and an action of multipleImage,
 * singleImage or share, then closes, leaving the sharing itself to the caller. Cancel or a touch
 * above the window closes without calling setResult.
 */
package com.galbeto.tauna.activity.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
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

class ShareDialogActivity : BaseActivity() {

    @Extra
    @JvmField
    var shareParam: ShareParam? = null

    // 是微信朋友圈，还是qq空间
    @Extra
    @JvmField
    var type: String? = null

    override fun getLayoutId(): Int {
        return R.layout.share_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.DialogActivity)

        val manager = windowManager
        val display = manager.defaultDisplay
        val attributes = window.attributes

        // Height is status bar plus 70% of screenHeight, e.g. 72 + 2000 × 0.7 = 1472 px.
        attributes.height = (ScreenUtil.getStatusBarHeight(this) + screenHeight * 0.7).toInt()
        attributes.alpha = 1.0f
        // With FLAG_DIM_BEHIND below, the activity behind is darkened by this amount.
        attributes.dimAmount = 0.78f
        attributes.format = PixelFormat.TRANSPARENT

        window.attributes = attributes
        window.setGravity(Gravity.BOTTOM)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val dialogBg = resources.getDrawable(R.drawable.transparent_bg).mutate()
        dialogBg.setDither(true)
        val colorDrawable = ColorDrawable()
        window.setBackgroundDrawable(dialogBg)

        val decorView = window.decorView
        // A negative y means the touch landed above this window, which closes it; returning false
        // lets the touch continue to normal handling.
        decorView.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.y.toInt() < 0) {
                popView()
            }
            return@OnTouchListener false
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (TextUtils.equals(type, "wechat")) {
            //点击了微信分享
            val titleText = findViewById<TextView>(R.id.title_text)
            titleText.text = "分享到朋友圈"

            val firstTipText = findViewById<TextView>(R.id.first_tip_text)
            firstTipText.text = "保存商品图片，手动发送朋友圈"

            val secondTipText = findViewById<TextView>(R.id.second_tip_text)
            secondTipText.text = "复制商品链接，跳转微信转发"

            val thirdTipText = findViewById<TextView>(R.id.third_tip_text)
            thirdTipText.text = "一件转发，方便但不够吸引人"
        } else if (TextUtils.equals(type, "qq")) {
            //点击了QQ分享
            val titleText = findViewById<TextView>(R.id.title_text)
            titleText.text = "分享到QQ空间"

            val firstTipText = findViewById<TextView>(R.id.first_tip_text)
            firstTipText.text = "保存商品图片，手动发送QQ空间"

            val secondTipText = findViewById<TextView>(R.id.second_tip_text)
            secondTipText.text = "复制商品链接，跳转QQ空间转发"

            val thirdTipText = findViewById<TextView>(R.id.third_tip_text)
            thirdTipText.text = "一件转发，方便但不够吸引人"
        }

        var size = 0
        // Copies imgList into a String array of the same length, e.g. three URLs give three
        // entries; a null list gives a zero-length array.
        if (shareParam!!.imgList != null) {
            size = shareParam!!.imgList!!.size
        }
        val bitmap = arrayOfNulls<String>(size)
        if (shareParam!!.imgList != null) {
            if (shareParam!!.imgList!!.size > 0) {
                for (k in shareParam!!.imgList!!.indices) {
                    bitmap[k] = shareParam!!.imgList!![k]
                }
            }
        }
        // The three rows differ only in the Constants.action value they return; each sets the
        // result before popView so the caller receives it.
        findViewById<LinearLayout>(R.id.first_item).setOnClickListener(View.OnClickListener {
            val data = Intent()
            data.putExtra("type", type)
            data.putExtra(Constants.action, Constants.multipleImage)
            data.putExtra("shareParam", shareParam)
            this@ShareDialogActivity.setResult(Activity.RESULT_OK, data)

            popView()
        })

        findViewById<LinearLayout>(R.id.second_item).setOnClickListener(View.OnClickListener {
            val data = Intent()
            data.putExtra("type", type)
            data.putExtra(Constants.action, Constants.singleImage)
            data.putExtra("shareParam", shareParam)
            this@ShareDialogActivity.setResult(Activity.RESULT_OK, data)

            popView()
        })

        findViewById<LinearLayout>(R.id.third_item).setOnClickListener(View.OnClickListener {
            val data = Intent()
            data.putExtra("type", type)
            data.putExtra(Constants.action, Constants.share)
            data.putExtra("shareParam", shareParam)
            this@ShareDialogActivity.setResult(Activity.RESULT_OK, data)

            popView()
        })

        // Closes without calling setResult, so the caller sees no share action.
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener(View.OnClickListener {
            popView()

        })
    }

    /**
     * Login state changes need no reaction on this screen.
     */
    override fun onLogin() {
    }

    override fun onLogout() {
    }
}
