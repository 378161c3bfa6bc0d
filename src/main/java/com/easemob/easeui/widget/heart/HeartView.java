package com.easemob.easeui.widget.heart;

import android.content.Context;
import android.widget.ImageView;

/**
 * One heart that floats up a HeartLayout: a drawable, tinted with a colour when given one.
 */
public class HeartView extends ImageView {
    public HeartView(Context context) {
        super(context);
    }

    public void setDrawable(int resId) {
        setImageResource(resId);
    }

    public void setColor(int color) {
        setColorFilter(color);
    }

    /** The heart drawable tinted with color; the border drawable is drawn untinted behind it. */
    public void setColorAndDrawables(int color, int heartResId, int heartBorderResId) {
        setBackgroundResource(heartBorderResId);
        setImageResource(heartResId);
        setColorFilter(color);
    }
}
