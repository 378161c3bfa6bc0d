/*
 * Drives the password login screen through its phone and password fields and its login button. A
 * wrong password must show the wrong-password text and leave the user signed out. The right
 * password must store the signed-in user, log into the IM service and start the main screen. An
 * empty phone or password must be refused on the screen with nothing stored.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;

public class NewLoginActivityTest extends LoginTestCase {

    /**
     * Every call sets both fields before clicking, so a second attempt fully replaces the input of
     * the first.
     */
    private void signIn(Activity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.userName)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void passwordLoginRefusesWrongPasswordThenSignsInToBothSystemsAndIm() {
        NewLoginActivity screen = open(NewLoginActivity.class, new Intent());
        signIn(screen, OWNER, "wrong");
        waitFor(() -> shows(screen, "密码错误"));
        assertFalse(SharedPreferencesManager.getInstance().isLoggedIn());

        signIn(screen, OWNER, "tauna123");
        waitFor(screen::isFinishing);
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        assertTrue(prefs.isLoggedIn());
        assertEquals(OWNER, prefs.getUserName());
        assertTrue(prefs.getTaunaUser().contains("wanglaoban"));
        // The IM login is polled rather than checked at once; its user id is a phone number behind
        // a fixed prefix.
        waitFor(() -> "sqcd_13800000001".equals(TIMManager.getInstance().getLoginUser()));
        // getNextStartedActivity removes the intent it returns, so reading it a second time would
        // give another intent or null.
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedOnTheScreen() {
        NewLoginActivity screen = open(NewLoginActivity.class, new Intent());
        signIn(screen, "", "tauna123");
        waitFor(() -> shows(screen, "请输入手机号"));
        signIn(screen, OWNER, "");
        waitFor(() -> shows(screen, "请输入密码"));
        assertFalse(SharedPreferencesManager.getInstance().isLoggedIn());
    }
}
