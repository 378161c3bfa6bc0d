package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (not served): a location fix as the location manager reports it.
 */
public interface TencentLocation {
  int ERROR_OK = 0;

  double getLatitude();

  double getLongitude();

  String getProvince();

  String getCity();

  String getDistrict();

  String getStreet();

  String getAddress();
}
