/*
 * Draws bitmaps in list order, each scaled into its paired rectangle, so later bitmaps paint over
 * earlier ones.
 */
package com.galbeto.tauna.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class PosterView : View {

    private var paint = Paint()
    private val rects = arrayListOf<Rect>()
    private val bitmaps = arrayListOf<Bitmap>()

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {}

    /**
     * Appends to the pairs already held rather than replacing them, then requests a redraw.
     */
    fun setPosterContents(rectList: ArrayList<Rect>, bitmapList: ArrayList<Bitmap>) {
        for (rect in rectList) {
            rects.add(rect)
        }
        for (bitmap in bitmapList) {
            bitmaps.add(bitmap)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        for ((index, bmp) in bitmaps.withIndex()) {
            // Pairs are matched by index, so rects must be at least as long as bitmaps or
            // rects[index] throws; a null source rect draws the whole bitmap.
            canvas?.drawBitmap(bmp, null, rects[index], paint)
        }
    }
}
