/*
 * Sends each device-facing event to the page of WeexPageTestCase and checks its effect on the
 * activity's window, its requested orientation, the shadow sensor manager, or the next started
 * intent. Shakes are counted from the global shake events fired on the page, before and after
 * stopShake. canOpenApp answers through the returned callback, whose first received value is a
 * one-entry map.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galbeto.tauna.activity.common.WebPageActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Collections;

/** The events that use the phone: dial, shake, status bar and orientation, other apps, a pushed message. */
public class DeviceEventsTest extends WeexPageTestCase {

  @Test
  public void callDialsTheNumberTheUserConfirms() {
    send("call", "phoneNumber", "0571-8888-6666");
    // The number is dialled only after the latest dialog's "确定" button is pressed.
    press(ShadowDialog.getLatestDialog(), "确定");
    Intent dial = nextStarted();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // Separators are stripped from the number: "0571-8888-6666" becomes "tel:057188886666".
    // ACTION_DIAL only fills in the dialer and places no call.
    assertEquals("tel:057188886666", dial.getDataString());
  }

  @Test
  public void shakingThePhoneTellsThePageBetweenStartAndStop() throws Exception {
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    ShadowSensorManager phone = shadowOf(sensors);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // The accelerometer must be added before startShake so the event has a sensor to listen to.
    phone.addSensor(accelerometer);
    send("startShake");
    shake(phone, accelerometer);
    assertEquals(1, shakes());
    send("stopShake");
    shake(phone, accelerometer);
    // The count stays at 1 because the shake after stopShake fires no event.
    assertEquals(1, shakes());
  }

  private static void shake(ShadowSensorManager phone, Sensor accelerometer) throws InterruptedException {
    // One shake is two readings whose x value jumps from 0 to 200, spaced 100 ms apart in real
    // time. The idle after each reading lets posted main-thread work run before the next one.
    for (float x : new float[] {0, 200}) {
      Thread.sleep(100);
      phone.sendSensorEventToListeners(
          SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build());
      idle();
    }
  }

  private int shakes() {
    int count = 0;
    for (WXSDKInstance.FiredEvent event : page.getFiredEvents()) {
      // Only global events of type shake count; other fired events are ignored.
      count += event.global && event.type.equals("shake") ? 1 : 0;
    }
    return count;
  }

  @Test
  public void statusBarAndOrientationFollowThePage() {
    send("updateStatusBarColor", "color", "#FF5500");
    // The six-digit color comes back with full alpha, as 0xFFFF5500.
    assertEquals(0xFFFF5500, activity.getWindow().getStatusBarColor());
    send("setScreenOrientation", "orientation", "LANDSCAPE");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    send("setScreenOrientation", "orientation", "PORTRAIT");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  public void clickMessageOpensWhatThePushedMessageNames() {
    // The extra is a JSON string. Its code "url" makes the message open its url in
    // WebPageActivity, passed on as the webUrl extra.
    send("clickMessage", "extra", "{\"code\":\"url\",\"url\":\"http://www.shop.example/notice/7\"}");
    Intent opened = nextStarted();
    assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("http://www.shop.example/notice/7", opened.getStringExtra("webUrl"));
  }

  @Test
  public void canOpenAppAndOpenAppReachTheSiblingApps() {
    PackageInfo fauna = new PackageInfo();
    fauna.packageName = "com.galbeto.fauna";
    // Only the fauna package is installed, so the canOpenApp answers below depend on that single
    // package being present.
    shadowOf(activity.getPackageManager()).installPackage(fauna);
    assertEquals(Collections.singletonMap("result", true), send("canOpenApp", "url", "sqzx").getReceived().get(0));
    assertEquals(Collections.singletonMap("result", false), send("canOpenApp", "url", "FAUNA-C").getReceived().get(0));

    // A fauna-b URL is handed to the fauna package's HandleUrlIntentActivity as the intent data,
    // unchanged.
    send("openApp", "url", "fauna-b://open/weex?name=order.weex.js");
    Intent opened = nextStarted();
    assertEquals("com.galbeto.fauna.activity.common.HandleUrlIntentActivity", opened.getComponent().getClassName());
    assertEquals("fauna-b://open/weex?name=order.weex.js", opened.getDataString());
    send("openApp", "url", "weixin://");
    assertNull(nextStarted());
  }
}
