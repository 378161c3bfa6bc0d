package com.galbeto.fauna.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.galbeto.fauna.scanner.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A landscape camera frame (Y plane, then chroma) showing the QR code inside the crop box. */
    private static byte[] frameWithQrCode(CaptureActivity activity, String text) throws Exception {
        Point resolution = CameraManager.get().getCameraResolution();
        int width = resolution.x, height = resolution.y;
        int size = Math.min(activity.getCropWidth(), activity.getCropHeight());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                if (qr.get(px, py)) {
                    int col = activity.getCropLeft() + px, row = activity.getCropTop() + py;
                    frame[row + (height - 1 - col) * width] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void qrCodeInThePreviewIsReadAndReturned() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("resultEvent", "returnResult");
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.capture_preview);
        activity.surfaceCreated(preview.getHolder());
        assertTrue(activity.isCropReady());

        byte[] frame = frameWithQrCode(activity, "SQCD-4711");
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame);
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SQCD-4711", shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
        controller.pause().stop().destroy();
    }
}
