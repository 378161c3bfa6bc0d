package com.galbeto.tauna.activity.login;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.fauna.util.Md5Utils;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.api.UserApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.RegisterParam;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Account screens against the stand-in back end: a fresh server state, no signed-in user and no
 * IM session before each test; screens are opened as the app opens them and driven by taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestCase {
    protected static final String OWNER = "13800000001";
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeexPages.resetServer();
        ImServer.reset();
        Net.Companion.clearCookies();
        SharedPreferencesManager.getInstance().clearUser();
        DoduoCommonUtil.getInstance().setLastClickTime(0);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        controller.get().onWindowFocusChanged(true);
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private Intent lastRequest;

    /** Opens the screen the activity started next, as Android would. */
    protected Activity follow(Activity from) {
        shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        lastRequest = next.intent;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            return open(screen, new Intent(next.intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A tap as a user makes it: screens drop a second tap within a second of the last click they
     * checked (any click, tapped here or not) as a double click.
     */
    protected static void tap(View view) {
        long wait = DoduoCommonUtil.getInstance().getLastClickTime() + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    protected void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(lastRequest, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                throw new AssertionError("timed out" + (dialog == null ? "" : ", dialog: " + texts(dialog.getWindow().getDecorView())));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** True when the screen or the latest dialog shows the text. */
    protected static boolean shows(Activity screen, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text))
                || texts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Taps the button of the latest dialog that reads text. */
    protected static void press(String text) {
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    protected static UserApi userApi() {
        return Net.Companion.createApi(UserApi.class, true, "fauna", null);
    }

    /** A session signed in and a user stored, as the login screen leaves them. */
    protected static void signIn(String phone, String password) {
        RegisterParam param = new RegisterParam();
        param.setMobilephone(phone);
        param.setMd5Password(Md5Utils.getMD5Str(password));
        SharedPreferencesManager.getInstance().setUserInfo(userApi().login(param).blockingFirst().getData());
    }

    /** The code the stand-in SMS gateway last sent to the phone. */
    protected static String lastCode(String phone) throws Exception {
        return json(stub("/stub/sms/last?phone=" + phone)).get("code").getAsString();
    }

    protected static String lastCaptcha() throws Exception {
        return json(stub("/stub/captcha/last")).get("code").getAsString();
    }

    protected static String stub(String path) {
        return WeexPages.stub("GET", path, null);
    }

    protected static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
