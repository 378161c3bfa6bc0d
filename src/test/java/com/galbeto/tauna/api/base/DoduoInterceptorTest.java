/*
 * Checks which push registration id the app sends to the back end. With no Huawei or Xiaomi id
 * stored, the Umeng id is sent as umeng. A stored Xiaomi id takes over as miPush, and a Huawei id
 * takes over from both as hwPush. nextCall triggers the wake-up report, then polls the stub server
 * for the headers it recorded.
 */
package com.galbeto.tauna.api.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoduoInterceptorTest {

  @Before
  public void setUp() throws Exception {
    WeexPages.resetServer();
    shadowOf(Looper.getMainLooper()).idle();
    // Empty ids count as not stored, so every test starts from the umeng case.
    SharedPreferencesManager.getInstance().setHuaweiRegistrationId("");
    SharedPreferencesManager.getInstance().setMipushRegistrationId("");
  }

  /** The push headers of the app's next call to the back end (its wake-up report). */
  private static JsonObject nextCall() throws Exception {
    DoduoCommonUtil.getInstance().reportAppWakeUp();
    JsonArray calls = new JsonArray();
    // Polls up to 100 times with 50ms between tries, about five seconds, until the stub has
    // recorded a wake-up.
    for (int i = 0; i < 100 && calls.size() == 0; i++) {
      Thread.sleep(50);
      calls = new JsonParser().parse(WeexPages.stub("GET", "/stub/wakeups", null)).getAsJsonArray();
    }
    // Clears the stub's record, so the next call reads only its own wake-up.
    WeexPages.stub("GET", "/stub/reset", null);
    return calls.get(0).getAsJsonObject();
  }

  @Test
  public void theStoredPushIdIsSentHuaweiOverXiaomiOverUmeng() throws Exception {
    SharedPreferencesManager manager = SharedPreferencesManager.getInstance();
    String umeng = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
    JsonObject call = nextCall();
    assertEquals("umeng", call.get("pushType").getAsString());
    assertEquals(umeng, call.get("jpushRegId").getAsString());

    manager.setMipushRegistrationId("mi-7");
    call = nextCall();
    assertEquals("miPush", call.get("pushType").getAsString());
    assertEquals("mi-7", call.get("jpushRegId").getAsString());

    manager.setHuaweiRegistrationId("hw-9");
    call = nextCall();
    assertEquals("hwPush", call.get("pushType").getAsString());
    assertEquals("hw-9", call.get("jpushRegId").getAsString());
  }
}
