package com.kernal.plateid.controller;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Kernal plate recognition SDK (not served), a stand-in for its orientation sensor watch: no
 * sensor is read, so the screen is never taken as turned left or right.
 */
public class ScreenRotation {
  public boolean rotateLeft;
  public boolean rotateRight;

  public ScreenRotation(Activity activity, Handler handler) {
  }

  public void recoverySensorManager() {
  }
}
