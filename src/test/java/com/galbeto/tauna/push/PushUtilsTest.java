/*
 * Feeds JSON payloads to PushUtils.handlePushMessage and checks which activity the application was
 * asked to start, and with which extras. A "weex" code opens WeexActivity, or MainActivity when
 * the name is the home page. A "url" code opens WebPageActivity. Empty or incomplete payloads fall
 * back to MainActivity with the home page.
 */
package com.galbeto.tauna.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.common.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The routing of a push payload, as every receiver and the page's clickMessage hand it on. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The empty loop pops leftover started intents until none remain, so route sees only the start
    // from its own call.
    while (shadowOf(app).getNextStartedActivity() != null) { }
  }

  private Intent route(String payload, Class<?> screen) {
    PushUtils.handlePushMessage(app, payload);
    Intent started = shadowOf(app).getNextStartedActivity();
    // If nothing was started, started is null and getComponent throws, so a missing start fails as
    // an error.
    assertEquals(screen.getName(), started.getComponent().getClassName());
    return started;
  }

  @Test
  public void weexPageHomePageAndUrlEachOpenTheirScreen() {
    // jsonParam is a JSON string nested in the payload and is passed on unparsed as initParams.
    Intent page = route("{\"code\":\"weex\",\"name\":\"order.weex.js\",\"jsonParam\":\"{\\\"id\\\":3}\"}", WeexActivity.class);
    assertEquals("order.weex.js", page.getStringExtra("pageId"));
    assertEquals("{\"id\":3}", page.getStringExtra("initParams"));

    assertEquals("home.weex.js", route("{\"code\":\"weex\",\"name\":\"home.weex.js\"}", MainActivity.class).getStringExtra("pageId"));

    Intent web = route("{\"code\":\"url\",\"url\":\"http://www.shop.example/notice/1\"}", WebPageActivity.class);
    assertEquals("http://www.shop.example/notice/1", web.getStringExtra("webUrl"));
  }

  @Test
  public void missingPartsFallBackToTheHomePage() {
    assertEquals("home.weex.js", route("", MainActivity.class).getStringExtra("pageId"));
    assertEquals("home.weex.js", route("{}", MainActivity.class).getStringExtra("pageId"));
    // A url code with no url opens MainActivity and sets no webUrl extra.
    assertNull(route("{\"code\":\"url\"}", MainActivity.class).getStringExtra("webUrl"));
    // an unknown code keeps the payload's name for the screen but loads the home page in it
    assertEquals("home.weex.js", route("{\"code\":\"orderDetail\",\"name\":\"order.weex.js\"}", WeexActivity.class)
        .getStringExtra("pageId"));
  }
}
