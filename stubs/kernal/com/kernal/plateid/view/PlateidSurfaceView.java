package com.kernal.plateid.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.controller.CameraManager;

/**
 * Stand-in for the Kernal plate recognition SDK (not served), a stand-in for its camera preview with live
 * recognition: a plain view; without a licence nothing is recognised, so no result is ever delivered. The flash
 * state is kept.
 */
public class PlateidSurfaceView extends View {
  private boolean flashOn;

  public PlateidSurfaceView(Activity activity, Point screenSize, CameraManager cameraManager, CoreSetup coreSetup) {
    super(activity);
  }

  /** Turns the flash over and says whether it is now on. */
  public boolean controlFlash() {
    flashOn = !flashOn;
    return flashOn;
  }

  public void isTakePicOnclick(boolean takePicture) {
  }

  public void releasePreviewCallbackService() {
  }
}
