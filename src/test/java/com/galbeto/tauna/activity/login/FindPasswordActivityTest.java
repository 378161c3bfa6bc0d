/*
 * Walks the forgotten-password flow across screens opened as the app opens them. Login starts the
 * find screen, which takes the phone, new password and captcha and starts the SMS code screen.
 * That screen's result is handed back, the find screen finishes with Constants.getCodeSix(), and
 * login then succeeds with the new password.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;

import org.junit.Test;

public class FindPasswordActivityTest extends LoginTestCase {

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        login.findViewById(R.id.forgetPwdBtn).performClick();
        Activity find = follow(login);
        // The captcha image loads off the main thread; until it is a bitmap, the code that
        // lastCaptcha() reads may not exist yet.
        waitFor(() -> ((ImageView) find.findViewById(R.id.verifyCodeImage)).getDrawable() instanceof BitmapDrawable);
        ((EditText) find.findViewById(R.id.userMobileText)).setText(OWNER);
        ((EditText) find.findViewById(R.id.userPasswordText)).setText("renewed9");
        ((EditText) find.findViewById(R.id.verifyCodeText)).setText(lastCaptcha());
        // tap waits out the roughly one-second double-click guard, because the forget button was
        // clicked just before.
        tap(find.findViewById(R.id.nextStepBtn));
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        Activity verify = follow(find);

        ((EditText) verify.findViewById(R.id.mobileVerifyCodeText)).setText(lastCode(OWNER));
        tap(verify.findViewById(R.id.codeVerifyBtn));
        waitFor(verify::isFinishing);
        // Results between screens are not passed on automatically here, so the verify screen's
        // result is handed to the find screen, which then finishes.
        returnResult(verify, find);
        assertTrue(find.isFinishing());
        assertEquals(Constants.INSTANCE.getCodeSix(), shadowOf(find).getResultCode());

        ((EditText) login.findViewById(R.id.userName)).setText(OWNER);
        ((EditText) login.findViewById(R.id.password)).setText("renewed9");
        tap(login.findViewById(R.id.login_btn));
        waitFor(login::isFinishing);
        assertTrue(SharedPreferencesManager.getInstance().isLoggedIn());
    }
}
