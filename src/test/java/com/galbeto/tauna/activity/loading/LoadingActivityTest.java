/*
 * Drives the loading screen end to end on an AppStart.Device that records each activity it opens,
 * and checks the route it takes: the guide on a first start, login with no stored user, and the
 * main screen or a deep-linked page for a signed-in user. Each test first sets the test server's
 * answers with server(...), then calls start(...) to open the screen and advance time. It then
 * reads the outcome from device.screens, the preferences and the cache. freshStart resets the
 * server and the stored state before every test so that one test's user, ignored version or cached
 * cities cannot leak into the next.
 */
package com.galbeto.tauna.activity.loading;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galbeto.fauna.util.CacheUtil;
import com.galbeto.fauna.widget.UpdateDialog;
import com.galbeto.tauna.AppStart;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.activity.login.NewLoginActivity;
import com.galbeto.tauna.api.entity.UserInfo;
import com.galbeto.tauna.config.BuildInfo;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The loading screen against the stand-in back end: permissions, metadata, city list,
 * update check, boot weex downloads, then the route; the update dialog and its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
  private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
  /**
   * Recreated in freshStart, and again inside a test to model a second launch; its screens list is
   * what screens() reports.
   */
  private AppStart.Device device;

  @Before
  public void freshStart() throws Exception {
    WeexPages.resetServer();
    // The process-wide singletons outlive the application the runner makes for each test.
    prefs.clearUser();
    prefs.setIgnoredUpdateVersion("");
    prefs.clearUploadPhotoType();
    prefs.setSavedVersion(BuildInfo.getVersionNameValue()); // the guide was seen; firstStartShowsTheGuide clears it
    CacheUtil.clearCache();
    device = new AppStart.Device();
  }

  /**
   * Sends a GET to the test server and returns the body; here it both configures answers (the
   * /stub/fail and /stub/update paths) and fetches what the app downloads.
   */
  private static String server(String path) {
    return WeexPages.stub("GET", path, null);
  }

  /**
   * Runs the device clock for the given seconds after opening, long enough for the network steps
   * to finish: 6 or 7 for a full start, 3 where only the update dialog matters.
   */
  private void start(Intent intent, int seconds) throws Exception {
    device.open(intent);
    device.runFor(Duration.ofSeconds(seconds));
  }

  private static Intent launch() {
    return new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
  }

  /**
   * Maps the opened activities, in order, to their classes so a whole route can be compared in one
   * assertEquals.
   */
  private List<Class<?>> screens() {
    List<Class<?>> classes = new ArrayList<>();
    for (Activity screen : device.screens) {
      classes.add(screen.getClass());
    }
    return classes;
  }

  /**
   * Stores a user with IM credentials directly in preferences, without the login API; the loading
   * screen then routes as for a signed-in user.
   */
  private void signIn() {
    prefs.setUserInfo(new Gson().fromJson("{\"id\":10001,\"mobilePhone\":\"13800000001\","
        + "\"imUsername\":\"sqcd_13800000001\",\"imPassword\":\"im10001\"}", UserInfo.class));
  }

  @Test
  public void startsThroughPermissionsAndTheServerToLogin() throws Exception {
    start(launch(), 6);

    assertEquals(Arrays.asList(LoadingActivity.class, NewLoginActivity.class), screens());
    assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
        shadowOf(device.screens.get(0)).getLastRequestedPermission().requestedPermissions);
    // These checks show that metadata, the city list and the update check each stored their
    // answers even though the route ended at login.
    assertTrue(prefs.getUploadPhotoType().contains("avatar"));
    assertTrue(String.valueOf(CacheUtil.getUrlCacheObj("cityInfo", CacheUtil.CacheModel.CACHE_MODEL_MEDIUM)).contains("杭州"));
    assertTrue(prefs.getDownloadUrl().endsWith("tauna-update.apk"));
    // every boot bundle the server lists is on disk, unpacked where it came packed
    File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/SQCD");
    // Each listed bundle's file is compared with the script the server serves at its ver and name;
    // the name is the assertion message, so a mismatch names the bundle.
    for (JsonElement e : new JsonParser().parse(server("/stub/weex")).getAsJsonArray()) {
      JsonObject bundle = e.getAsJsonObject();
      String name = bundle.get("name").getAsString();
      String js = server("/files/weex/" + bundle.get("ver").getAsString() + "/" + name);
      assertEquals(name, js, new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }
  }

  @Test
  public void firstStartShowsTheGuideOnceAndItsEndGoesOnToLogin() throws Exception {
    // With no saved version the start counts as a first one, so the guide opens instead of login.
    prefs.setSavedVersion("");
    start(launch(), 6);
    assertEquals(Arrays.asList(LoadingActivity.class, GuideActivity.class), screens());
    ((ViewPager) device.top().findViewById(R.id.guide_banner)).setCurrentItem(3, false);
    device.runFor(Duration.ofSeconds(1));
    assertEquals(Arrays.asList(LoadingActivity.class, GuideActivity.class, NewLoginActivity.class), screens());

    // A new device models a second launch; the version saved by the first run is still stored, so
    // the guide is skipped.
    device = new AppStart.Device();
    start(launch(), 6);
    assertEquals(Arrays.asList(LoadingActivity.class, NewLoginActivity.class), screens());
  }

  @Test
  public void aSignedInUserGoesToTheMainScreenShowingItsHomePage() throws Exception {
    signIn();
    start(launch(), 7);

    assertEquals(Arrays.asList(LoadingActivity.class, MainActivity.class), screens());
    // Looks for a view showing the page id in the main screen's window, which shows which bundle
    // was loaded.
    assertNotNull(findText(device.top().getWindow().getDecorView(), "home.weex.js"));
    // The stored IM username must have been used to sign in to the IM SDK during the start.
    assertEquals("sqcd_13800000001", TIMManager.getInstance().getLoginUser());
  }

  @Test
  public void aDeepLinkedPageOpensThatWeexPage() throws Exception {
    signIn();
    // The page id is URL-encoded as it would arrive in a link; WeexActivity must hold it decoded.
    start(launch().putExtra("weexPageId", URLEncoder.encode("tauna/manage/deposit/rechargeSuccess.weex.js", "UTF-8")), 6);

    assertEquals(Arrays.asList(LoadingActivity.class, WeexActivity.class), screens());
    assertEquals("tauna/manage/deposit/rechargeSuccess.weex.js", ((WeexActivity) device.top()).getPageId());
  }

  @Test
  public void aDeepLinkForTheSignedInUserKeepsThemSignedIn() throws Exception {
    signIn();
    // jsonParam carries the same user id as the stored user, and that user must still be logged in
    // afterwards.
    start(launch().putExtra("weexPageId", URLEncoder.encode("tauna/manage/deposit/rechargeSuccess.weex.js", "UTF-8"))
        .putExtra("jsonParam", URLEncoder.encode("{\"userId\":10001}", "UTF-8")), 6);

    assertEquals(Arrays.asList(LoadingActivity.class, WeexActivity.class), screens());
    assertTrue(prefs.isLoggedIn());
  }

  @Test
  public void aDeepLinkWithBrokenJsonParamStillRoutesOn() throws Exception {
    signIn();
    // No page id and a jsonParam that is not valid JSON: the start must not fail and falls back to
    // MainActivity.
    start(launch().putExtra("jsonParam", URLEncoder.encode("{userId:", "UTF-8")), 7);

    assertEquals(Arrays.asList(LoadingActivity.class, MainActivity.class), screens());
  }

  @Test
  public void serverErrorsOnMetadataAndCitiesDoNotStopTheStart() throws Exception {
    // Both APIs answer HTTP 500; the start still reaches login while neither the upload photo
    // types nor the city cache get stored.
    server("/stub/fail?api=app/metaData&status=500");
    server("/stub/fail?api=cityStation/queryAll&status=500");
    start(launch(), 6);

    assertEquals(Arrays.asList(LoadingActivity.class, NewLoginActivity.class), screens());
    assertEquals("", prefs.getUploadPhotoType());
    assertNull(CacheUtil.getUrlCache("cityInfo", CacheUtil.CacheModel.CACHE_MODEL_MEDIUM));
  }

  @Test
  public void anUpdateAnsweredWithCode888KeepsTheSplash() throws Exception {
    // With the update check failing with code -888, the loading screen stays the only screen after
    // six seconds.
    server("/stub/fail?api=app/updateSqcdAppConfig&code=-888&errorMsg=x");
    start(launch(), 6);

    assertEquals(Arrays.asList(LoadingActivity.class), screens());
  }

  /**
   * Returns the latest dialog only while it is a showing UpdateDialog, so a dismissed or different
   * dialog counts as none.
   */
  private UpdateDialog updateDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog instanceof UpdateDialog && dialog.isShowing() ? (UpdateDialog) dialog : null;
  }

  @Test
  public void aNewerVersionShowsTheUpdateDialogAndIgnoringItIsKept() throws Exception {
    server("/stub/update?versionCode=20191026&versionName=4.10.26");
    start(launch(), 3);
    UpdateDialog dialog = updateDialog();
    assertNotNull(dialog);

    // Ticking this box and then cancelling stores the offered version code as ignored and lets the
    // start go on to login.
    dialog.findViewById(R.id.choose_img_layout).performClick();
    device.runFor(Duration.ofMillis(300)); // the box's broadcast reaches the screen before the next tap
    dialog.findViewById(R.id.cancel_btn).performClick();
    device.runFor(Duration.ofSeconds(4));

    assertEquals(Arrays.asList(LoadingActivity.class, NewLoginActivity.class), screens());
    assertEquals("20191026", prefs.getIgnoredUpdateVersion());
  }

  @Test
  public void anIgnoredVersionIsNotOfferedAgain() throws Exception {
    server("/stub/update?versionCode=20191026&versionName=4.10.26");
    // The same offer, already ignored: no dialog appears and the route goes straight to login.
    prefs.setIgnoredUpdateVersion("20191026");
    start(launch(), 6);

    assertNull(updateDialog());
    assertEquals(Arrays.asList(LoadingActivity.class, NewLoginActivity.class), screens());
  }

  @Test
  public void aForcedUpdateBlocksTheStartAndDownloadsTheCheckedApkToTheInstaller() throws Exception {
    // The last forced version code equals the offered one, so the update is forced: cancel is
    // hidden and the route stops at the loading screen.
    server("/stub/update?versionCode=20191026&versionName=4.10.26&lastForcedVersionCode=20191026");
    start(launch(), 6);
    UpdateDialog dialog = updateDialog();
    assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
    assertEquals(Arrays.asList(LoadingActivity.class), screens());

    // After the download, the last entry in device.otherIntents must be a VIEW intent with the
    // package-archive type, handing the APK to the installer.
    dialog.findViewById(R.id.update_btn).performClick();
    device.runFor(Duration.ofSeconds(5));

    assertEquals(Arrays.asList(LoadingActivity.class), screens());
    Intent install = device.otherIntents.get(device.otherIntents.size() - 1);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
  }

  @Test
  public void anUpdateIsForcedOnlyBelowTheLastForcedVersion() throws Exception {
    // With the last forced version code at 20191025 rather than 20191026, the dialog keeps its
    // cancel button visible.
    server("/stub/update?versionCode=20191027&versionName=4.10.27&lastForcedVersionCode=20191025");
    start(launch(), 3);

    assertEquals(View.VISIBLE, updateDialog().findViewById(R.id.cancel_btn).getVisibility());
  }
}
