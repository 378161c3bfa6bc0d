/*
 * Delivers pushes the way each service's client would, as broadcasts or activity starts, and
 * checks what the app's receivers and HuaweiPushActivity do with them. The brand is set per test
 * with ShadowBuild to choose the path: Xiaomi after PushUtils.init, Huawei through MainActivity's
 * setup, and Umeng when neither brand is set. Tokens are read back from each client or its own
 * preferences and compared with what SharedPreferencesManager stored.
 */
package com.galbeto.tauna.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.common.WebPageActivity;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.push.PushUtils;
import com.galbeto.tauna.util.ActivityCollector;
import com.umeng.message.PushAgent;
import com.umeng.message.stand_in.UPushServer;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** Pushes as each service delivers them: its broadcast to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // With activityRefs empty the app counts no open screen. The Xiaomi click test relies on this
    // to see MainActivity started under the page.
    ActivityCollector.activityRefs.clear();
    SharedPreferencesManager.getInstance().setHuaweiRegistrationId("");
    SharedPreferencesManager.getInstance().setMipushRegistrationId("");
    // Idling first runs work queued by the application's start, so any screens it starts are
    // drained below rather than showing up in a test.
    idle();
    while (shadowOf(app).getNextStartedActivity() != null) { }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * mipush_type chooses pass-through or click, message_id names the message, and the extra bundle
   * carries the code, name and jsonParam the page opens with.
   */
  private void miPush(String type, String id, String payload) {
    Bundle extra = new Bundle();
    extra.putString("code", "weex");
    extra.putString("name", payload);
    extra.putString("jsonParam", "{\"orderId\":7}");
    app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
        .putExtra("mipush_type", type).putExtra("message_id", id).putExtra("title", "订单")
        .putExtra("description", "已发货").putExtra("extra", extra));
    // Idling delivers the broadcast and runs whatever the receiver posts, so the checks after each
    // call see its effect.
    idle();
  }

  @Test
  public void xiaomiPassThroughAndClickReachTheAppAndTheClickOpensItsPage() {
    ShadowBuild.setBrand("Xiaomi");
    PushUtils.init(app, "2882303761517", "5671751");
    idle();

    miPush("pass_through", "m1", "order.weex.js");
    // A pass-through message alone starts no screen.
    assertNull(shadowOf(app).getNextStartedActivity());

    miPush("clicked", "m2", "order.weex.js");
    // The click is recorded by message id in the "clicked" set of the Xiaomi client's preferences
    // file.
    assertTrue(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE)
        .getStringSet("clicked", null).contains("m2"));
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(WeexActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("order.weex.js", page.getStringExtra("pageId"));
    assertEquals("{\"orderId\":7}", page.getStringExtra("initParams"));
    // no screen was open, so the home screen comes first, under the page
    Intent home = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
  }

  @Test
  public void huaweiTokenIsStoredAndAClickedPushOpensItsPageThroughHuaweiPushActivity() {
    ShadowBuild.setBrand("HUAWEI");
    // Setting up MainActivity on a Huawei brand is what requests the token here. Idling lets it
    // arrive before it is compared.
    Robolectric.buildActivity(MainActivity.class).setup();
    idle();
    String token = app.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE).getString("token", null);
    assertEquals(token, SharedPreferencesManager.getInstance().getHuaweiRegistrationId());

    // the notification opens HuaweiPushActivity with the payload, as the service shows it
    HuaweiPushActivity opened = Robolectric.buildActivity(HuaweiPushActivity.class, new Intent()
        .putExtra("extra", "{\"code\":\"url\",\"url\":\"http://www.shop.example/notice/9\"}")).setup().get();
    // HuaweiPushActivity starts the page itself, so its shadow holds the intent, not the
    // application's.
    Intent page = shadowOf(opened).getNextStartedActivity();
    assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("http://www.shop.example/notice/9", page.getStringExtra("webUrl"));
  }

  @Test
  public void umengRegistersAtStartAndItsMessageReachesTheAppAndItsClickOpensItsPage() {
    // the app started on a device of neither Xiaomi nor Huawei: Umeng's token is stored
    assertEquals(PushAgent.getInstance(app).getRegistrationId(), SharedPreferencesManager.getInstance().getUmengRegistrationId());
    // A non-empty id shows registration happened during the application's start, since this test
    // calls no init.
    assertTrue(SharedPreferencesManager.getInstance().getUmengRegistrationId().length() > 0);

    String payload = "{\"code\":\"weex\",\"name\":\"wallet.weex.js\",\"msgType\":\"system\",\"pushContent\":\"到账\"}";
    // The app rebroadcasts the custom message, so it is found as the last sent intent.
    UPushServer.deliverCustom(app, payload);
    idle();
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    Intent arrival = sent.get(sent.size() - 1);
    assertEquals(Constants.INSTANCE.getPushReceiveMessageAction(), arrival.getAction());
    assertEquals(payload, arrival.getStringExtra("message"));
    // The rebroadcast keeps the payload unchanged under "message" and resolves to
    // UmengPushMessageReceiver. Arrival alone opens no screen; only the click below does.
    assertTrue(shadowOf(app).getReceiversForIntent(arrival).get(0) instanceof UmengPushMessageReceiver);
    assertNull(shadowOf(app).getNextStartedActivity());

    UPushServer.clickCustom(app, payload);
    idle();
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(WeexActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("wallet.weex.js", page.getStringExtra("pageId"));
  }

  @Test
  public void onAXiaomiDeviceTheMainScreenKeepsXiaomisIdAndNoOther() {
    ShadowBuild.setBrand("Xiaomi");
    PushUtils.init(app, "2882303761517", "5671751");
    Robolectric.buildActivity(MainActivity.class).setup();
    idle();
    // On a Xiaomi brand MainActivity stores Xiaomi's id and leaves the Huawei id at the "" that
    // setUp wrote.
    assertEquals(MiPushClient.getRegId(app), SharedPreferencesManager.getInstance().getMipushRegistrationId());
    assertTrue(SharedPreferencesManager.getInstance().getMipushRegistrationId().length() > 0);
    assertEquals("", SharedPreferencesManager.getInstance().getHuaweiRegistrationId());
  }
}
