package com.galbeto.tauna.weex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.api.UserApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.RegisterParam;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.ActivityCollector;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A weex page of the app as a user reaches it: WeexActivity opened on the home bundle, fetched
 * from the stand-in back end and rendered by the stand-in engine. Events are sent to it as the
 * page's JS sends them, through the bridge's module `event`.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeexPageTestCase {
  protected WeexActivity activity;
  protected WXSDKInstance page;

  @Before
  public void openPage() throws Exception {
    stubserver.StubServer.ensureStarted();
    server("/stub/reset");
    ActivityCollector.activityRefs.clear();
    ActivityCollector.clearTaskFlag = false;
    DoduoCommonUtil.getInstance().setLastClickTime(0);
    SharedPreferencesManager.getInstance().clearUser();
    activity = open(WeexActivity.class, "home.weex.js");
    page = pageOf(activity);
  }

  /** Opens a weex screen on pageId and waits until its page is rendered. */
  protected <T extends WeexActivity> T open(Class<T> screen, String pageId) throws Exception {
    return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pageId", pageId));
  }

  /** Opens the weex screen an intent starts and waits until its page is rendered. */
  protected <T extends WeexActivity> T open(Class<T> screen, Intent intent) throws Exception {
    T opened = Robolectric.buildActivity(screen, intent).setup().get();
    for (int i = 0; i < 100 && (pageOf(opened) == null || pageOf(opened).getTemplate() == null); i++) {
      Thread.sleep(50);
      idle();
    }
    assertNotNull(pageOf(opened).getTemplate());
    return opened;
  }

  protected static WXSDKInstance pageOf(WeexActivity screen) {
    return WeexActivity.Companion.getWeexInstance(screen);
  }

  /** The page's JS: event.async(name, params, callback). */
  protected SimpleJSCallback send(String event, Object... keysAndValues) {
    SimpleJSCallback callback = new SimpleJSCallback();
    page.callModuleMethod("event", "async", event, map(keysAndValues), callback);
    idle();
    return callback;
  }

  protected static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the looper until the callback has an answer (server calls answer on other threads). */
  protected static SimpleJSCallback await(SimpleJSCallback callback) throws InterruptedException {
    for (int i = 0; i < 100 && callback.getReceived().isEmpty(); i++) {
      Thread.sleep(50);
      idle();
    }
    return callback;
  }

  /** Taps the view of the dialog that reads text. */
  protected static void press(Dialog dialog, String text) {
    List<View> views = new ArrayList<>(Collections.singletonList(dialog.getWindow().getDecorView()));
    for (int i = 0; i < views.size(); i++) {
      View view = views.get(i);
      if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
        view.performClick();
        idle();
        return;
      }
      for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
        views.add(((ViewGroup) view).getChildAt(c));
      }
    }
    throw new AssertionError("no " + text + " in the dialog");
  }

  /** Whether the screen shows this text (a message, a snack). */
  protected static boolean shows(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
      return true;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      if (shows(((ViewGroup) root).getChildAt(i), text)) {
        return true;
      }
    }
    return false;
  }

  /** Waits (running the looper) until the condition holds. */
  protected static boolean eventually(java.util.concurrent.Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 100 && !condition.call(); i++) {
      Thread.sleep(50);
      idle();
    }
    return condition.call();
  }

  protected Intent nextStarted() {
    return shadowOf(activity).getNextStartedActivity();
  }

  /** Signs the store owner in as the login screen does, and keeps the user. */
  protected static void signIn() {
    RegisterParam param = new RegisterParam("13800000001", null, null, null,
        "dd7de25a8e7516b86082fee4a339fe10", "SQCD", null, null);
    SharedPreferencesManager.getInstance().setUserInfo(
        Net.Companion.getApi(UserApi.class, true, "fauna", null).login(param).blockingFirst().getData());
  }

  /** A call to the stand-in back end's control paths. */
  protected static String server(String path) throws Exception {
    try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
