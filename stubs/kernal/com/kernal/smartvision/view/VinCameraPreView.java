package com.kernal.smartvision.view;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served), a stand-in for its camera preview with live
 * recognition: a plain view; without a licence nothing is recognised, so no result is ever delivered. The type,
 * the flash and whether the preview runs are kept.
 */
public class VinCameraPreView extends View {
  private int currentType;
  private boolean flashOn;
  private boolean running;

  public VinCameraPreView(Context context) {
    super(context);
  }

  public void setCurrentType(int currentType) {
    this.currentType = currentType;
  }

  public void operateFlash(boolean on) {
    flashOn = on;
  }

  public void cameraOnResume() {
    running = true;
  }

  public void cameraOnPause() {
    running = false;
  }

  public void finishRecognize() {
    running = false;
  }
}
