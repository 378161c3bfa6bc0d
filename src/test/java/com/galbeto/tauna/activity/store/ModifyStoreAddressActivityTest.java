/*
 * Tests the store address picker both as the answer to a weex page's chooseLocation call and when
 * opened on its own. System properties set before each test give the location fix the map must
 * open on, and they are cleared after. The user types a detail address and pins the current map
 * centre with the set-location button; the header's confirm then returns lat, lon and address in a
 * result intent. A pinned point wins over a later pan. With no pin, the map centre at confirm time
 * is returned, with an empty address.
 */
package com.galbeto.tauna.activity.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The store address picker, opened by a weex page's chooseLocation and answering it. */
@RunWith(RobolectricTestRunner.class)
public class ModifyStoreAddressActivityTest {

  @Before
  public void setUp() {
    // The first test expects the map to open on exactly these coordinates once loaded.
    System.setProperty("tencent.location.lat", "30.2741");
    System.setProperty("tencent.location.lon", "120.1551");
  }

  @After
  public void tearDown() {
    // System properties are shared by the whole JVM, so they are cleared to keep them from
    // reaching other tests.
    System.clearProperty("tencent.location.lat");
    System.clearProperty("tencent.location.lon");
  }

  private static void idle() {
    // Runs every task queued on the main looper, so posted work is done before assertions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static ModifyStoreAddressActivity picker(Intent intent) {
    // setup drives the activity through create, start, resume and visible; idle then runs whatever
    // those steps posted.
    ModifyStoreAddressActivity picker = Robolectric.buildActivity(ModifyStoreAddressActivity.class, intent).setup().get();
    idle();
    return picker;
  }

  private static LatLng center(ModifyStoreAddressActivity picker) {
    return ((MapView) picker.findViewById(R.id.mapView)).getMap().getMapCenter();
  }

  private static void pan(ModifyStoreAddressActivity picker, double lat, double lon) {
    ((MapView) picker.findViewById(R.id.mapView)).getMap().setCenter(new LatLng(lat, lon));
  }

  private static Intent confirm(ModifyStoreAddressActivity picker) {
    // The header's right-hand button confirms, and it must set RESULT_OK.
    picker.findViewById(R.id.head_right_text_layout).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    return shadowOf(picker).getResultIntent();
  }

  @Test
  public void theAddressPickedOnTheMapGoesBackToThePageThatAsked() throws Exception {
    ActivityController<WeexActivity> controller = Robolectric.buildActivity(WeexActivity.class).setup();
    WeexActivity page = controller.get();
    // The page's weexInstance field is read by reflection so that the event module's
    // chooseLocation can be called as page script would call it.
    Field field = WeexActivity.class.getDeclaredField("weexInstance");
    field.setAccessible(true);
    // These coordinates go with the request, yet the picker still opens on the device fix checked
    // below.
    Map<String, Object> params = new HashMap<>();
    params.put("lat", 30.2784);
    params.put("lon", 120.1411);
    SimpleJSCallback callback = new SimpleJSCallback();
    // Resets the last click time so the call is not ignored as a second tap within a second.
    DoduoCommonUtil.getInstance().setLastClickTime(0);
    ((WXSDKInstance) field.get(page)).callModuleMethod("event", "async", "chooseLocation", params, callback);
    // The picker is started for a result; its intent is taken from the page so the picker opens
    // with the same extras.
    ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();

    ModifyStoreAddressActivity picker = picker(asked.intent);
    // once the map is loaded it shows the device's own fix
    assertEquals(30.2741, center(picker).getLatitude(), 1e-9);
    assertEquals(120.1551, center(picker).getLongitude(), 1e-9);
    ((EditText) picker.findViewById(R.id.detail_address_text)).setText("文三路100号");
    // Pins this point; the later pan to 30.3, 120.2 must not change the answer.
    pan(picker, 30.2801, 120.1502);
    picker.findViewById(R.id.set_location_btn).performClick();
    pan(picker, 30.3, 120.2);
    Intent picked = confirm(picker);

    // Delivers the picker's result to the page, which answers the weex callback with a map of lat,
    // lon and address.
    shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, picked);
    Map<?, ?> answer = (Map<?, ?>) callback.getReceived().get(0);
    assertEquals(30.2801, (Double) answer.get("lat"), 1e-9);
    assertEquals(120.1502, (Double) answer.get("lon"), 1e-9);
    assertEquals("文三路100号", answer.get("address"));
  }

  @Test
  public void withoutAPinItAnswersTheMapCentreAndNoWrittenAddress() {
    ModifyStoreAddressActivity picker = picker(new Intent());
    pan(picker, 32.05, 118.78);
    Intent picked = confirm(picker);
    assertEquals(32.05, picked.getDoubleExtra("lat", 0), 1e-9);
    assertEquals(118.78, picked.getDoubleExtra("lon", 0), 1e-9);
    // No detail was typed, so the address comes back as an empty string rather than null.
    assertEquals("", picked.getStringExtra("address"));
  }
}
