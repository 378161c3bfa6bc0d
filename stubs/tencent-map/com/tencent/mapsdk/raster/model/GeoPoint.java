package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): a coordinate in micro-degrees.
 */
public class GeoPoint {
  private final int latitudeE6;
  private final int longitudeE6;

  public GeoPoint(int latitudeE6, int longitudeE6) {
    this.latitudeE6 = latitudeE6;
    this.longitudeE6 = longitudeE6;
  }
}
