/*
 * Grid view that measures to the full height of its rows, so it grows instead of scrolling inside
 * a scrolling parent.
 */
package com.galbeto.tauna.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class NoScrollGridView : GridView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The shifted size fits in a measure spec's size bits, and AT_MOST lets GridView add up
        // every row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
