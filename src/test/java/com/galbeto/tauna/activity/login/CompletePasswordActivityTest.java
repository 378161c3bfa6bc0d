/*
 * Registers a new phone number through the password step with a real SMS code: the test fetches a
 * captcha, sends the code with it, and opens the screen with phone and code as extras. An empty
 * password must be refused with a prompt; a chosen one finishes the screen with
 * Constants.getCodeThree() and leaves that phone logged in.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galbeto.fauna.util.Md5Utils;
import com.galbeto.tauna.R;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;

import org.junit.Test;

public class CompletePasswordActivityTest extends LoginTestCase {

    @Test
    public void completePasswordRegistersWithTheSmsCode() throws Exception {
        String phone = "13600000004";
        // Fetching the captcha image makes the server issue the captcha that lastCaptcha() then
        // reads.
        userApi().getVerifyCodeImage().blockingFirst();
        userApi().sendSmsCode(phone, lastCaptcha(), Md5Utils.getMD5Str(phone + "f_l_o_r_a")).blockingFirst();
        Intent intent = new Intent().putExtra("mobilePhone", phone).putExtra("code", lastCode(phone));
        CompletePasswordActivity screen = open(CompletePasswordActivity.class, intent);

        screen.findViewById(R.id.nextStepBtn).performClick();
        waitFor(() -> shows(screen, "请输入密码"));
        ((EditText) screen.findViewById(R.id.passwordText)).setText("chosen77");
        screen.findViewById(R.id.nextStepBtn).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Constants.INSTANCE.getCodeThree(), shadowOf(screen).getResultCode());
        assertTrue(SharedPreferencesManager.getInstance().isLoggedIn());
        assertEquals(phone, SharedPreferencesManager.getInstance().getUserName());
    }
}
