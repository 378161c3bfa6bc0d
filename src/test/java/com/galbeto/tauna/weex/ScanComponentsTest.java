/*
 * Checks that the vinCode and plateNumber components start and stop listening for recognition
 * broadcasts when the page calls their methods. A helper broadcasts a result with the app's
 * broadcast permission and drains the main looper so the receivers run before any assertion. The
 * count of fired events is the measure: one event after the first VIN result, and still one after
 * both scanners are stopped and further VIN and plate results are sent.
 */
package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.galbeto.fauna.vincode.VinUtil;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.config.Constants;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScanComponentsTest {

  /** A recognition result, as the app broadcasts it to the scanners. */
  private static void scanned(WeexActivity host, String action, Object result) {
    Intent intent = new Intent(action);
    // Plate results are broadcast as a String array and VIN results as a single String, so the
    // extra is stored under its matching type.
    if (result instanceof String[]) {
      intent.putExtra("recogResult", (String[]) result);
    } else {
      intent.putExtra("recogResult", (String) result);
    }
    // The broadcast is sent with the app's broadcast permission, the same one the app uses to
    // deliver results to its scanners.
    host.sendBroadcast(intent, Constants.INSTANCE.getBroadcastPermission());
    // Delivery is queued on the main looper, so idling here makes the receivers run before the
    // caller checks the events.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The page starts and stops the VIN and plate scanners; once stopped, no result reaches it. */
  @Test
  public void pageStartsAndStopsTheScanners() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    WeexActivity host = WeexPages.open(WeexActivity.class, (String) null);
    WXSDKInstance page = WeexPages.instance(host);
    // Both components are created listening for scanResult, so a result that gets through is
    // recorded as a fired event.
    WXComponent<?> vin = page.createComponent("vinCode", null, null, Collections.singleton("scanResult"));
    WXComponent<?> plate = page.createComponent("plateNumber", null, null, Collections.singleton("scanResult"));
    page.callComponentMethod(vin, "startScanning");
    page.callComponentMethod(plate, "startScanning");

    scanned(host, VinUtil.Companion.getInstance().getVIN_CODE_SCAN_ACTION(), "LSVAU2180N2183294");
    assertEquals(1, page.getFiredEvents().size());
    // The event carries the broadcast code under the key vinCode.
    assertEquals("LSVAU2180N2183294", page.getFiredEvents().get(0).params.get("vinCode"));
    page.callComponentMethod(plate, "stopScanning");
    page.callComponentMethod(vin, "stopScanning");
    scanned(host, VinUtil.Companion.getInstance().getVIN_CODE_SCAN_ACTION(), "LFV2A21K6A3012345");
    scanned(host, VinUtil.Companion.getInstance().getPLATE_SCAN_ACTION(), new String[] {"浙A12345"});
    // The count is still 1, which shows that neither stopped scanner passed its result to the
    // page.
    assertEquals(1, page.getFiredEvents().size());
  }
}
