/*
 * Tests the page-stack and update events that pages send through the Weex event module. event
 * calls event.async as a page's script would, then idles the main looper so the posted work has
 * run before the assertions. next takes the intent a page started, checks its target class and
 * opens it, so each test builds the activity stack one step at a time as Android would. setUp
 * resets the server and clears ActivityCollector's static list and its clear-task flag, because
 * that state outlives a single test. The two update tests differ only in the lastForcedVersionCode
 * the stub server returns.
 */
package com.galbeto.tauna.activity;

import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.galbeto.fauna.widget.UpdateDialog;
import com.galbeto.tauna.R;

import com.galbeto.tauna.util.ActivityCollector;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
  private static final String PAGE = "tauna/manage/deposit/rechargeSuccess.weex.js";

  @Before
  public void setUp() {
    WeexPages.resetServer();
    // ActivityCollector is static, so pages and flags left over from an earlier test would change
    // the stack results.
    ActivityCollector.Companion.clearAll();
    ActivityCollector.Companion.setClearTaskFlag(false);
  }

  /** JS calls event.async(name, params, callback) as the page's script does. */
  private static void event(WeexActivity page, String name, Map<String, Object> params) {
    instance(page).callModuleMethod("event", "async", name, params, new SimpleJSCallback());
    // Idling is needed because the event's effects, such as starting or finishing pages, are
    // posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Pairs alternate key then value, and keys must be Strings. For example, params("name", PAGE,
   * "startSub", true) gives {name=PAGE, startSub=true}. An odd count fails with
   * ArrayIndexOutOfBoundsException at pairs[i + 1].
   */
  private static Map<String, Object> params(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put((String) pairs[i], pairs[i + 1]);
    }
    return map;
  }

  /** The page the given page started, opened as Android would. */
  private static <T extends WeexActivity> T next(WeexActivity from, Class<T> expected) {
    // getNextStartedActivity consumes the recorded start, so each started page can be taken only
    // once.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return open(expected, intent);
  }

  /** An updateApp event shows the update dialog, forced (no cancel, no way back) when the server says so. */
  @Test
  public void updateAppEventShowsTheForcedUpdateDialog() {
    // The stub's lastForcedVersionCode here makes the dialog forced; at 422 a different value
    // leaves it optional.
    WeexPages.stub("GET", "/stub/update?versionCode=20191101&versionName=4.11.1&lastForcedVersionCode=20191030", null);
    WeexActivity page = open(WeexActivity.class, PAGE);
    event(page, "updateApp", params());
    WeexPages.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // In a forced update the cancel button is gone.
    assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
    // Back is consumed (onKeyDown returns true) and does not finish the page.
    assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertFalse(page.isFinishing());
  }

  /** An update the installed version is not forced to take can be cancelled. */
  @Test
  public void updateNotForcedCanBeCancelled() {
    WeexPages.stub("GET", "/stub/update?versionCode=20191101&versionName=4.11.1&lastForcedVersionCode=20191020", null);
    WeexActivity page = open(WeexActivity.class, PAGE);
    event(page, "updateApp", params());
    WeexPages.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

    View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn);
    assertEquals(View.VISIBLE, cancel.getVisibility());
    // Clicking cancel dismisses the dialog.
    cancel.performClick();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /** A secondary task opens in its own task, pushes and pops pages, goes back to its start and back to the main task. */
  @Test
  public void secondaryTaskPagesPushPopAndReturn() {
    WeexActivity first = open(WeexActivity.class, PAGE);
    // pushVCPlus with startSub true opens a SecondaryWeexActivity in a new task, with the nested
    // params map sent as JSON initParams.
    event(first, "pushVCPlus", params("name", PAGE, "startSub", true, "params", params("orderId", "A7")));
    // peek leaves the start recorded, so next can still take it at 441.
    Intent started = shadowOf(first).peekNextStartedActivity();
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertEquals("{\"orderId\":\"A7\"}", started.getStringExtra("initParams"));
    SecondaryWeexActivity start = next(first, SecondaryWeexActivity.class);
    // Opening the secondary task sets the collector's clear-task flag, and popVCPlus clears it at
    // 458.
    assertTrue(ActivityCollector.Companion.isClearTaskFlagSet());

    // setPageStart marks this page as the start of the secondary stack, and backToPageStart at 452
    // returns to it.
    event(start, "setPageStart", params());
    event(start, "pushVC", params("name", PAGE));
    SecondaryWeexActivity second = next(start, SecondaryWeexActivity.class);
    event(second, "pushVC", params("name", PAGE));
    SecondaryWeexActivity third = next(second, SecondaryWeexActivity.class);
    event(third, "popVC", params());
    assertTrue(third.isFinishing());

    // Going back to the start finishes the page it is called from; the pushed third page was
    // already popped by popVC, and the start page stays open.
    event(second, "backToPageStart", params());
    assertTrue(second.isFinishing());
    assertFalse(start.isFinishing());

    // popVCPlus with clearSub finishes the start page, clears the flag and makes the first page's
    // instance fire backToMainTask as its last event.
    event(start, "popVCPlus", params("clearSub", true));
    assertTrue(start.isFinishing());
    assertFalse(ActivityCollector.Companion.isClearTaskFlagSet());
    WXSDKInstance.FiredEvent back = instance(first).getFiredEvents().get(instance(first).getFiredEvents().size() - 1);
    assertEquals("backToMainTask", back.type);

    // Pushing home.weex.js starts MainActivity rather than a WeexActivity, and finishes the page
    // that pushed it.
    event(first, "pushVC", params("name", "home.weex.js"));
    next(first, MainActivity.class);
    assertTrue(first.isFinishing());
  }
}
