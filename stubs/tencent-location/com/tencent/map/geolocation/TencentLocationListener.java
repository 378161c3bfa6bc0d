package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (not served): the callback that receives the fixes the location manager
 * reports (a stand-in for the location device, see TencentLocationManager).
 */
public interface TencentLocationListener {
  void onLocationChanged(TencentLocation location, int error, String reason);

  void onStatusUpdate(String name, int status, String desc);
}
