/*
 * Checks both buttons of the login-type chooser: the chat-app login only shows a toast asking to
 * install that app first, as the test runner has none installed, and mobile login starts
 * NewLoginActivity.
 */
package com.galbeto.tauna.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbeto.tauna.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChooseLoginTypeActivityTest extends LoginTestCase {

    @Test
    public void weChatNeedsTheAppAndMobileLoginOpensTheLoginScreen() {
        ChooseLoginTypeActivity screen = open(ChooseLoginTypeActivity.class, new Intent());
        screen.findViewById(R.id.wechat_login).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.mobile_login).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
