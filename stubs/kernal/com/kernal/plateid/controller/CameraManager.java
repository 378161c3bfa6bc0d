package com.kernal.plateid.controller;

import android.app.Activity;

/**
 * Stand-in for the Kernal plate recognition SDK (not served), a stand-in for the camera it drives: there is no
 * camera here, so the focus range is 0 and setting the focus length does nothing.
 */
public class CameraManager {
  public CameraManager(Activity activity) {
  }

  public int getFocus() {
    return 0;
  }

  public void setFocusLength(int focusLength) {
  }

  public void removeCamera() {
  }
}
