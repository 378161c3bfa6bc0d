package com.galbeto.tauna.weex;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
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
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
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
  public void openPage() {
    WeexPages.resetServer();
    ActivityCollector.activityRefs.clear();
    ActivityCollector.clearTaskFlag = false;
    DoduoCommonUtil.getInstance().setLastClickTime(0);
    SharedPreferencesManager.getInstance().clearUser();
    activity = WeexPages.rendered(WeexActivity.class, "home.weex.js");
    page = instance(activity);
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
  protected static SimpleJSCallback await(SimpleJSCallback callback) {
    waitFor(() -> !callback.getReceived().isEmpty());
    return callback;
  }

  /** Taps the view of the dialog that reads text. */
  protected static void press(Dialog dialog, String text) {
    View view = findText(dialog.getWindow().getDecorView(), text);
    if (view == null) {
      throw new AssertionError("no " + text + " in the dialog");
    }
    view.performClick();
    idle();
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
}
