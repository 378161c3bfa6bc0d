package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): makes marker icons.
 */
public class BitmapDescriptorFactory {
  public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
    return new BitmapDescriptor();
  }

  public static BitmapDescriptor fromResource(int resourceId) {
    return new BitmapDescriptor();
  }
}
