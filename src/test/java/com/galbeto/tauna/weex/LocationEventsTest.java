package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbeto.fauna.util.CacheUtil;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.store.ModifyStoreAddressActivity;
import com.galbeto.tauna.api.entity.CityInfo;
import com.galbeto.tauna.api.entity.CityStationInfo;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The events that choose and locate the city and the place (J34, J44). */
public class LocationEventsTest extends WeexPageTestCase {

  @After
  public void backToBeijing() {
    for (String key : new String[] {"lat", "lon", "province", "city"}) {
      System.clearProperty("tencent.location." + key);
    }
  }

  private static void phoneIsIn(String lat, String lon, String province, String city) {
    System.setProperty("tencent.location.lat", lat);
    System.setProperty("tencent.location.lon", lon);
    System.setProperty("tencent.location.province", province);
    System.setProperty("tencent.location.city", city);
  }

  @Test
  public void cityStationEventsKeepTheChosenAndTheLocatedCity() throws Exception {
    SimpleJSCallback chosen = send("setCityStation", "cityStationId", "320100", "cityStationName", "南京");
    assertEquals(Collections.emptyMap(), chosen.getReceived().get(0));
    assertEquals("320100", SharedPreferencesManager.getInstance().getChooseCityId());
    assertEquals("南京", SharedPreferencesManager.getInstance().getChooseCity());
    assertEquals(map("cityStationId", "-1", "cityStationName", "未知的城市站"), send("getLocateCityStation").getReceived().get(0));

    CacheUtil.setUrlCache(new CityStationInfo(new ArrayList<>(Arrays.asList(new CityInfo(330100L, "杭州", "H")))), "cityInfo");
    phoneIsIn("30.2784", "120.1411", "浙江省", "杭州市");
    Map<?, ?> place = (Map<?, ?>) await(send("getGeoInfo")).getReceived().get(0);
    assertEquals(30.2784, place.get("lat"));
    assertEquals(120.1411, place.get("lon"));
    assertEquals(map("cityStationId", "330100", "cityStationName", "杭州"), send("getLocateCityStation").getReceived().get(0));
  }

  @Test
  public void chooseLocationAnswersThePickedPlace() throws Exception {
    signIn();
    phoneIsIn("30.2784", "120.1411", "浙江省", "杭州市");
    SimpleJSCallback callback = send("chooseLocation", "lat", 30.2784, "lon", 120.1411);
    ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(ModifyStoreAddressActivity.class.getName(), asked.intent.getComponent().getClassName());
    assertEquals(30.2784, asked.intent.getDoubleExtra("lat", 0), 0);
    ModifyStoreAddressActivity picker = Robolectric.buildActivity(ModifyStoreAddressActivity.class, asked.intent).setup().get();
    idle();
    picker.findViewById(R.id.head_right_text_layout).performClick();
    Intent answer = shadowOf(picker).getResultIntent();
    shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), answer);
    assertEquals(map("lat", 30.2784, "lon", 120.1411, "address", answer.getStringExtra("address")),
        callback.getReceived().get(0));
  }
}
