package com.kernal.plateid.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Stand-in for the Kernal plate recognition SDK (not served; a renderer of its own): the viewfinder, a plain view.
 */
public class ViewfinderView extends View {
  public ViewfinderView(Activity activity, Point screenSize, boolean showProgress) {
    super(activity);
  }
}
