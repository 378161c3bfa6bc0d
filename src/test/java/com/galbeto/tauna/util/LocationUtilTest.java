/*
 * Drives LocationUtil with fixes read from tencent.location.* system properties. It checks what
 * LocationUtil stores in SharedPreferencesManager and what it answers to a Weex callback. setUp
 * clears the located city, the static listener and the cached city-station list. tearDown stops
 * location and removes the properties so no fix carries into the next test. cityStations fetches
 * the station list from the local stub server and caches it as "cityInfo", which is needed to
 * match a city id.
 */
package com.galbeto.tauna.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galbeto.fauna.util.CacheUtil;
import com.galbeto.tauna.api.CityStationApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Location fixes as the device (the stand-in, set by tencent.location.*) gives them. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
  private Application app;
  private SharedPreferencesManager manager;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    manager = SharedPreferencesManager.getInstance();
    // An empty city id and name are the not-yet-located state the assertions start from.
    manager.setLocateCityId("");
    manager.setLocateCityName("");
    // the listener is kept between calls within one process: start as a fresh process does
    Field listener = LocationUtil.class.getDeclaredField("locationListener");
    listener.setAccessible(true);
    listener.set(null, null);
    CacheUtil.init(app);
    // Without the cached cityInfo list no city id can be matched, which the second test checks
    // before it calls cityStations.
    CacheUtil.clearCache("cityInfo");
  }

  @After
  public void tearDown() {
    LocationUtil.Companion.stopLocation();
    for (String key : new String[] {"lat", "lon", "province", "city", "district", "street"}) {
      System.clearProperty("tencent.location." + key);
    }
  }

  private static void at(String lat, String lon, String province, String city, String district) {
    System.setProperty("tencent.location.lat", lat);
    System.setProperty("tencent.location.lon", lon);
    System.setProperty("tencent.location.province", province);
    System.setProperty("tencent.location.city", city);
    System.setProperty("tencent.location.district", district);
    System.setProperty("tencent.location.street", "文三路");
  }

  private static void idle(long millis) {
    // idleFor moves the looper clock forward and runs whatever falls due. idle(0) runs only what
    // is due now, while idle(500) lets a later continuous update arrive.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The city-station list as the loading screen keeps it. */
  private static void cityStations() {
    stubserver.StubServer.ensureStarted();
    // blockingFirst waits for the response, so the cache is filled before the test goes on.
    CacheUtil.setUrlCache(Net.Companion.createApi(CityStationApi.class, true, "fauna", null).getCityStationInfo()
        .blockingFirst().getData(), "cityInfo");
  }

  @Test
  public void continuousAndSingleFixesAreStoredAndMatchedToTheirCityStation() {
    cityStations();
    // the loading screen's continuous fix follows the device until it is stopped
    at("32.0603", "118.7969", "江苏省", "南京市", "玄武区");
    LocationUtil.Companion.startLocation(app, false, null);
    idle(0);
    // Stored province and city drop their 省 and 市 endings: 江苏省 becomes 江苏 and 南京市 becomes 南京. The
    // district keeps its ending, as 西湖区 shows.
    assertEquals("江苏", manager.getLocationProvince());
    assertEquals("南京", manager.getLocationCity());
    // The id comes from matching the city against the cached station list.
    assertEquals("320100", manager.getLocateCityId());
    at("30.2784", "120.1411", "浙江省", "杭州市", "西湖区");
    idle(500);
    assertEquals("杭州", manager.getLocationCity());
    assertEquals("西湖区", manager.getLocationDistrict());
    assertEquals("30.2784", manager.getLocationLatitude());
    assertEquals("330100", manager.getLocateCityId());
    assertEquals("杭州", manager.getLocateCityName());
    // After stopLocation a moved device changes nothing: 2 s later the city is still 杭州.
    LocationUtil.Companion.stopLocation();
    at("31.2304", "121.4737", "上海市", "上海市", "黄浦区");
    idle(2000);
    assertEquals("杭州", manager.getLocationCity());

    // a page's single fix answers its coordinates
    SimpleJSCallback callback = new SimpleJSCallback();
    // true asks for a single fix. The callback gets a map with lat and lon as Doubles, and the
    // located city id is updated too.
    LocationUtil.Companion.startLocation(app, true, callback);
    idle(0);
    Map<?, ?> answer = (Map<?, ?>) callback.getReceived().get(0);
    assertEquals(31.2304, (Double) answer.get("lat"), 1e-9);
    assertEquals(121.4737, (Double) answer.get("lon"), 1e-9);
    assertEquals("310100", manager.getLocateCityId());
  }

  @Test
  public void aCityIsNamedByItsProvinceWhenEmptyAndStaysUnmatchedWithoutTheStationList() {
    // With an empty city, the province without its ending stands in as the city: 上海市 gives 上海.
    at("31.2304", "121.4737", "上海市", "", "黄浦区");
    LocationUtil.Companion.startLocation(app, true, null);
    idle(0);
    assertEquals("上海", manager.getLocationCity());
    // Without the station list the id stays empty, even though the city name is known.
    assertEquals("", manager.getLocateCityId());

    cityStations();
    LocationUtil.Companion.startLocation(app, true, new SimpleJSCallback());
    idle(0);
    assertEquals("310100", manager.getLocateCityId());
    assertEquals("上海", manager.getLocateCityName());
  }
}
