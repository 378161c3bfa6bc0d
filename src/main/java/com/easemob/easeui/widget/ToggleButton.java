package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.easemob.easeui.R;

/**
 * An on/off switch of the settings screen: "开" on green, "关" on grey. A tap flips it; every
 * change, by tap or by toggleOn/toggleOff, is told to the listener.
 */
public class ToggleButton extends TextView {
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (on) {
                    toggleOff();
                } else {
                    toggleOn();
                }
            }
        });
    }

    public void toggleOn() {
        set(true);
    }

    public void toggleOff() {
        set(false);
    }

    public boolean isToggleOn() {
        return on;
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    private void set(boolean on) {
        this.on = on;
        show();
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    private void show() {
        setText(on ? "开" : "关");
        setBackgroundResource(on ? R.color.toggle_on : R.color.toggle_off);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
