/*
 * Tests three ways a signed-in user is logged out, using the sign-in, page, wait, stub and screen
 * helpers inherited from LoginTestCase. signedInPage signs in the OWNER account, logs the IM SDK
 * in and opens the home page, so each test starts from a live server session, a stored login and
 * an IM user. The tests then end that state in different ways: by the page's logout event, by a
 * server answer after a reset, or by an IM kick-off. Each test checks that the stored login is
 * cleared and that the login screen is the next activity started.
 */
package com.galbeto.tauna.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galbeto.tauna.activity.login.LoginTestCase;
import com.galbeto.tauna.activity.login.NewLoginActivity;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.DoDuoChatUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;

/** Logout from a page, forced logout on the session-expired code, and the IM kick-off. */
public class LogoutTest extends LoginTestCase {

    /**
     * Shared start for the page and kick-off tests, returning the opened home page.
     */
    private WeexActivity signedInPage() {
        signIn(OWNER, "tauna123");
        DoDuoChatUtils.Companion.getInstance().loginIm("sqcd_13800000001", "im10001", null);
        // Waits until the IM login has finished, so a later empty login user shows the logout and
        // not an unfinished login.
        waitFor(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
        return open(WeexActivity.class, new Intent().putExtra("pageId", "home.weex.js"));
    }

    @Test
    public void pageLogoutEndsTheSessionOnTheServerTheStoredUserAndIm() throws Exception {
        WeexActivity page = signedInPage();
        // The session id is taken before logging out, because the request below must present the
        // old session to the server.
        String session = Net.Companion.getSessionId("fauna");

        // Calls the event module's async method with the name "logout" and empty params, as the
        // page's script would.
        new WXSDKInstance(page).callModuleMethod("event", "async", "logout", new HashMap<>(), new SimpleJSCallback());
        // Logout runs asynchronously, so the test waits until the page is finishing before
        // checking its effects.
        waitFor(page::isFinishing);
        assertFalse(SharedPreferencesManager.getInstance().isLoggedIn());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // This request is made directly rather than through the app's API client, with the
        // captured id as its JSESSIONID cookie, so its answer shows whether the server still
        // accepts the old session.
        HttpURLConnection old = (HttpURLConnection) new URL("http://127.0.0.1/fauna/user/queryUserInfo/auth").openConnection();
        old.setRequestProperty("Cookie", "JSESSIONID=" + session);
        // The body must carry the same -1302 code that the second test gets back from the app's
        // API.
        assertTrue(new String(old.getInputStream().readAllBytes()).contains("-1302"));
    }

    @Test
    public void sessionExpiredAnswerLogsOutAndOpensLogin() throws Exception {
        // A call must first succeed with a stored login, so the later -1302 answer comes from the
        // reset and not from never having signed in.
        signIn(OWNER, "tauna123");
        assertTrue(userApi().getFaunaUserInfo().blockingFirst().getSuccess());
        assertTrue(SharedPreferencesManager.getInstance().isLoggedIn());

        stub("/stub/reset");
        // After the reset the same call answers -1302, and by the time it returns the stored login
        // is already cleared.
        assertEquals("-1302", userApi().getFaunaUserInfo().blockingFirst().getCode());
        assertFalse(SharedPreferencesManager.getInstance().isLoggedIn());
        // No activity is open in this test, so the login screen's start is recorded on the
        // application.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imKickOffClearsTheUserAndAsksToSignInAgain() {
        WeexActivity page = signedInPage();
        // The activity manager is given a single running task based on MainActivity, for any task
        // query the app makes when it is kicked off.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));

        ImServer.kickOff();
        // Waits until the page shows the kick-off message dialog; the stored login is already gone
        // by then.
        waitFor(() -> shows(page, "您的账号在别处登录"));
        assertFalse(SharedPreferencesManager.getInstance().isLoggedIn());
        // The login screen starts only after the dialog's button is pressed.
        press("确定");
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
