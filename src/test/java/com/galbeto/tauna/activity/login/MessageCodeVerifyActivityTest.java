/*
 * Tests the SMS code screen reached from the code-login screen, with its timers driven by the main
 * looper's clock instead of real waiting. codeScreen() enters the captcha, taps login and follows
 * to the screen that opens next. The voice-code link must appear after fifteen seconds and send a
 * code on the voice channel. The resend button must stay disabled with a countdown for a minute.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galbeto.tauna.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MessageCodeVerifyActivityTest extends LoginTestCase {

    /** The code screen as the SMS-code login opens it, a code just sent. */
    private Activity codeScreen() throws Exception {
        Activity codeLogin = open(VerifyCodeLoginActivity.class, new Intent().putExtra("phoneNum", OWNER));
        waitFor(() -> ((ImageView) codeLogin.findViewById(R.id.verifyCodeImage)).getDrawable() instanceof BitmapDrawable);
        ((EditText) codeLogin.findViewById(R.id.verifyCodeText)).setText(lastCaptcha());
        codeLogin.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(codeLogin).peekNextStartedActivity() != null);
        return follow(codeLogin);
    }

    @Test
    public void voiceCodeIsOfferedAfterFifteenSecondsAndSent() throws Exception {
        Activity verify = codeScreen();
        View voice = verify.findViewById(R.id.voiceVerifyText);
        assertEquals(View.GONE, voice.getVisibility());
        // Sixteen seconds of looper time passes the fifteen-second delay at once.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, voice.getVisibility());

        tap(voice);
        // The voice tap shows a dialog; its acknowledge button is pressed, and then the test waits
        // for the sent-successfully message before checking the server's record.
        press("知道了");
        waitFor(() -> shows(verify, "验证码发送成功"));
        assertEquals("voice", json(stub("/stub/sms/last?phone=" + OWNER)).get("channel").getAsString());
    }

    @Test
    public void codeButtonCountsDownAMinuteBeforeItCanAskAgain() throws Exception {
        Activity verify = codeScreen();
        Button again = verify.findViewById(R.id.getVerifyCode);
        // At 30 seconds the button is still disabled and shows its seconds-left text; after 31
        // more, 61 in all, it is enabled again with its initial label.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(again.isEnabled());
        assertTrue(again.getText().toString().endsWith("秒后可重新获取"));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(again.isEnabled());
        assertEquals("获取验证码", again.getText().toString());
    }
}
