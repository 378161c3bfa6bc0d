package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the easeui screens; their layouts' back buttons call back(View).
 */
public class EaseBaseActivity extends FragmentActivity {
    public void back(View view) {
        finish();
    }
}
