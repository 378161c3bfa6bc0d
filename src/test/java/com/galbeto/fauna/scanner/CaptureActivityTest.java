/*
 * Robolectric tests that drive CaptureActivity through TestCamera and check how it finishes. Each
 * test launches the scanner with an intent carrying the resultEvent and broadcastPermission
 * extras, then feeds it a synthetic preview frame that holds an encoded code. The outcome is read
 * back from the activity's result intent, the next started activity or the application's last
 * broadcast. The flash and scan-type checks go through the CameraManager.get() singleton, which
 * the scanner and the test share. The last test withholds the camera permission and follows the
 * denial through to the dialog that closes the scanner.
 */
package com.galbeto.fauna.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.galbeto.fauna.scanner.camera.CameraManager;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
  /**
   * This value is passed to the scanner as broadcastPermission, and the routing test checks that
   * it is forwarded unchanged to ScanLoginActivity.
   */
  private static final String PERMISSION = "com.galbeto.tauna.BROADCAST";

  /**
   * resultEvent picks how the scanner hands over a plain result: "returnResult" sets the activity
   * result, while "broadcastResult" sends a broadcast with the text under resultStr and sets no
   * result intent.
   */
  private static Intent scan(String resultEvent) {
    return new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
        .putExtra("resultEvent", resultEvent).putExtra("broadcastPermission", PERMISSION);
  }

  @Test
  public void qrCodeInThePreviewIsReadAndReturned() throws Exception {
    CaptureActivity scanner = TestCamera.openScanner(scan("returnResult"));
    // TestCamera.show sizes the code from the crop width and height and places it at the crop's
    // left and top, so the crop must be ready before any frame is shown.
    assertTrue(scanner.isCropReady());

    // show blocks until the scanner is finishing or 10 seconds have passed, so the assertions
    // below run after decoding and routing are done.
    TestCamera.show(scanner, "SQCD-4711", BarcodeFormat.QR_CODE);

    assertTrue(scanner.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    assertEquals("SQCD-4711", shadowOf(scanner).getResultIntent().getStringExtra("scanResult"));
  }

  @Test
  public void barCodeTabReadsBarCodesAndFlashSwitchesTheTorch() throws Exception {
    CaptureActivity scanner = TestCamera.openScanner(scan("returnResult"));
    View flash = scanner.findViewById(R.id.scan_flash_btn);
    flash.performClick();
    // The flash button toggles the torch: the first click sets FLASH_MODE_TORCH on the camera held
    // by CameraManager, and the second sets it back to FLASH_MODE_OFF.
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.get().getCamera().getParameters().getFlashMode());
    flash.performClick();
    assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.get().getCamera().getParameters().getFlashMode());

    // The bar code tab switches the shared CameraManager to SCAN_TYPE_BAR_CODE. Without that
    // switch, a CODE_128 frame is not expected to be read.
    scanner.findViewById(R.id.bar_code_btn).performClick();
    assertEquals(CameraManager.SCAN_TYPE_BAR_CODE, CameraManager.get().getScanType());
    TestCamera.show(scanner, "6901234567892", BarcodeFormat.CODE_128);

    assertEquals("6901234567892", shadowOf(scanner).getResultIntent().getStringExtra("scanResult"));
  }

  @Test
  public void scannedResultsGoWhereTheirKindBelongs() throws Exception {
    CaptureActivity scanner = TestCamera.openScanner(scan("returnResult"));
    // A URL with the QR-login path is not returned as a result. It starts ScanLoginActivity,
    // passing the URL as webUrl and the broadcast permission.
    TestCamera.show(scanner, "http://www.shop.example/fauna/qrloginserver/QRCodeLoginNotice?uuid=u1", BarcodeFormat.QR_CODE);
    Intent login = shadowOf(scanner).getNextStartedActivity();
    assertEquals(ScanLoginActivity.class.getName(), login.getComponent().getClassName());
    assertEquals("http://www.shop.example/fauna/qrloginserver/QRCodeLoginNotice?uuid=u1", login.getStringExtra("webUrl"));
    assertEquals(PERMISSION, login.getStringExtra("broadcastPermission"));

    // Each case opens a fresh scanner, because the previous one is already finishing after its
    // scan.
    scanner = TestCamera.openScanner(scan("returnResult"));
    TestCamera.show(scanner, "https://www.shop.example/store/101", BarcodeFormat.QR_CODE);
    assertNull(shadowOf(scanner).getResultIntent());
    // The application's broadcast list keeps growing across the test, so the scanner's broadcast
    // is taken from the end of the list.
    List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    Intent web = sent.get(sent.size() - 1);
    assertEquals(ScannerUtils.SCAN_RESULT_ACTION, web.getAction());
    assertEquals("https://www.shop.example/store/101", web.getStringExtra("webUrl"));

    // In broadcastResult mode, a plain text result goes out in a broadcast under resultStr instead
    // of in a result intent.
    scanner = TestCamera.openScanner(scan("broadcastResult"));
    TestCamera.show(scanner, "SQCD-4711", BarcodeFormat.QR_CODE);
    sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    assertEquals("SQCD-4711", sent.get(sent.size() - 1).getStringExtra("resultStr"));
    assertNull(shadowOf(scanner).getResultIntent());
  }

  @Test
  public void refusedCameraClosesTheScanner() {
    // The camera permission is not granted here, unlike in TestCamera.openScanner, so setting up
    // the activity makes it request CAMERA.
    TestCamera.silence();
    CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan("returnResult")).setup().get();
    assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);

    // The denial is delivered directly with request code 0. Idling the main looper afterwards lets
    // the resulting dialog be shown.
    scanner.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    ShadowLooper.idleMainLooper();
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // A denial alone does not close the scanner; only confirming the dialog's button with that
    // label finishes it.
    assertFalse(scanner.isFinishing());
    assertTrue(TestCamera.tapText(dialog, "确定"));
    assertTrue(scanner.isFinishing());
  }
}
