/*
 * Checks setCityStation, getLocateCityStation and getGeoInfo against SharedPreferencesManager and
 * a cached city list. The phone's location comes from system properties that phoneIsIn sets and
 * backToBeijing clears after each test. noCityLocatedYet empties the located city before each
 * test, so getLocateCityStation starts from its unknown answer.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;

import com.galbeto.fauna.util.CacheUtil;
import com.galbeto.tauna.api.entity.CityInfo;
import com.galbeto.tauna.api.entity.CityStationInfo;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The events that choose and locate the city and the place (chooseLocation is tested with its picker in ModifyStoreAddressActivityTest). */
public class LocationEventsTest extends WeexPageTestCase {

  @Before
  public void noCityLocatedYet() {
    SharedPreferencesManager.getInstance().setLocateCityId("");
    SharedPreferencesManager.getInstance().setLocateCityName("");
  }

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
    // setCityStation answers with an empty map and stores both the id and the name.
    assertEquals(Collections.emptyMap(), chosen.getReceived().get(0));
    assertEquals("320100", SharedPreferencesManager.getInstance().getChooseCityId());
    assertEquals("南京", SharedPreferencesManager.getInstance().getChooseCity());
    // With no located city the answer is id "-1" with a placeholder name.
    assertEquals(map("cityStationId", "-1", "cityStationName", "未知的城市站"), send("getLocateCityStation").getReceived().get(0));

    // The cached list holds one city, id 330100 named 杭州. A phone located in 杭州市 therefore
    // resolves to that station.
    CacheUtil.setUrlCache(new CityStationInfo(new ArrayList<>(Arrays.asList(new CityInfo(330100L, "杭州", "H")))), "cityInfo");
    phoneIsIn("30.2784", "120.1411", "浙江省", "杭州市");
    // getGeoInfo answers asynchronously, hence await. The string coordinates come back as doubles,
    // such as 30.2784.
    Map<?, ?> place = (Map<?, ?>) await(send("getGeoInfo")).getReceived().get(0);
    assertEquals(30.2784, place.get("lat"));
    assertEquals(120.1411, place.get("lon"));
    assertEquals(map("cityStationId", "330100", "cityStationName", "杭州"), send("getLocateCityStation").getReceived().get(0));
  }
}
