package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): a marker icon (nothing draws it here).
 */
public class BitmapDescriptor {
  BitmapDescriptor() {
  }
}
