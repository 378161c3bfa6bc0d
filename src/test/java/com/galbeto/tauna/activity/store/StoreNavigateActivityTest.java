/*
 * Tests the store page opened by rayStoreId. A real login call stores the signed-in user; the page
 * then loads the store and fills its details, map marker and photo area. The owner can copy the
 * contact phone by long press, route to the store in an installed map app, recentre the map on the
 * device fix and open the weex edit page. Another user gets no edit button, and a map app that is
 * not installed shows a dialog instead of starting anything. A store without coordinates still
 * opens with its text.
 */
package com.galbeto.tauna.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.api.UserApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.RegisterParam;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.ActivityCollector;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The store's page as the owner opens it from a weex page (pushVC storeNavigate, rayStoreId). */
@RunWith(RobolectricTestRunner.class)
public class StoreNavigateActivityTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    WeexPages.resetServer();
    // Each test starts with no activity references held by ActivityCollector.
    ActivityCollector.activityRefs.clear();
    // The device fix that the my-location button must recentre the map on; it is cleared in
    // tearDown.
    System.setProperty("tencent.location.lat", "30.2741");
    System.setProperty("tencent.location.lon", "120.1551");
  }

  @After
  public void tearDown() {
    System.clearProperty("tencent.location.lat");
    System.clearProperty("tencent.location.lon");
  }

  private static void signIn(String phone, String md5Password) {
    // Sends the phone and an already-hashed password to the fauna login API, waits for the first
    // response with blockingFirst and stores the returned user.
    RegisterParam param = new RegisterParam(phone, null, null, null, md5Password, "SQCD", null, null);
    SharedPreferencesManager.getInstance().setUserInfo(
        Net.Companion.getApi(UserApi.class, true, "fauna", null).login(param).blockingFirst().getData());
  }

  private StoreNavigateActivity open(long rayStoreId, String name) {
    StoreNavigateActivity store = Robolectric.buildActivity(StoreNavigateActivity.class,
        new Intent(app, StoreNavigateActivity.class).putExtra("rayStoreId", rayStoreId)).setup().get();
    // The store name stays empty until the store data arrives, so a non-empty name marks the page
    // as loaded.
    WeexPages.waitFor(() -> !text(store, R.id.store_name).isEmpty());
    assertEquals(name, text(store, R.id.store_name));
    return store;
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static String text(StoreNavigateActivity store, int id) {
    // Searches from the decor view, the root of the whole window, rather than only the content
    // view.
    return text(store.getWindow().getDecorView(), id);
  }

  private PopupWindow navigateSheet(StoreNavigateActivity store) {
    store.findViewById(R.id.navigate_img).performClick();
    // The navigation choices open in a PopupWindow, read back as the latest one shown.
    return shadowOf(app).getLatestPopupWindow();
  }

  @Test
  public void theOwnerSeesTheStoreNavigatesToItFindsHimselfAndMayEditIt() throws Exception {
    signIn("13800000001", "dd370590021b97c6bd306b0db10881da");
    StoreNavigateActivity store = open(2001L, "顺达汽修厂");
    assertEquals("浙江省杭州市西湖区文三路100号", text(store, R.id.store_address_text));
    assertEquals("联系人：王老板", text(store, R.id.consignee_text));
    assertEquals("电话号码：13800000001", text(store, R.id.consignee_mobile));
    assertEquals("营业时间：08:00-18:00", text(store, R.id.business_time_text));
    assertEquals("主营品类：保养", text(store, R.id.brand_text));
    assertEquals("主修车型：大众", text(store, R.id.car_type_text));
    assertEquals("工位数：6", text(store, R.id.staff_num_text));
    assertEquals(View.VISIBLE, store.findViewById(R.id.store_photo_wrap).getVisibility());
    MapView map = store.findViewById(R.id.tencent_map_view);
    assertEquals("顺达汽修厂", text(map, R.id.store_name_text));

    store.findViewById(R.id.store_info_inner_wrap).performLongClick();
    // A long press on the info block copies the contact phone into the first item of the
    // clipboard's clip.
    assertEquals("13800000001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
        .getPrimaryClip().getItemAt(0).getText().toString());

    // The map app must look installed for its route intent to be sent, so its package is
    // registered with the package manager first.
    PackageInfo tencentMap = new PackageInfo();
    tencentMap.packageName = "com.tencent.map";
    shadowOf(app.getPackageManager()).installPackage(tencentMap);
    navigateSheet(store).getContentView().findViewById(R.id.tencent_map).performClick();
    Intent route = shadowOf(store).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, route.getAction());
    assertTrue(route.getDataString(), route.getDataString().startsWith("qqmap://map/routeplan?"));
    // The route ends at the store's coordinates, written as lat,lon.
    assertTrue(route.getDataString(), route.getDataString().endsWith("&tocoord=30.2784,120.1411"));

    store.findViewById(R.id.my_location_btn).performClick();
    // The map recentres on the fix from the system properties.
    assertEquals(30.2741, map.getMap().getMapCenter().getLatitude(), 1e-9);
    assertEquals(120.1551, map.getMap().getMapCenter().getLongitude(), 1e-9);

    assertEquals("编辑", text(store, R.id.head_right_text));
    store.findViewById(R.id.head_right_text_layout).performClick();
    Intent edit = shadowOf(store).getNextStartedActivity();
    assertEquals(WeexActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals("sqdd/manage/storeInfo.weex.js", edit.getStringExtra("pageId"));
  }

  @Test
  public void eachMapAppOpensOnlyWhenInstalledAndOnlyTheOwnerMayEdit() throws Exception {
    signIn("13900000002", "ae0b135474ff491715052e3b183bc134");
    StoreNavigateActivity store = open(2001L, "顺达汽修厂");
    // A user who is not the store's owner sees no edit button.
    assertEquals(View.GONE, store.findViewById(R.id.head_right_text_layout).getVisibility());

    PopupWindow sheet = navigateSheet(store);
    sheet.getContentView().findViewById(R.id.baidu_map).performClick();
    // An app that is not installed gives a dialog and no started activity.
    assertNotNull(ShadowDialog.getLatestDialog());
    assertEquals(null, shadowOf(store).getNextStartedActivity());

    PackageInfo amap = new PackageInfo();
    amap.packageName = "com.autonavi.minimap";
    shadowOf(app.getPackageManager()).installPackage(amap);
    sheet.getContentView().findViewById(R.id.gaode_map).performClick();
    Intent route = shadowOf(store).getNextStartedActivity();
    // The intent is aimed at the app's package with its own URI scheme, and carries the store's
    // coordinates and name as query parameters.
    assertEquals("com.autonavi.minimap", route.getPackage());
    assertEquals("androidamap", route.getData().getScheme());
    assertEquals("30.2784", route.getData().getQueryParameter("lat"));
    assertEquals("120.1411", route.getData().getQueryParameter("lon"));
    assertEquals("顺达汽修厂", route.getData().getQueryParameter("poiname"));
  }

  /** A store the server has no coordinates for still opens with its details. */
  @Test
  public void storeWithoutCoordinatesOpens() throws Exception {
    signIn("13900000002", "ae0b135474ff491715052e3b183bc134");
    StoreNavigateActivity store = open(2002L, "李记轮胎店");
    // The address text is still shown, here holding only province and city.
    assertEquals("浙江省杭州市", text(store, R.id.store_address_text));
    assertEquals("联系人：李师傅", text(store, R.id.consignee_text));
  }
}
