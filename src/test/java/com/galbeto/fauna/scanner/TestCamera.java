package com.galbeto.fauna.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.View;

import com.galbeto.fauna.scanner.camera.CameraManager;
import com.galbeto.tauna.activity.WeexPages;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The device's back camera for the scanner tests: the scanner opens with the camera allowed and
 * its preview surface ready, and a code held in front of it reaches the decoder as a preview frame.
 */
public final class TestCamera {
  private TestCamera() {
  }

  /** The scanner opened by this intent, with the camera allowed, silent, its preview running. */
  public static CaptureActivity openScanner(Intent intent) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    silence();
    CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    SurfaceView preview = scanner.findViewById(R.id.capture_preview);
    scanner.surfaceCreated(preview.getHolder());
    return scanner;
  }

  /** The phone is on silent (the scanner beeps otherwise). */
  public static void silence() {
    Context app = RuntimeEnvironment.getApplication();
    ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
  }

  /**
   * Holds a code with this text in the scan box: the next preview frame (landscape Y plane, then
   * chroma) shows it; waits until the scanner has closed.
   */
  public static void show(CaptureActivity scanner, String text, BarcodeFormat format) throws Exception {
    Point resolution = CameraManager.get().getCameraResolution();
    int width = resolution.x, height = resolution.y;
    int size = Math.min(scanner.getCropWidth(), scanner.getCropHeight());
    BitMatrix code = new MultiFormatWriter().encode(text, format, size, format == BarcodeFormat.QR_CODE ? size : size / 3);
    byte[] frame = new byte[width * height * 3 / 2];
    Arrays.fill(frame, (byte) 255);
    for (int py = 0; py < code.getHeight(); py++) {
      for (int px = 0; px < code.getWidth(); px++) {
        if (code.get(px, py)) {
          int col = scanner.getCropLeft() + px, row = scanner.getCropTop() + py;
          frame[row + (height - 1 - col) * width] = 0;
        }
      }
    }
    shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame);
    long end = System.currentTimeMillis() + 10000;
    while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
  }

  /** Taps the view under root that shows this text; false when none does. */
  public static boolean tapText(View root, String text) {
    View view = WeexPages.findText(root, text);
    if (view != null) {
      view.performClick();
      ShadowLooper.idleMainLooper();
    }
    return view != null;
  }
}
