/*
 * Replaces the Toolbar's own content with an inflated custom header. The header holds a title with
 * an optional leading icon, a left TextView, a right TextView inside its own layout, a bottom
 * divider, and a container for extra views. init inflates the layout and caches each child in
 * lateinit fields before parsing XML attributes, because parseStyle and the public setters all use
 * those fields. parseStyle reads attributes by numeric index from the CommonToolBar styleable and
 * decides which side views show. Several Toolbar methods are overridden so they act on the custom
 * views instead.
 */
package com.galbeto.tauna.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.galbeto.fauna.util.AppUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.util.popView
import com.galbeto.tauna.util.ULog

import kotlin.jvm.JvmOverloads

class CommonToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : Toolbar(context, attrs) {

    /**
     * 整个头部的Layout
     */
    private lateinit var header: RelativeLayout
    /**
     * 标题的文字
     */
    private lateinit var headerTitle: TextView

    /**
     * 标题前面小图标
     */
    private lateinit var titleLeftIcon: ImageView

    /**
     * 头部左侧TextView
     */
    private lateinit var headLeftText: TextView
    /**
     * 头部右侧的TextView
     */
    private lateinit var headRightText: TextView
    /**
     * 头部右侧Layout
     */
    private lateinit var headRightTextLayout: RelativeLayout

    private lateinit var bottomDivider: View

    /**
     * Pixel size for side and title icons, taken from AppUtil.dp2px(20f) in init. It stays zero
     * until init runs.
     */
    private var iconSize: Int = 0

    private lateinit var inflater: LayoutInflater

    /**
     * 用于在header下部添加中间内容
     */
    private lateinit var container: LinearLayout

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.common_toolbar_layout, null)
        addView(view)

        iconSize = AppUtil.dp2px(20f)
        header = view.findViewById(R.id.header)
        headLeftText = view.findViewById(R.id.head_left_text)
        headerTitle = view.findViewById(R.id.header_title)
        titleLeftIcon = view.findViewById(R.id.title_left_icon)
        headRightTextLayout = view.findViewById(R.id.head_right_text_layout)
        headRightText = view.findViewById(R.id.head_right_text)
        bottomDivider = view.findViewById(R.id.bottom_divider)
        container = view.findViewById(R.id.container)

        // Clears the Toolbar's default content insets so the inflated header can start at the edge
        // and span the full width.
        setContentInsetsRelative(0, 0)
        setContentInsetsAbsolute(0, 0)
        // Must run after the findViewById calls above. parseStyle writes to the lateinit fields,
        // and reading one before assignment would throw.
        parseStyle(context, attrs)
    }

    private fun parseStyle(context: Context, attrs: AttributeSet?) {
        // Without an AttributeSet, as when the view is built from code, nothing is styled and the
        // header keeps the inflated layout's defaults.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CommonToolBar)
            header.visibility = View.VISIBLE
            //header背景
            setBackgroundColor(resources.getColor(R.color.fauna_header_bg_color))
            //标题
            val title = ta.getString(10)
            headerTitle.text = title
            //标题文字颜色
            val titleColor = ta.getColor(11, resources.getColor(R.color.black_1))
            headerTitle.setTextColor(titleColor)
            //左侧图标
            val leftRes = ta.getDrawable(2)
            //左侧文字
            val leftText = ta.getString(3)
            // An icon takes precedence over text. When both attributes are set, only the drawable
            // is applied and the text attribute is ignored.
            if (leftRes != null) {
                headLeftText.visibility = View.VISIBLE
                leftRes.setBounds(0, 0, iconSize, iconSize)
                headLeftText.setCompoundDrawables(leftRes, null, null, null)
            } else if (leftText != null) {
                headLeftText.visibility = View.VISIBLE
                headLeftText.text = leftText
            } else {
                headLeftText.visibility = View.GONE
            }
            //如果左侧有图标或者文字，默认给个click
            if (headLeftText.visibility == View.VISIBLE) {
                setLeftLayoutClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (context is Activity) {
                            (context as BaseActivity).popView(true)
                        } else {
                            ULog.e("ContextThemeWrapper appear!")
                            val activity = (context as ContextThemeWrapper).baseContext as BaseActivity
                            activity.popView()
                        }
                    }

                })
            }


            //右侧图标
            val rightRes = ta.getDrawable(5)

            //右侧文字
            val rightText = ta.getString(6)
            //右侧文字颜色
            val rightTextColor = ta.getColor(7, resources.getColor(R.color.black_2))
            // Same precedence as the left side. The right text color attribute is applied only in
            // the text branch.
            if (rightRes != null) {
                headRightTextLayout.visibility = View.VISIBLE
                rightRes.setBounds(0, 0, iconSize, iconSize)
                headRightText.setCompoundDrawables(rightRes, null, null, null)
            } else if (rightText != null) {
                headRightTextLayout.visibility = View.VISIBLE
                headRightText.text = rightText
                headRightText.setTextColor(rightTextColor)
            } else {
                headRightTextLayout.visibility = View.GONE
            }

            // Applied after setBackgroundColor, so a background drawable replaces the header's
            // color but leaves the divider's color in place.
            val headBackground = ta.getDrawable(1)
            if(headBackground != null){
                header.setBackgroundDrawable(headBackground)
            }
            ta.recycle()
        }
    }


    /**
     * Sends Toolbar's background color to the custom header and divider instead of the Toolbar
     * view itself.
     */
    override fun setBackgroundColor(color: Int) {
        header.setBackgroundColor(color)
        bottomDivider.setBackgroundColor(color)
    }

    /**
     * 设置左侧Image
     *
     * @param resId res
     */
    fun setLeftImageResource(resId: Int) {
        // Bounds are set by hand because setCompoundDrawables uses each drawable's existing
        // bounds, and a drawable with empty bounds shows nothing.
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, iconSize, iconSize)
        setLeftLayoutVisibility(View.VISIBLE)
        headLeftText.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 左侧布局的点击事件
     *
     * @param listener OnClickListener
     */
    fun setLeftLayoutClickListener(listener: View.OnClickListener) {
        // Only the left TextView receives this listener, and it replaces the default back action
        // installed by parseStyle.
        headLeftText.setOnClickListener(listener)
    }

    /**
     * 设置左侧布局visibility
     *
     * @param visibility v
     */
    fun setLeftLayoutVisibility(visibility: Int) {
        headLeftText.visibility = visibility
    }


    fun setRightLayoutClickListener(listener: View.OnClickListener) {
        // Unlike the left side, the listener goes on the wrapping layout, so the whole right area
        // is the touch target.
        headRightTextLayout.setOnClickListener(listener)
    }

    fun setRightLayoutVisibility(visibility: Int) {
        headRightTextLayout.visibility = visibility
    }

    /**
     * 设置右侧Text
     *
     * @param rightText text
     */
    fun setRightText(rightText: String) {
        // Also shows the right layout, so text set here appears even if XML left the layout GONE.
        setRightLayoutVisibility(View.VISIBLE)
        headRightText.text = rightText
    }


    /**
     * 设置标题文字内容
     *
     * @param title title
     */
    fun setTitle(title: String) {
        // This is an overload taking String. A call with another CharSequence type still reaches
        // Toolbar's own setTitle, not headerTitle.
        this.headerTitle.text = title
    }

    /**
     * 标题左边图标
     * @param resId res
     */
    fun setTitleLeftIcon(resId: Int){
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, iconSize, iconSize)
        titleLeftIcon.visibility = View.VISIBLE
        titleLeftIcon.setImageDrawable(drawable)
    }

    /**
     * res is applied as a color value, not a resource id, so a color resource must be resolved
     * before calling.
     */
    override fun setTitleTextColor(res: Int) {
        headerTitle.setTextColor(res)
    }

    fun setTitleTitle(title: String) {
        setTitle(title)
    }

    /**
     * 加载中间内容
     */
    fun inflateContent(resource:Int){
         // Inflated with a null root, so layout_* attributes on the resource's root are ignored
         // and container assigns default layout params.
         val view = inflater.inflate(resource, null)
        container.addView(view)
    }

    fun getLeftLayout(): TextView {
        return headLeftText
    }

    /**
     * Returns the inner TextView, not headRightTextLayout. Hiding the returned view leaves the
     * wrapping layout and its click listener in place.
     */
    fun getRightLayout(): TextView {
        return headRightText
    }


    val rightText: String
        get() = headRightText.text.toString()


    /**
     * Returns null rather than an empty string when no title is set.
     */
    val titleText: String?
        get() = if (!TextUtils.isEmpty(headerTitle.text.toString())) headerTitle.text.toString() else null


    /**
     * 设置右侧Image
     *
     * @param src res
     */
    @JvmOverloads
    fun setRightImageResource(src: Int, size: Int = iconSize) {
        // size defaults to iconSize. @JvmOverloads also gives Java callers a one-argument version.
        val drawable = resources.getDrawable(src)
        drawable.setBounds(0, 0, size, size)
        setRightLayoutVisibility(View.VISIBLE)
        headRightText.setCompoundDrawables(drawable, null, null, null)
    }

    fun setRightTextStyle(color: Int, size: Int) {
        setRightTextColor(color)
        // size is treated as sp by setRightTextSize; for example, 14 gives 14 sp.
        setRightTextSize(size)
    }

    fun setRightTextColor(colorRes: Int) {
        headRightText.setTextColor(colorRes)
    }

    /**
     * 设置右侧Text字体大小
     *
     * @param textSize 字体大小
     */
    fun setRightTextSize(textSize: Int) {
        headRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    /**
     * 添加控件到标题下面，根据需求设置padding
     */
    fun addContentView(childView: View) {
        container.addView(childView)
    }


    fun setRightCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?, padding: Float) {
        // This local iconSize shadows the field, so these drawables are sized by
        // AppUtil.dp2px(24.5f) instead of the 20f used elsewhere. Null sides are skipped by the
        // safe calls.
        val iconSize = AppUtil.dp2px(24.5f)
        left?.setBounds(0, 0, iconSize, iconSize)
        top?.setBounds(0, 0, iconSize, iconSize)
        right?.setBounds(0, 0, iconSize, iconSize)
        bottom?.setBounds(0, 0, iconSize, iconSize)
        headRightText.setCompoundDrawables(left, top, right, bottom)
        // A padding of 0f keeps the current drawable padding instead of resetting it.
        if (padding != 0f) {
            headRightText.setCompoundDrawablePadding(AppUtil.dp2px(padding))
        }
    }

    fun setRightBackground(background: Drawable, width: Int, height: Int) {
        val paddingSize = AppUtil.dp2px(3f)
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT. Passing it for either size keeps
        // the current layout params; otherwise the view gets a fixed size with an
        // AppUtil.dp2px(3f) margin on every side.
        if (width != -1 && height != -1) {
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.setMargins(paddingSize, paddingSize, paddingSize, paddingSize)
            headRightText.layoutParams = layoutParams
        }
        headRightText.setBackgroundDrawable(background)
    }

    /**
     * 设置右侧按钮背景
     *
     * @param src    背景resId
     * @param params 宽高等设置
     */
    fun setRightBackgroundResource(src: Int, params: ViewGroup.LayoutParams?) {
        headRightText.setBackgroundDrawable(resources.getDrawable(src))
        // Without params, the right view becomes an AppUtil.dp2px(20f) square centred vertically
        // in the right layout. Both the view and its layout are then made visible.
        if (params == null) {
            val tmp = RelativeLayout.LayoutParams(AppUtil.dp2px(20f), AppUtil.dp2px(20f))
            tmp.addRule(RelativeLayout.CENTER_VERTICAL)
            headRightText.layoutParams = tmp
        } else {
            headRightText.layoutParams = params
        }
        headRightText.visibility = View.VISIBLE
        headRightTextLayout.visibility = View.VISIBLE
    }

    /**
     * 设置Title的背景
     *
     * @param src    背景resId
     * @param params 宽高等设置
     */
    fun setTitleBackgroundResource(src: Int, params: ViewGroup.LayoutParams?) {
        headerTitle.setBackgroundDrawable(resources.getDrawable(src))
        // Without params, the title gets a fixed box of AppUtil.dp2px(101f) by AppUtil.dp2px(25f)
        // centred in its parent, replacing any earlier layout params.
        if (params != null) {
            headerTitle.setLayoutParams(params)
        } else {
            val tmp = RelativeLayout.LayoutParams(AppUtil.dp2px(101f), AppUtil.dp2px(25f))
            tmp.addRule(RelativeLayout.CENTER_IN_PARENT)
            headerTitle.setLayoutParams(tmp)
        }
    }
}
