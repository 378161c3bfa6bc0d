/*
 * Checks how HandleUrlIntentActivity routes incoming view links. Each test builds an ACTION_VIEW
 * intent aimed at the activity by class and opens it through WeexPages.open. It then reads the
 * intents the handler started from Robolectric's shadow. The Weex link test also hands a result
 * back for the started page, which makes the handler start the main screen and finish.
 */
package com.galbeto.tauna.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.activity.loading.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandleUrlIntentActivityTest {
  /**
   * Bundle name used both inside the links and as the expected pageId or weexPageId extra, so each
   * assert compares against the string the link carried after decoding.
   */
  private static final String PAGE = "tauna/manage/deposit/rechargeSuccess.weex.js";

  @Before
  public void setUp() {
    // Starts the local server if needed and restores its seed data before every test, so bundle
    // changes made by one test cannot reach the next.
    WeexPages.resetServer();
  }

  /** A fauna-t link as another app hands it over: by component name, with the link as data. */
  private static HandleUrlIntentActivity follow(String link) {
    // setClass makes the intent explicit, so Robolectric builds HandleUrlIntentActivity while the
    // link stays available as the intent's data URI.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
        .setClass(RuntimeEnvironment.getApplication(), HandleUrlIntentActivity.class);
    return WeexPages.open(HandleUrlIntentActivity.class, intent);
  }

  /** A fauna-t://weex link opens that page with its parameters, and coming back from it lands on the main screen. */
  @Test
  public void weexLinkOpensThePageThenTheMainScreen() {
    // Uri.encode escapes the slashes in the page name and the JSON braces and quotes, so the query
    // parameters decode back to exactly the strings asserted below.
    HandleUrlIntentActivity handler = follow("fauna-t://weex?name=" + Uri.encode(PAGE) + "&jsonParam=" + Uri.encode("{\"orderId\":\"A7\"}"));
    Intent page = shadowOf(handler).getNextStartedActivity();
    assertEquals(WeexActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(PAGE, page.getStringExtra("pageId"));
    assertEquals("{\"orderId\":\"A7\"}", page.getStringExtra("initParams"));

    // Delivering a result for the started page intent plays the user coming back from it; the
    // handler then starts MainActivity on home.weex.js and finishes.
    shadowOf(handler).receiveResult(page, Activity.RESULT_OK, null);
    Intent main = shadowOf(handler).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals("home.weex.js", main.getStringExtra("pageId"));
    assertTrue(handler.isFinishing());
  }

  /** A MagicWindow link key routes to the loading screen with the page it names. */
  @Test
  public void magicWindowLinkRoutesToTheLoadingScreen() {
    HandleUrlIntentActivity handler = follow("fauna-t://open/mlink_weex?weexPageId=" + Uri.encode(PAGE) + "&jsonParam=%7B%7D");
    // Other activities may be started along with the loading screen, so the loop drains the
    // started queue and keeps the last intent aimed at LoadingActivity; if none is, loading stays
    // null and the asserts below throw.
    Intent loading = null;
    for (Intent started = shadowOf(handler).getNextStartedActivity(); started != null;
         started = shadowOf(handler).getNextStartedActivity()) {
      if (LoadingActivity.class.getName().equals(started.getComponent().getClassName())) {
        loading = started;
      }
    }
    assertEquals(PAGE, loading.getStringExtra("weexPageId"));
    // %7B%7D in the link decodes to {}, which reaches the loading screen unchanged as jsonParam.
    assertEquals("{}", loading.getStringExtra("jsonParam"));
  }
}
