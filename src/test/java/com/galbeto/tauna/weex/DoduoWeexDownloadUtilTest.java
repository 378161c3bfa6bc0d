/*
 * Runs DoduoWeexDownloadUtil against the stub server, which setUp resets. Each bundle's outcome is
 * learned from the local weexFileDownResult broadcast, which setUp records in results keyed by
 * pageId. Each test starts a download, waits on results, then reads the stored mission through
 * WeexActivityTest.stored. It compares the mission's md5 and version with the WeexPages.bundle
 * listing, and the file contents with the stub server's own files.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galbeto.fauna.weex.bean.WeexFileInfo;
import com.galbeto.fauna.weex.download.WeexDownloadMission;
import com.galbeto.fauna.weex.download.WeexDownloadUtil;
import com.galbeto.tauna.activity.WeexPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DoduoWeexDownloadUtilTest {
  private static final String STORE = "sqdd/manage/storeInfo.weex.js";
  private static final String RECHARGE = "tauna/manage/deposit/rechargeSuccess.weex.js";
  private final DoduoWeexDownloadUtil util = DoduoWeexDownloadUtil.Companion.getInstance();
  /**
   * Maps pageId to success. A missing key means no broadcast has arrived yet; a later broadcast
   * for the same page overwrites the earlier one.
   */
  private final Map<String, Boolean> results = new HashMap<>();

  @Before
  public void setUp() {
    // Clears stubs left by earlier tests, such as the re-stub in
    // changedBundleIsStoredWithItsNewVersion.
    WeexPages.resetServer();
    Context app = RuntimeEnvironment.getApplication();
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // A broadcast without a success extra counts as a failure.
        results.put(intent.getStringExtra("pageId"), intent.getBooleanExtra("success", false));
      }
    }, new IntentFilter("weexFileDownResult"));
  }

  /** The boot download fetches every bundle listed, checks it, unpacks the bz2 one and stores the missions. */
  @Test
  public void everyBundleIsDownloadedCheckedAndStored() throws Exception {
    util.downloadWeex(0, WeexDownloadUtil.getWeexFilePath(), null, true);
    // The stub listing has three bundles, home.weex.js, STORE and RECHARGE, so the wait ends when
    // all three have reported.
    WeexPages.waitFor(() -> results.size() == 3);

    for (String page : new String[] {"home.weex.js", STORE, RECHARGE}) {
      // The page name is the assertion message, so a failure names the bundle.
      assertTrue(page, results.get(page));
      WeexDownloadMission mission = stored(page);
      assertEquals(WeexPages.bundle(page).getMd5(), mission.getMd5());
      File file = util.getWeexDownloadFile(mission).blockingGet();
      // The file is read back through readWeexFile and compared as UTF-8 with the stub server's
      // copy. For STORE this checks the unpacked text, not the bz2 bytes.
      assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/files/weex", page)), "UTF-8"),
          util.readWeexFile(file.getPath(), RuntimeEnvironment.getApplication()));
    }
    // Among the three bundles, only STORE has its download mode asserted, and it is bz2.
    assertEquals("bz2", stored(STORE).getDownloadMode());
  }

  /** One bundle fetched on its own is checked, stored and reported. */
  @Test
  public void singleBundleIsDownloadedAndStored() throws Exception {
    WeexFileInfo info = WeexPages.bundle(RECHARGE);
    util.downloadSingle(info);
    WeexPages.waitFor(() -> results.containsKey(RECHARGE));

    assertTrue(results.get(RECHARGE));
    assertEquals(info.getMd5(), stored(RECHARGE).getMd5());
  }

  /** A bundle changed on the server (new version, new URL) is stored anew: the page's record carries the new version. */
  @Test
  public void changedBundleIsStoredWithItsNewVersion() throws Exception {
    util.downloadSingle(WeexPages.bundle(RECHARGE));
    WeexPages.waitFor(() -> results.containsKey(RECHARGE));
    // Re-stubbing the bundle's POST endpoint makes the next WeexPages.bundle call return the
    // changed listing.
    WeexPages.stub("POST", "/stub/weex?name=" + RECHARGE, null);
    WeexFileInfo changed = WeexPages.bundle(RECHARGE);
    // Clearing results makes the wait below end on the second download's broadcast rather than the
    // first's.
    results.clear();
    util.downloadSingle(changed);
    WeexPages.waitFor(() -> results.containsKey(RECHARGE));

    assertTrue(results.get(RECHARGE));
    assertEquals(changed.getVer(), stored(RECHARGE).getVersion());
    assertEquals(changed.getMd5(), stored(RECHARGE).getMd5());
  }

  /** A bundle whose bytes do not match the md5 the server lists is deleted, not stored, and reported failed. */
  @Test
  public void bundleWithWrongMd5IsRejected() throws Exception {
    WeexFileInfo info = WeexPages.bundle(RECHARGE);
    // A well-formed md5 that does not match the bundle's bytes.
    info.setMd5("0123456789ABCDEF0123456789ABCDEF");
    util.downloadSingle(info);
    WeexPages.waitFor(() -> results.containsKey(RECHARGE));

    assertFalse(results.get(RECHARGE));
    assertNull(stored(RECHARGE));
    // The downloaded file under files/weex/SQCD/ must be gone, not just left unrecorded.
    assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "weex/SQCD/" + RECHARGE).exists());
  }

  private static WeexDownloadMission stored(String page) throws InterruptedException {
    // Reads storage through the same helper as WeexActivityTest, so both tests check a stored
    // mission the same way.
    return com.galbeto.tauna.activity.WeexActivityTest.stored(page);
  }
}
