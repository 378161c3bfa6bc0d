/*
 * Drives MainActivity with Robolectric against the stub back end, through the static helpers in
 * WeexPages. The home page template must match the file the stub server serves. The wake-up report
 * must reach the server once and stay at one across a pause and resume. A custom IM message from
 * the command account asking for killApp must finish the screen. wakeUps reads the server's
 * wake-up list and counts only the records that belong to this device.
 */
package com.galbeto.tauna.activity;

import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.stub;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.easemob.easeui.MessageHelper;
import com.galbeto.fauna.util.CommonSharedPreferenceManager;
import com.galbeto.fauna.util.DateUtils;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Before
  public void setUp() {
    WeexPages.resetServer();
    ImServer.reset();
    // Clears the stored wake-up day so this run counts as not yet reported.
    SharedPreferencesManager.getInstance().setWakeAppUpDay("");
  }

  /** The main screen renders the home page, reports the wake-up once a day and obeys the command account. */
  @Test
  public void mainScreenRendersHomeReportsWakeUpAndHandlesCommands() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageId", "home.weex.js")).setup();
    MainActivity main = controller.get();
    // Waits for both the template and the stored wake-up day. The day is compared with today
    // formatted by the same DateUtils call, so the two strings share one format.
    waitFor(() -> instance(main).getTemplate() != null
        && DateUtils.convertDateToYMD(new Date()).equals(SharedPreferencesManager.getInstance().getWakeAppUpDay()));
    assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/weex/home.weex.js")), "UTF-8"),
        instance(main).getTemplate());
    assertEquals(1, wakeUps());

    // A pause and resume would report again if the day check did not hold. The sleep gives
    // background work time to reach the server, and idle runs the main-thread work it posted.
    controller.pause().resume();
    Thread.sleep(500);
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, wakeUps());

    DoduoCommonUtil.getInstance().refreshMetaData();
    // The metadata refresh must set sqcd_cmd as the command user before its message can be
    // recognised as a command.
    waitFor(() -> "sqcd_cmd".equals(MessageHelper.getInstance().getCmdUserName()));
    // The IM SDK is logged in before the command is delivered; the test then ends once the screen
    // is finishing.
    TIMManager.getInstance().login("seller01", "sig", (TIMCallBack) null);
    ImServer.deliverCustom("sqcd_cmd", "", "{\"extType\":\"cmd\",\"action\":\"killApp\"}");
    waitFor(main::isFinishing);
  }

  /** The wake-ups the server has from this device. */
  private static int wakeUps() {
    // The device id is the IMEI stored by CommonSharedPreferenceManager.
    String device = CommonSharedPreferenceManager.getInstance().getImei();
    int count = 0;
    for (JsonElement wakeUp : new JsonParser().parse(stub("GET", "/stub/wakeups", null)).getAsJsonArray()) {
      // Records from other devices are skipped: for example, entries with deviceIds [other, this]
      // give a count of 1.
      count += device.equals(wakeUp.getAsJsonObject().get("deviceId").getAsString()) ? 1 : 0;
    }
    return count;
  }
}
