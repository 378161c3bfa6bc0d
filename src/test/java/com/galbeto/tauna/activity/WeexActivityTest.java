/*
 * Tests how WeexActivity gets its bundle: download and render with init params, the bundled asset
 * when a recorded download has no file, a reload after a broken stored file, the delayed update
 * check, and the error dialog when no bundle exists. setUp resets the server and clears the stored
 * last-update time, which the update test expects to become positive. stored reads the page's
 * download missions through a queue, because the query answers through a callback. downloadedMd5
 * builds on stored and is polled by waitFor until the changed bundle's file is in place.
 */
package com.galbeto.tauna.activity;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.open;
import static com.galbeto.tauna.activity.WeexPages.rendered;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.galbeto.fauna.rxdownload3.FileMd5Util;
import com.galbeto.fauna.rxdownload3.RxDownload;
import com.galbeto.fauna.rxdownload3.core.Mission;
import com.galbeto.fauna.weex.download.WeexDownloadMission;
import com.galbeto.tauna.R;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
  private static final String PAGE = "tauna/manage/deposit/rechargeSuccess.weex.js";

  @Before
  public void setUp() {
    WeexPages.resetServer();
    SharedPreferencesManager.getInstance().clearWeexLastUpdateTime();
  }

  /** A page by id, with the load bar up, is downloaded and rendered, and gets its init params. */
  @Test
  public void pageIsDownloadedAndRendered() throws Exception {
    android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), WeexActivity.class)
        .putExtra("pageId", PAGE).putExtra("initParams", "{\"orderId\":\"A7\"}");
    // Only create() runs here, so the load bar can be seen before start and resume begin loading.
    ActivityController<WeexActivity> controller = Robolectric.buildActivity(WeexActivity.class, intent).create();
    WeexActivity page = controller.get();
    assertTrue(page.getProgressVisible());
    assertEquals(View.VISIBLE, page.findViewById(R.id.progressBarContainer).getVisibility());
    controller.start().resume();

    waitFor(() -> instance(page) != null && instance(page).getTemplate() != null);
    WXSDKInstance weex = instance(page);
    // The rendered template must be exactly the file the stub server serves for this page.
    assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/weex", PAGE)), "UTF-8"), weex.getTemplate());
    assertNotNull(findText(page.getWindow().getDecorView(), "rechargeSuccess.weex.js"));
    assertTrue(!page.getProgressVisible());
    // The first event fired on the instance is initparams, holding the initParams JSON parsed into
    // a map.
    WXSDKInstance.FiredEvent init = weex.getFiredEvents().get(0);
    assertEquals("initparams", init.type);
    assertEquals("A7", ((Map<?, ?>) init.params).get("orderId"));
  }

  /** A page stored as downloaded whose file is gone renders the bundled asset; the same md5 needs no download. */
  @Test
  public void storedPageWithoutItsFileRendersTheBundledAsset() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The mission records the bundled asset's md5, uppercased, but its file under weex/SQCD is
    // never written.
    String md5 = FileMd5Util.INSTANCE.calculateAssetFileMd5(app, "weex/home.weex.js").toUpperCase();
    RxDownload.INSTANCE.recordDownloadedFile("home.weex.js", "1", "http://www.shop.example/files/weex/1/home.weex.js", null,
        md5, "js", "home.weex.js", app.getFilesDir() + "/weex/SQCD", 0);

    WeexActivity page = open(WeexActivity.class, "home.weex.js");
    waitFor(() -> instance(page).getTemplate() != null);
    assertEquals(new String(app.getAssets().open("weex/home.weex.js").readAllBytes(), "UTF-8"), instance(page).getTemplate());
    // The page renders the asset, and no file appears at the recorded path, so nothing was
    // downloaded.
    assertFalse(new File(app.getFilesDir(), "weex/SQCD/home.weex.js").exists());
  }

  /** A stored bundle that fails to render offers a reload, which downloads the page again and renders it. */
  @Test
  public void brokenStoredPageIsDownloadedAgainOnRetry() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // An empty file is recorded as the page's completed download, so rendering it fails.
    File broken = new File(app.getFilesDir(), "weex/SQCD/" + PAGE);
    broken.getParentFile().mkdirs();
    broken.createNewFile();
    RxDownload.INSTANCE.recordDownloadedFile(PAGE, "0", "http://www.shop.example/files/weex/0/" + PAGE, null,
        "00000000000000000000000000000000", "js", PAGE, app.getFilesDir() + "/weex/SQCD", 0);

    WeexActivity page = open(WeexActivity.class, PAGE);
    // Waits for the reload text; a null template confirms that nothing was rendered before the
    // retry.
    waitFor(() -> findText(page.getWindow().getDecorView(), page.getString(R.string.loading_again_string)) != null);
    assertNull(instance(page).getTemplate());
    findText(page.getWindow().getDecorView(), page.getString(R.string.loading_again_string)).performClick();
    waitFor(() -> instance(page).getTemplate() != null);
    assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/weex", PAGE)), "UTF-8"), instance(page).getTemplate());
  }

  /** Five seconds after the page comes to the front, the update check downloads the bundle the server changed. */
  @Test
  public void updateCheckDownloadsTheChangedBundle() throws Exception {
    WeexActivity page = rendered(WeexActivity.class, PAGE);
    // The server's copy of the page changes, and bundle returns its new md5.
    WeexPages.stub("POST", "/stub/weex?name=" + PAGE, "// changed on the server\n");
    String md5 = WeexPages.bundle(PAGE).getMd5();

    // Moving the main looper's clock 5 seconds ahead lets the delayed update check run.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    // the mission is stored when its download starts: wait for the file itself
    waitFor(() -> md5.equalsIgnoreCase(downloadedMd5(PAGE)));
    // The stored file must hold the server's new text, and the last-update time must now be set.
    File file = DoduoWeexDownloadUtil.Companion.getInstance().getWeexDownloadFile(stored(PAGE)).blockingGet();
    assertEquals("// changed on the server\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    assertTrue(SharedPreferencesManager.getInstance().getWeexLastUpdateTime() > 0);
  }

  /** The page's latest stored mission, or null. */
  public static WeexDownloadMission stored(String pageId) throws InterruptedException {
    // queryMissions answers through a callback that puts the list in the queue, and poll waits up
    // to 10 seconds for it.
    BlockingQueue<List<Mission>> found = new LinkedBlockingQueue<>();
    DoduoWeexDownloadUtil.Companion.getInstance().queryMissions(pageId, found::add, e -> { });
    List<Mission> missions = found.poll(10, TimeUnit.SECONDS);
    // The last element of the list is taken as the latest mission; an empty list gives null.
    return missions.isEmpty() ? null : (WeexDownloadMission) missions.get(missions.size() - 1);
  }

  private static String downloadedMd5(String pageId) {
    try {
      WeexDownloadMission mission = stored(pageId);
      // The md5 is compared with equalsIgnoreCase at 830, so its letter case does not matter.
      return mission == null ? null
          : FileMd5Util.getFileMd5(DoduoWeexDownloadUtil.Companion.getInstance().getWeexDownloadFile(mission).blockingGet());
    } catch (InterruptedException e) {
      // The interruption is rethrown unchecked so callers such as the waitFor condition need not
      // declare it.
      throw new IllegalStateException(e);
    }
  }

  /** A page the server has no bundle for and the app ships none of shows the error dialog, which closes it. */
  @Test
  public void pageWithoutBundleShowsTheErrorAndCloses() {
    // This page id has no bundle on the server or in the app, so loading ends in the error dialog.
    WeexActivity page = open(WeexActivity.class, "nothing.weex.js");
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertNotNull(findText(dialog, "资源文件下载失败，请稍后再试"));
    // Pressing the dialog's button finishes the page.
    findText(dialog, "确定").performClick();
    assertTrue(page.isFinishing());
  }
}
