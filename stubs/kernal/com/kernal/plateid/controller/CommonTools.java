package com.kernal.plateid.controller;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.kernal.plateid.view.ViewfinderView;

/**
 * Stand-in for the Kernal plate recognition SDK (not served; a native engine with a licence check): screen size
 * and the viewfinder's animation (none: the viewfinder is a plain view here).
 */
public class CommonTools {
  public Point getScreenSize(Activity activity) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }

  public void myViewScaleAnimation(ViewfinderView view) {
  }
}
