package com.galbeto.fauna.scanner.camera;

import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the scanner: opens it on the preview surface (portrait), hands single
 * preview frames to the decoder and switches the torch. scanType 5 scans QR codes, 0 bar codes.
 */
public final class CameraManager {
    public static final int SCAN_TYPE_QR_CODE = 5;
    public static final int SCAN_TYPE_BAR_CODE = 0;
    private static CameraManager cameraManager;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private int scanType = SCAN_TYPE_QR_CODE;

    private CameraManager() {
    }

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
            camera.setDisplayOrientation(90);
            camera.startPreview();
            previewing = true;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            releaseCamera();
        }
    }

    public void releaseCamera() {
        camera.release();
        camera = null;
        previewing = false;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The preview frame size, landscape as the camera delivers it.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int getScanType() {
        return scanType;
    }

    public void turnFlashOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnFlashOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with its width and height in arg1
     * and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }
}
