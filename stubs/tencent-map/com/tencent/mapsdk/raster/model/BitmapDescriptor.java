package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): a marker icon, kept as the bitmap or the
 * drawable resource it was made from.
 */
public class BitmapDescriptor {
  final Bitmap bitmap;
  final int resourceId;

  BitmapDescriptor(Bitmap bitmap, int resourceId) {
    this.bitmap = bitmap;
    this.resourceId = resourceId;
  }
}
