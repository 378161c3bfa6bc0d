/*
 * Bottom popup that shows a grid of share targets built from a map of option keys to click
 * commands, and dims the host activity while it is open. The constructor turns each recognised key
 * into a ShareInfo with a label, icon and command, then hands the list to SharePopWindowAdapter
 * inside a NoScrollGridView. Options appear in the map's iteration order; unknown keys are ignored
 * and a null map gives an empty grid. showAtLocation lowers the activity window's alpha and
 * dismiss restores it, so the two work as a pair.
 */
package com.galbeto.tauna.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.galbeto.fauna.mvvmtool.command.ReplyCommand
import com.galbeto.tauna.R
import com.galbeto.tauna.api.entity.ShareInfo

class SharePopWindow(context: Activity, clickCommandMap: Map<String, ReplyCommand<*>>?) : PopupWindow(context) {

    /**
     * Keys callers put in clickCommandMap; the setters are private, so other code can read these
     * values but only this class can change them.
     */
    companion object {
        var wechatFriendKey = "wechat_friend"
            private set
        var wechatMomentKey = "wechat_moment"
            private set
        var dingtalkKey = "dingtalk"
            private set
        var qrCodeKey = "qr_code"
            private set
        var copyUrlKey = "copy_url"
            private set
        var sendSmsKey = "send_sms"
            private set
        var qqFriendKey = "qq_friend"
            private set
        var qzoneKey = "qzone"
            private set
        var pushKey = "push"
            private set
    }

    /**
     * Kept both to read string resources and to change the host window's alpha in
     * setBackgroundAlpha.
     */
    private val activity: Activity
    private val menuView: View

    init {
        activity = context
        /* 设置主内容布局 */
        val mInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so layout params on the layout's root are not applied; the
        // popup's width and height set below decide its size.
        menuView = mInflater.inflate(R.layout.share_popup_window_layout, null)

        val shareOptions = ArrayList<ShareInfo>()

        // Map keys are unique, so each option appears at most once; the when has no else branch,
        // so a key matching none of the constants adds nothing.
        clickCommandMap?.let {
            for ((key, value) in clickCommandMap) {
                when (key) {
                    wechatFriendKey -> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.wechat_friend)
                        shareInfo.icon = R.drawable.ico_haoyou
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    wechatMomentKey -> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.circle_of_Friends)
                        shareInfo.icon = R.drawable.ico_pengyouquan
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    qrCodeKey-> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.poster_share_text)
                        shareInfo.icon = R.drawable.poster
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    copyUrlKey-> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.copy_share_url)
                        shareInfo.icon = R.drawable.ico_lianjie
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    qqFriendKey-> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.qq_friend)
                        shareInfo.icon = R.drawable.ico_qq
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    qzoneKey-> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.qzone_str)
                        shareInfo.icon = R.drawable.ico_qqkonjian
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    sendSmsKey -> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.mobile_contact)
                        shareInfo.icon = R.drawable.ico_shoujilianxiren
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    pushKey-> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.push_str)
                        shareInfo.icon = R.drawable.icon_share_url
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                    dingtalkKey -> {
                        val shareInfo = ShareInfo()
                        shareInfo.name = activity.resources.getString(R.string.dingTalk)
                        shareInfo.icon = R.drawable.ico_dingtalk
                        shareInfo.clickCommand = value
                        shareOptions.add(shareInfo)
                    }
                }
            }
        }

        // The cast throws if the view with id grid_view in this layout is not a NoScrollGridView.
        val gridView = menuView.findViewById<View>(R.id.grid_view) as NoScrollGridView

        gridView.adapter = SharePopWindowAdapter(activity, shareOptions)
        //设置弹出窗口的内容视图
        this@SharePopWindow.contentView = menuView
        //设置弹出窗口的宽
        this@SharePopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗口的高
        this@SharePopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹出窗口可获取焦点
        this@SharePopWindow.isFocusable = true
        //设置弹出窗口的动画效果
        this@SharePopWindow.animationStyle = R.style.AnimBottom
        //设置弹出窗口的背景颜色（半透明）
        val dw = ColorDrawable(0xb0000000.toInt())
        this@SharePopWindow.setBackgroundDrawable(dw)
        // A release above the container's top edge dismisses the popup, e.g. with the container at
        // top 600, a release at y 450 dismisses and one at y 700 does not. container.top is
        // measured in its parent's coordinates and event.y in menuView's, so the two only line up
        // when container is a direct child of menuView. Returning true consumes every touch on
        // menuView.
        menuView.setOnTouchListener { view, event ->
            val container = menuView.findViewById<LinearLayout>(R.id.container)
            val height = container.top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            true
        }

    }

    /**
     * Restores full window alpha after closing. Back presses and outside touches also end up here,
     * because PopupWindow's own dismissal calls this overridden dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        setBackgroundAlpha(1f)
    }

    /**
     * Only this overload dims the activity; a popup shown through showAsDropDown keeps the current
     * alpha, yet dismiss still resets it to 1.
     */
    override fun showAtLocation(
        parent: View, gravity: Int,
        x: Int, y: Int
    ) {
        super.showAtLocation(parent, gravity, x, y)

        setBackgroundAlpha(0.4f)
    }

    /**
     * Sets the alpha of the whole activity window (0.4 while showing, 1 after) and adds
     * FLAG_DIM_BEHIND. The attributes are assigned back so the window manager applies the change.
     * The flag is added on both calls and never cleared here.
     */
    private fun setBackgroundAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }
}
