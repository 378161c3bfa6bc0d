/*
 * Exercises the user and app-state events on a freshly opened page whose base class clears the
 * user before each test. The nativeInfo helper sends getNativeInfo and converts its first answer
 * to a fastjson JSONObject so fields can be read by type. The other tests look for the effect in
 * SharedPreferencesManager, in the next started screen or in the cache folder.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galbeto.tauna.activity.login.NewLoginActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The user and app-state events of a weex page. */
public class UserEventsTest extends WeexPageTestCase {
  /**
   * The shared preferences instance in which the events store users, push IDs and timestamps.
   */
  private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();

  @Test
  public void getNativeInfoAnswersTheSignedInUserAndDevice() throws Exception {
    signIn();
    prefs.setChooseCityId("330100");
    prefs.setChooseCity("杭州市");
    JSONObject info = nativeInfo();
    // The user, phone and store IDs checked here come from the server's answer to signIn.
    assertEquals(true, info.get("isLogin"));
    assertEquals(10001, info.getIntValue("userId"));
    assertEquals("13800000001", info.getString("userMobile"));
    assertEquals(2001, info.getIntValue("curRayStoreId"));
    assertEquals("杭州市", info.getString("chooseCityName"));
    assertEquals("prd", info.getString("env"));
    assertEquals("4.10.25", info.getString("appVersion"));
    assertEquals("http://www.shop.example/fauna/", info.getString("faunaBaseUrl"));
    assertEquals("PORTRAIT", info.getString("screenOrientation"));
  }

  /**
   * Reads the answer right after send's idle with no await, so getNativeInfo has to answer on the
   * main looper.
   */
  private JSONObject nativeInfo() {
    return (JSONObject) JSON.toJSON(send("getNativeInfo").getReceived().get(0));
  }

  @Test
  public void nativeInfoNamesOnePushChannelHuaweiBeforeMiBeforeUmeng() {
    // No signIn has run in this test, so isLogin is false.
    assertEquals(false, nativeInfo().get("isLogin"));
    // Only the umeng ID is set at first, so pushType is umeng; adding the Mi ID gives miPush, and
    // then adding the Huawei ID gives hwPush.
    prefs.setHuaweiRegistrationId("");
    prefs.setMipushRegistrationId("");
    prefs.setUmengRegistrationId("um-7");
    assertEquals("umeng", nativeInfo().getString("pushType"));
    prefs.setMipushRegistrationId("mi-7");
    assertEquals("miPush", nativeInfo().getString("pushType"));
    prefs.setHuaweiRegistrationId("hw-7");
    assertEquals("hwPush", nativeInfo().getString("pushType"));
    // When Huawei wins, its registration ID is the one reported as jpushId.
    assertEquals("hw-7", nativeInfo().getString("jpushId"));
  }

  @Test
  public void loginLeavesTheUserForTheLoginScreen() {
    signIn();
    send("login");
    assertFalse(prefs.isLoggedIn());
    // The screen started next has to be the login screen.
    assertEquals(NewLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  @Test
  public void userInfoEventsKeepTheUsersThePageGives() throws Exception {
    signIn();
    // Clearing the stored user makes the reload by updateUserInfo visible.
    prefs.setUserInfo(null);
    SimpleJSCallback callback = await(send("updateUserInfo"));
    assertEquals(Collections.singletonMap("updateResult", "success"), callback.getReceived().get(0));
    assertEquals("王老板", prefs.getCurrentUserInfo().getNickName());

    send("updateTaunaUserInfo", "taunaUserInfo", "{\"id\":10001,\"type\":\"buyer\"}");
    // The JSON string from the page is stored exactly as given.
    assertEquals("{\"id\":10001,\"type\":\"buyer\"}", prefs.getTaunaUser());

    send("setProxyUser", "userInfo", "{\"id\":10002,\"nickName\":\"李师傅\"}");
    // setProxyUser stores the user with the type ProxyUser, and proxyUserLogout removes it again.
    assertEquals("ProxyUser", prefs.getUserSales().getType());
    assertEquals("李师傅", prefs.getUserSales().getNickName());
    send("proxyUserLogout");
    assertNull(prefs.getUserSales());
  }

  @Test
  public void clearCacheEmptiesTheCachesAndTheWeexCheckTime() throws Exception {
    File cached = new File(activity.getCacheDir(), "page.png");
    // A 2 KB file of zero bytes in the cache folder, which clearCache has to delete.
    Files.write(cached.toPath(), new byte[2048]);
    // Set to now so that the reset to 0 can be seen.
    prefs.setWeexLastUpdateTime(System.currentTimeMillis());
    send("clearCache");
    assertFalse(cached.exists());
    assertEquals(0L, prefs.getWeexLastUpdateTime());
  }

  @Test
  public void debugEnvironmentStaysClosedInTheReleaseBuild() {
    send("setDebugEnv", "isWeexDevelop", "Y", "weexDevelopBaseUrl", "http://127.0.0.1:8081",
        "taunaBaseUrl", "http://127.0.0.1:8080");
    assertEquals("", prefs.getWeexDebugAddress());
    assertNull(prefs.getTaunaDevServiceAddress());
    // In this build setDebugEnv stores nothing, and getDebugEnv never calls back.
    assertTrue(send("getDebugEnv").getReceived().isEmpty());
  }
}
