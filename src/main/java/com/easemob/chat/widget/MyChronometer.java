/*
 * A Chronometer subclass that passes VISIBLE to the parent for every window visibility change, so
 * the base class never sees the window as hidden and keeps counting. The three constructors only
 * forward to the matching super constructors.
 */
package com.easemob.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 始终按可见处理，窗口不可见时计时也不停止
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }


    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }
}
