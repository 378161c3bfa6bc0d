package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): a coordinate in degrees.
 */
public class LatLng {
  private final double latitude;
  private final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
