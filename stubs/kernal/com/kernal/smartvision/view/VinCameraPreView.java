package com.kernal.smartvision.view;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served), a stand-in for its camera preview with live
 * recognition: a plain view; without a licence nothing is recognised, so no result is ever delivered, and there
 * is no camera to set, light, start or stop.
 */
public class VinCameraPreView extends View {
  public VinCameraPreView(Context context) {
    super(context);
  }

  public void setCurrentType(int currentType) {
  }

  public void operateFlash(boolean on) {
  }

  public void cameraOnResume() {
  }

  public void cameraOnPause() {
  }

  public void finishRecognize() {
  }
}
