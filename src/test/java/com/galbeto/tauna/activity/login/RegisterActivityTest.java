/*
 * Walks registration from the form to the SMS verify screen. fillIn opens the form, waits for the
 * captcha image and fills phone and password; each test then types the last captcha and taps
 * register. A new phone reaches the verify screen, whose SMS code signs the user in and starts the
 * main screen; the verify screen's result must then finish the form with the register-success
 * result code. A phone already registered is refused on the form, and nothing is stored.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;

import org.junit.Test;

public class RegisterActivityTest extends LoginTestCase {

    /**
     * Must not be registered yet, unlike OWNER, which the second test uses to reach the
     * already-registered refusal.
     */
    private static final String NEW_PHONE = "13700000003";

    private RegisterActivity fillIn(String phone) {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // Waits for a bitmap in the captcha view, so the captcha has been fetched before
        // lastCaptcha is read for it.
        waitFor(() -> ((ImageView) register.findViewById(R.id.verifyCodeImage)).getDrawable() instanceof BitmapDrawable);
        ((EditText) register.findViewById(R.id.userMobileText)).setText(phone);
        ((EditText) register.findViewById(R.id.userPasswordText)).setText("newpass1");
        return register;
    }

    @Test
    public void registerWithCaptchaAndSmsCodeStoresTheNewUser() throws Exception {
        RegisterActivity register = fillIn(NEW_PHONE);
        ((EditText) register.findViewById(R.id.verifyCodeText)).setText(lastCaptcha());
        tap(register.findViewById(R.id.register_activity_btn));
        // peekNextStartedActivity leaves the intent in place, so it is still there for follow.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Activity verify = follow(register);
        assertTrue(shows(verify, "注册"));

        ((EditText) verify.findViewById(R.id.mobileVerifyCodeText)).setText(lastCode(NEW_PHONE));
        tap(verify.findViewById(R.id.codeVerifyBtn));
        waitFor(verify::isFinishing);
        assertTrue(SharedPreferencesManager.getInstance().isLoggedIn());
        assertEquals(NEW_PHONE, SharedPreferencesManager.getInstance().getUserName());
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        // Hands the verify screen's result back to the form, which must then finish with the
        // register-success code.
        returnResult(verify, register);
        assertTrue(register.isFinishing());
        assertEquals(Constants.INSTANCE.registerSuccessResultCode(), shadowOf(register).getResultCode());
    }

    @Test
    public void preRegisterRefusesAPhoneAlreadyRegistered() throws Exception {
        RegisterActivity register = fillIn(OWNER);
        ((EditText) register.findViewById(R.id.verifyCodeText)).setText(lastCaptcha());
        tap(register.findViewById(R.id.register_activity_btn));
        waitFor(() -> shows(register, "该手机号已注册"));
        assertFalse(SharedPreferencesManager.getInstance().isLoggedIn());
    }
}
