/*
 * Shows a full-width PopupWindow over an Activity with three choice views and a cancel row. The
 * constructor wires all the views. The three choice views share the caller's listener. Cancel, and
 * a tap released above the content area, only dismiss. showAtLocation and dismiss work as a pair
 * through setWindowAlpha: showing lowers the host window alpha to 0.4, and dismissing resets it to
 * 1.0.
 */
package com.galbeto.tauna.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.galbeto.tauna.R

class BottomListDialog : PopupWindow {
    val activity: Activity
    val clickListener : View.OnClickListener
    private var container: LinearLayout? = null

    constructor(mContext: Activity, listener: View.OnClickListener) : super(mContext) {
        activity = mContext
        clickListener = listener
        val view = View.inflate(activity, R.layout.buttom_list_dialog, null)
        val animation = AnimationUtils.loadAnimation(activity, R.anim.animation_buttom_set_top)
        view.animation = animation
        container = view.findViewById(R.id.layout_container)

        val cancelTextView = view.findViewById(R.id.cancel_action) as TextView
        // All three choices report to the same listener, so that listener must tell them apart by
        // v.id.
        view.findViewById<View>(R.id.tencent_map).setOnClickListener(listener)
        view.findViewById<View>(R.id.gaode_map).setOnClickListener(listener)
        view.findViewById<View>(R.id.baidu_map).setOnClickListener(listener)
        //取消按钮
        cancelTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //销毁弹出框
                dismiss()
            }
        })
        //设置弹出窗体的View
        setContentView(view)
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置弹出窗体可点击
        setFocusable(true)
        //设置弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottom)
        //实例化一个ColorDrawable颜色为半透明
        val dw = ColorDrawable(0xb0000000.toInt())
        //设置弹出窗体的背景
        setBackgroundDrawable(dw)
        //view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(object : View.OnTouchListener {
            // y is measured from the root view's top. For example, with the container's top at 600
            // px, a release at y = 300 dismisses and a release at y = 700 does not. Returning true
            // consumes every touch on the root, including down and move events.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                var height = view.findViewById<View>(R.id.container).top
                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                }
                return true
            }
        })

        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    override fun dismiss() {
        super.dismiss()
        setWindowAlpha(1.0f)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // The alpha drops only after super.showAtLocation. Showing through other PopupWindow
        // methods skips the dimming, but dismiss still resets the alpha to 1.0.
        setWindowAlpha(0.4f)
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private fun setWindowAlpha(bgAlpha: Float) {
        // Reassigning window.attributes is what applies the new alpha to the window. Changing
        // lp.alpha by itself has no visible effect until then.
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }
}
