/*
 * Hosts a single-line TextView that scrolls its text horizontally as a marquee that repeats
 * without limit. Weex builds the view in initComponentHostView and then applies the annotated
 * property setters to it. Setters using ?. do nothing if the view is absent, while those using !!
 * require it to exist. List setters join entries with a fixed gap so items stay apart while
 * scrolling. The colored variant paints each entry, and optional runs at its start, with
 * ForegroundColorSpan, using SpecialText as the item type that can also be parceled.
 */
package com.galbeto.fauna.weex.component

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer

class MarqueeComponent(instance: WXSDKInstance, parent: WXVContainer<*>, basicComponentData: BasicComponentData<View>) : WXComponent<TextView>(instance, parent, basicComponentData) {

    private var marqueeTextView: TextView? = null

    /**
     * Appended after every entry, including the last, so the wrap-around between loops shows the
     * same gap as between entries.
     */
    private val space = "      "

    @WXComponentProp(name = "text")
    fun setMarqueeText(stringList: List<String?>) {
        // An empty list leaves the current text as it is.
        if (stringList.isNotEmpty()) {
            val sb = StringBuilder()
            sb.delete(0, sb.length)
            for (string in stringList) {
                sb.append(string).append(space)
            }
            marqueeTextView?.text = sb.toString()
        }
    }

    @WXComponentProp(name = "textColor")
    fun setMarqueeTextColor(textColor: String?) {
        // A null or empty value falls back to black, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        val newTextColor = if (TextUtils.isEmpty(textColor)) "#000000" else textColor!!
        marqueeTextView!!.setTextColor(Color.parseColor(newTextColor))
    }

    @WXComponentProp(name = "textSize")
    fun setMarqueeTextSize(textSize: Float) {
        // Scales the incoming size by 12/25 before setting it in sp; for example, 50 becomes 24.
        marqueeTextView!!.textSize = 12 * textSize / 25
    }

    @WXComponentProp(name = "textWithColor")
    fun setMarqueeTextWithColor(textList: List<SpecialText>) {
        if (textList.isNotEmpty()) {
            val sb = StringBuilder()
            sb.delete(0, sb.length)
            for (text in textList) {
                sb.append(text.text).append(space)
            }
            val spannable = SpannableStringBuilder(sb.toString())

            // With entries "ab" and "cde", the text is "ab", the gap, "cde", the gap; the spans
            // are 0..2 and 8..11, because each entry starts after the previous one plus the
            // six-character gap.
            val spaceLength = space.length
            var lastIndex = 0
            var nextStartColor = 0

            for (text in textList) {
                // End offset of this entry's own text; text must be non-null.
                val length = lastIndex + text.text!!.length
                // set color
                if (null == text.color) {
                    text.color = "#000000"
                }
                // EXCLUSIVE_INCLUSIVE lets characters inserted at the span's end take the color,
                // but not characters inserted at its start.
                spannable.setSpan(ForegroundColorSpan(Color.parseColor(text.color!!)), nextStartColor, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                // set special color, each item following the previous one from the start of the text
                if (null != text.specialItem) {
                    // Special items are laid one after another from the entry's start, each
                    // covering as many characters as its own text, on top of the entry color.
                    for (index in text.specialItem!!.indices) {
                        val specialItem = text.specialItem!![index]
                        if (null == specialItem.color) {
                            specialItem.color = "#000000"
                        }
                        val specialColor = Color.parseColor(specialItem.color)
                        val nextEndColor = specialItem.text!!.length + nextStartColor
                        spannable.setSpan(ForegroundColorSpan(specialColor), nextStartColor, nextEndColor, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        nextStartColor = nextEndColor
                    }
                }
                // Moves past the gap to the next entry, discarding where the special runs ended.
                nextStartColor = length + spaceLength
                lastIndex = nextStartColor
            }
            marqueeTextView?.text = spannable
        }
    }

    @WXComponentProp(name = "singleText")
    fun setSingleText(string: String) {
        marqueeTextView?.text = string
    }

    /**
     * A marquee only runs on a single-line, horizontally scrolling view that is selected;
     * selecting it here starts scrolling without needing focus, and a repeat limit of -1 makes it
     * loop forever.
     */
    override fun initComponentHostView(context: Context): TextView {
        marqueeTextView = TextView(context)
        marqueeTextView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marqueeTextView!!.gravity = Gravity.CENTER_VERTICAL
        marqueeTextView!!.ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeTextView!!.isFocusable = true
        marqueeTextView!!.isFocusableInTouchMode = true
        marqueeTextView!!.marqueeRepeatLimit = -1
        marqueeTextView!!.setHorizontallyScrolling(true)
        marqueeTextView!!.setSingleLine()
        marqueeTextView!!.freezesText = true
        marqueeTextView!!.isSelected = true
        return marqueeTextView!!
    }

    data class SpecialText(var text: String? = null,
                           var color: String? = null,
                           var specialItem: List<SpecialText>? = null) : Parcelable {

        /**
         * Reads fields in the same order writeToParcel writes them: text, color, then the nested
         * list.
         */
        constructor(source: Parcel): this(
                source.readString(),
                source.readString(),
                source.createTypedArrayList(CREATOR)
                )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(text)
                writeString(color)
                // Replaces a null list on this object with an empty one, so a parceled copy yields
                // an empty list rather than null.
                if (null == specialItem) {
                    specialItem = ArrayList<SpecialText>()
                }
                dest.writeTypedList(specialItem)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as the static field Android's Parcelable lookup expects; it
             * is also used for the nested list.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SpecialText> {
                override fun createFromParcel(source: Parcel): SpecialText = SpecialText(source)
                override fun newArray(size: Int): Array<SpecialText?> = arrayOfNulls(size)
            }
        }
    }
}
