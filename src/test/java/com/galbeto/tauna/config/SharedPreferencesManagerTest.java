/*
 * Tests the preferences store, reopening new managers on the same context to prove that values are
 * written through and not just held in memory. It covers the signed-in user and what clearing it
 * keeps, the sales user read ahead of the regular one, and a corrupt stored user read as signed
 * out. It also covers location names trimmed of province and city suffixes, setters that ignore
 * empty or null input, defaults before anything is stored, and settings that outlive a restart.
 */
package com.galbeto.tauna.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galbeto.tauna.api.entity.CreditAccountInfo;
import com.galbeto.tauna.api.entity.SingleImageInfo;
import com.galbeto.tauna.api.entity.UserInfo;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {
  private Context context;
  private SharedPreferencesManager manager;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    // Each test gets its own manager; Robolectric gives each test a fresh application, so values
    // from earlier tests are gone.
    manager = new SharedPreferencesManager(context);
  }

  private static UserInfo user(long id, String phone) {
    // Builds a user from JSON with only id, phone and an IM name made from the id, so 42 gives
    // im42.
    return new Gson().fromJson("{\"id\":" + id + ",\"mobilePhone\":\"" + phone + "\",\"imUsername\":\"im" + id + "\"}",
        UserInfo.class);
  }

  @Test
  public void signedInUserIsKeptReadBackAndCleared() {
    assertFalse(manager.isLoggedIn());
    manager.setUserInfo(user(42, "13800000000"));

    // A second manager on the same context must read back what the first one wrote.
    SharedPreferencesManager reopened = new SharedPreferencesManager(context);
    UserInfo stored = reopened.getUserInfo();
    assertEquals(42, stored.getId());
    assertEquals("im42", stored.getImUsername());
    assertEquals(42, reopened.getUserId());
    assertEquals("13800000000", reopened.getUserName());
    assertTrue(reopened.isLoggedIn());

    reopened.setCurrentAppHome("store.weex.js");
    reopened.clearUser();
    assertNull(reopened.getUserInfo());
    assertFalse(reopened.isLoggedIn());
    // clearUser also resets the app home to its default.
    assertEquals("home.weex.js", reopened.getCurrentAppHome());
    // the phone number stays for the login screen
    assertEquals("13800000000", reopened.getUserName());
  }

  @Test
  public void salesUserComesFirstButOnlyTheUserCountsAsSignedIn() {
    // A sales user alone is returned by getCurrentUserInfo, while isLoggedIn stays false.
    manager.setUserSales(user(7, "13900000000"));
    assertEquals(7, manager.getCurrentUserInfo().getId());
    assertFalse(manager.isLoggedIn());

    manager.setUserInfo(user(8, "13700000000"));
    // With both set, the sales user 7 is still returned, not the user 8.
    assertEquals(7, manager.getCurrentUserInfo().getId());
    manager.clearUser();
    // clearUser removes the sales user too.
    assertNull(manager.getCurrentUserInfo());
  }

  @Test
  public void brokenStoredUserReadsAsSignedOut() {
    // Writes garbage under key user in the default preferences file, named after the package;
    // reading it must not throw.
    context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
        .edit().putString("user", "not a serialized user").commit();
    assertNull(new SharedPreferencesManager(context).getUserInfo());
    // The user id falls back to 0.
    assertEquals(0, new SharedPreferencesManager(context).getUserId());
  }

  @Test
  public void locationDropsProvinceAndCitySuffixesAndFallsBackToProvince() {
    // The province 广东省 loses its trailing space and its suffix to become 广东, the city 深圳市 becomes
    // 深圳, the district is kept whole, and the latitude 22.5 comes back as text.
    manager.saveLocation(location("广东省 ", "深圳市", "南山区"));
    assertEquals("广东", manager.getLocationProvince());
    assertEquals("深圳", manager.getLocationCity());
    assertEquals("南山区", manager.getLocationDistrict());
    assertEquals("22.5", manager.getLocationLatitude());

    // An empty city falls back to the province, trimmed the same way, so 北京市 gives 北京.
    manager.saveLocation(location("北京市", "", "朝阳区"));
    assertEquals("北京", manager.getLocationCity());
  }

  @Test
  public void emptyOrMissingValuesLeaveStoredOnesInPlace() {
    ArrayList<SingleImageInfo> pictures = new ArrayList<>();
    SingleImageInfo picture = new SingleImageInfo();
    picture.path = "/sdcard/a.jpg";
    picture.isPicked = true;
    pictures.add(picture);
    manager.setCurrentDirectoryImageList(pictures);
    // An empty list does not overwrite the stored one.
    manager.setCurrentDirectoryImageList(new ArrayList<>());
    assertEquals("/sdcard/a.jpg", manager.getCurrentDirectoryImageList().get(0).path);
    manager.clearCurrentDirectoryImageList();
    assertNull(manager.getCurrentDirectoryImageList());

    CreditAccountInfo account = new CreditAccountInfo();
    account.setAgreeDeposit("Y");
    manager.setCreditAccountInfo(account);
    // Null leaves the stored account in place, so the deposit stays agreed.
    manager.setCreditAccountInfo(null);
    assertTrue(manager.isDepositAgreed());
    manager.clearCreditAccountInfo();
    assertFalse(manager.isDepositAgreed());
  }

  @Test
  public void defaultsBeforeAnythingIsStored() {
    assertEquals("home.weex.js", manager.getCurrentAppHome());
    assertEquals("Mozilla/5.0", manager.getUserAgent());
    assertEquals(Constants.INSTANCE.getSERVICEADRESSDEV_FAUNA(), manager.getFaunaDevServiceAddress());
    assertEquals("", manager.getIgnoredUpdateVersion());
    // There is no tauna base URL until one is set from the server.
    assertNull(manager.getTaunaBaseUrlFromServer());
  }

  @Test
  public void cityChoiceServiceAddressesAndUpdateFlagsOutliveARestart() {
    manager.setChooseCityId("330100");
    manager.setChooseCity("杭州");
    manager.setLocateCityId("320100");
    manager.setLocateCityName("南京");
    manager.setFaunaDevServiceAddress("http://127.0.0.1:8080/fauna/");
    manager.setTaunaDevServiceAddress("http://127.0.0.1:8080/tauna/");
    manager.setTaunaBaseUrlFromServer("http://www.hub.example/tauna/");
    manager.setDownloadUrl("http://www.shop.example/files/app.apk");
    manager.setDownloadMd5("0cc175b9c0f1b6a831c399e269772661");
    manager.setIgnoredUpdateVersion("4.10.26");
    manager.setUpdateDownloading(true);
    manager.setSavedVersion("4.10.25");

    // Every value written above must survive into a new manager.
    SharedPreferencesManager restarted = new SharedPreferencesManager(context);
    assertEquals("330100", restarted.getChooseCityId());
    assertEquals("杭州", restarted.getChooseCity());
    assertEquals("320100", restarted.getLocateCityId());
    assertEquals("南京", restarted.getLocateCityName());
    assertEquals("http://127.0.0.1:8080/fauna/", restarted.getFaunaDevServiceAddress());
    assertEquals("http://127.0.0.1:8080/tauna/", restarted.getTaunaDevServiceAddress());
    assertEquals("http://www.hub.example/tauna/", restarted.getTaunaBaseUrlFromServer());
    assertEquals("http://www.shop.example/files/app.apk", restarted.getDownloadUrl());
    assertEquals("0cc175b9c0f1b6a831c399e269772661", restarted.getDownloadMd5());
    assertEquals("4.10.26", restarted.getIgnoredUpdateVersion());
    assertTrue(restarted.isUpdateDownloading());
    assertEquals("4.10.25", restarted.getSavedVersion());

    // Clearing the URL and setting the flag to false are written through as well.
    restarted.clearTaunaBaseUrlFromServer();
    restarted.setUpdateDownloading(false);
    assertNull(new SharedPreferencesManager(context).getTaunaBaseUrlFromServer());
    assertFalse(new SharedPreferencesManager(context).isUpdateDownloading());
  }

  private static TencentLocation location(String province, String city, String district) {
    // An anonymous location with fixed coordinates 22.5 and 113.9, a fixed street and a null
    // address; only the three names vary between calls.
    return new TencentLocation() {
      @Override public double getLatitude() { return 22.5; }
      @Override public double getLongitude() { return 113.9; }
      @Override public String getProvince() { return province; }
      @Override public String getCity() { return city; }
      @Override public String getDistrict() { return district; }
      @Override public String getStreet() { return "科技路"; }
      @Override public String getAddress() { return null; }
    };
  }
}
