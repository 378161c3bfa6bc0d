/*
 * Sends back-end and car-parts events through the page's event module and checks the answers or
 * what ends up in shared preferences. The car-parts queries are expected to stop at the SDK's
 * licence refusal, so each answer holds the refusal text, an "N" flag or null. The other events
 * answer on other threads, so each check waits through waitFor until the server or the preferences
 * show the effect.
 */
package com.galbeto.tauna.weex;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static com.galbeto.tauna.activity.WeexPages.stub;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.easeui.utils.PreferenceManager;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.log.LoganUtil;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The events served by the back end and the car-parts SDK (parseVin is tested in VinAndPlateScanTest). */
public class ServiceEventsTest extends WeexPageTestCase {
  /**
   * The same preferences instance the base class clears of the user before each test.
   */
  private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();

  @Test
  public void carPartEventsEndAtTheSdksLicenceRefusal() throws Exception {
    Map<?, ?> car = (Map<?, ?>) await(send("getCarInfoByVIN", "vinCode", "LSVAU2180N2183294")).getReceived().get(0);
    // The car lookup answers with a map whose success flag is "N" and whose errorMsg contains the
    // refusal text.
    assertEquals("N", car.get("success"));
    assertTrue(String.valueOf(car.get("errorMsg")).contains("SDK未授权"));
    SimpleJSCallback parts = await(send("queryByPartName", "vinCode", "LSVAU2180N2183294", "partName", "前保险杠"));
    assertEquals(Collections.singletonList("SDK未授权"), parts.getReceived());
    // Sent without waiting for an answer, before the selection query that follows.
    send("initCarPartDrawView", "vinCode", "LSVAU2180N2183294");
    SimpleJSCallback more = await(send("queryMorePartBySelected", "list", "[{\"partName\":\"前保险杠\"}]"));
    // A single answer of null: the callback is called once, but with no value.
    assertEquals(Collections.singletonList(null), more.getReceived());
  }

  @Test
  public void uploadLogSendsTodaysLogToTheServer() throws Exception {
    LoganUtil.INSTANCE.write("订单页打不开", 3, true);
    send("uploadLog");
    assertNotNull(findText(activity.getWindow().getDecorView(), "感谢您的反馈~"));
    // The upload runs off the main thread, so the test polls the server's last received log until
    // it contains the line written above.
    waitFor(() -> stub("GET", "/stub/logs/last", null).contains("订单页打不开"));
  }

  @Test
  public void appRefreshReloadsTheUsersAndTheOfferedUpdate() throws Exception {
    signIn();
    // Emptying the download URL first means the refresh is only seen as done once a URL is stored
    // again.
    prefs.setDownloadUrl("");
    send("appRefresh");
    waitFor(() -> prefs.getTaunaUser() != null && !prefs.getDownloadUrl().isEmpty());
    assertTrue(prefs.getTaunaUser().contains("\"mobilePhone\":\"13800000001\""));
    assertEquals("王老板", prefs.getCurrentUserInfo().getNickName());
  }

  @Test
  public void thePagesResourceCheckRefreshesTheMetadata() throws Exception {
    // All three values are emptied so that their return can only come from the page's own check.
    prefs.setUploadPhotoType("");
    prefs.setTaunaBaseUrlFromServer(null);
    PreferenceManager.getInstance().setCmdImusername("");
    // No event is sent here; moving the main looper clock on by five seconds runs whatever the
    // page posted within that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    waitFor(() -> !prefs.getUploadPhotoType().isEmpty());
    assertTrue(prefs.getUploadPhotoType().contains("\"uploadType\":\"avatar\""));
    assertEquals("http://www.hub.example/tauna/", prefs.getTaunaBaseUrlFromServer());
    assertEquals("sqcd_cmd", PreferenceManager.getInstance().getCmdImUserName());
  }
}
