package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (not served): a geofence as the location service describes it (only the
 * members the project reads).
 */
public interface TencentGeofence {
  String getTag();

  double getLatitude();

  double getLongitude();
}
