package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * A pull-to-load layout around a list. In PULL_FROM_START it loads on a pull down at the list's
 * top (the support layout's refresh); in PULL_FROM_END on a pull up once the list is at its end.
 * The spinner shows until setLoading(false).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnLoadListener onLoadListener;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onLoadListener != null) {
                    onLoadListener.onLoad();
                }
            }
        });
    }

    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    public void setLoading(boolean loading) {
        setRefreshing(loading);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        setEnabled(mode == Mode.PULL_FROM_START);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mode == Mode.PULL_FROM_END) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downY - event.getY() > touchSlop
                    && !isRefreshing() && atEnd() && onLoadListener != null) {
                setLoading(true);
                onLoadListener.onLoad();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Whether the list inside can scroll no further down. */
    private boolean atEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                return !getChildAt(i).canScrollVertically(1);
            }
        }
        return true;
    }

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
