package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): what a marker is made from.
 */
public class MarkerOptions {
  LatLng position;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  // Icon, title and anchor only draw the marker, and nothing is drawn here.
  public MarkerOptions icon(BitmapDescriptor icon) {
    return this;
  }

  public MarkerOptions title(String title) {
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    return this;
  }
}
