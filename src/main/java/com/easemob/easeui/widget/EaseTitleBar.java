package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.R;

/**
 * The chat screens' title bar: a back button on the left, the title, and on the right a text
 * button (the "jump to store page" text) that is hidden until given a text.
 */
public class EaseTitleBar extends RelativeLayout {
    private final View leftLayout;
    private final View rightLayout;
    private final TextView titleView;
    private final TextView jump2StorePageText;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
        titleView = (TextView) findViewById(R.id.title);
        jump2StorePageText = (TextView) findViewById(R.id.jump_2_store_page_text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setJump2StorePageText(String text) {
        jump2StorePageText.setText(text);
    }

    public void setJump2StorePageTextVisible(int visibility) {
        jump2StorePageText.setVisibility(visibility);
    }
}
