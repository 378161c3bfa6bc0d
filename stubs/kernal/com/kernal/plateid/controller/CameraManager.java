package com.kernal.plateid.controller;

import android.app.Activity;

/**
 * Stand-in for the Kernal plate recognition SDK (not served), a stand-in for the camera it drives: there is no
 * camera here, so the focus range is 0 and the focus length is only kept.
 */
public class CameraManager {
  private final Activity activity;
  private int focusLength;

  public CameraManager(Activity activity) {
    this.activity = activity;
  }

  public int getFocus() {
    return 0;
  }

  public void setFocusLength(int focusLength) {
    this.focusLength = focusLength;
  }

  public void removeCamera() {
  }
}
