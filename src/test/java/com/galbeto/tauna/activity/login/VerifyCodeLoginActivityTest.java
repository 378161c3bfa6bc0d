/*
 * Tests login by SMS code. From the password screen, the typed phone is carried into the
 * code-login screen; its captcha and then the SMS code sign the user in. That must finish both the
 * verify screen and the login screen and start the main screen. A phone that is too short, passed
 * straight in with the phoneNum extra, must be refused with the server's message, and nothing may
 * be started.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;

import org.junit.Test;

public class VerifyCodeLoginActivityTest extends LoginTestCase {

    @Test
    public void smsCodeLoginFromTheLoginScreen() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.userName)).setText(OWNER);
        login.findViewById(R.id.verify_code_login).performClick();
        Activity codeLogin = follow(login);
        // The phone typed on the login screen must arrive prefilled in the code-login screen.
        assertEquals(OWNER, ((EditText) codeLogin.findViewById(R.id.userNameText)).getText().toString());
        waitFor(() -> ((ImageView) codeLogin.findViewById(R.id.verifyCodeImage)).getDrawable() instanceof BitmapDrawable);

        ((EditText) codeLogin.findViewById(R.id.verifyCodeText)).setText(lastCaptcha());
        codeLogin.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(codeLogin).peekNextStartedActivity() != null);
        Activity verify = follow(codeLogin);
        // The same view ids serve the verify screen reached from registration; here it must show
        // the login text instead of the register text.
        assertTrue(shows(verify, "登录"));

        ((EditText) verify.findViewById(R.id.mobileVerifyCodeText)).setText(lastCode(OWNER));
        verify.findViewById(R.id.codeVerifyBtn).performClick();
        waitFor(verify::isFinishing);
        // A successful code login closes the password screen as well as the verify screen.
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferencesManager.getInstance().isLoggedIn());
        assertTrue(SharedPreferencesManager.getInstance().getTaunaUser().contains(OWNER));
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedPhoneIsRefusedWithTheServersMessage() throws Exception {
        // A seven-digit number goes straight in through the phoneNum extra, without passing the
        // login screen.
        Activity codeLogin = open(VerifyCodeLoginActivity.class, new Intent().putExtra("phoneNum", "1380000"));
        waitFor(() -> ((ImageView) codeLogin.findViewById(R.id.verifyCodeImage)).getDrawable() instanceof BitmapDrawable);
        ((EditText) codeLogin.findViewById(R.id.verifyCodeText)).setText(lastCaptcha());
        codeLogin.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shows(codeLogin, "手机号格式不正确"));
        // Nothing may be started when the server refuses the phone.
        assertNull(shadowOf(codeLogin).peekNextStartedActivity());
    }
}
