package com.easemob.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.easemob.chat.R;

/**
 * Base of the chat screens: opens and closes screens with the chat's slide transitions.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Opens cls with the given extras (none when null). */
    public void pushView(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_close_enter);
    }

    /** Closes this screen. */
    public void popView() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
    }
}
