package com.galbeto.fauna.scanner.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galbeto.fauna.scanner.CaptureActivity;
import com.galbeto.fauna.scanner.R;
import com.galbeto.fauna.scanner.camera.CameraManager;

/**
 * Runs the scan loop on the main thread: asks the camera for a frame, lets the decode thread read
 * it, and hands a read code to the activity or asks for the next frame. R.id.restart_preview
 * starts the loop again after a result.
 */
public final class CaptureActivityHandler extends Handler {
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("scanner-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(activity, this, decodeThread.getLooper());
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            activity.onScanResult((String) message.obj);
        } else if (message.what == DECODE_FAILED) {
            requestFrame();
        } else if (message.what == R.id.restart_preview) {
            running = true;
            requestFrame();
        }
    }

    private void requestFrame() {
        if (running) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DecodeHandler.DECODE);
        }
    }

    /**
     * Stops the loop and the decode thread; no result arrives after it returns.
     */
    public void quitSynchronously() {
        running = false;
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
