package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK (not served), a stand-in for the location device: it reports the location
 * that the system properties tencent.location.lat, .lon, .province, .city, .district, .street and .address give
 * (read at each fix; a fixed place in Beijing when none is set), on the main looper: once for a request whose
 * interval is 0 or less, else right away and then at the request's interval until removeUpdates.
 */
public class TencentLocationManager {
  private static TencentLocationManager instance;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

  private TencentLocationManager() {
  }

  public static synchronized TencentLocationManager getInstance(Context context) {
    if (instance == null) {
      instance = new TencentLocationManager();
    }
    return instance;
  }

  /** Replaces any earlier request of the same listener; returns 0 (request accepted). */
  public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
    removeUpdates(listener);
    Runnable fix = new Runnable() {
      @Override
      public void run() {
        if (request.getInterval() > 0) {
          mainHandler.postDelayed(this, request.getInterval());
        } else {
          updates.remove(listener);
        }
        listener.onLocationChanged(new Fix(), TencentLocation.ERROR_OK, "OK");
      }
    };
    updates.put(listener, fix);
    mainHandler.post(fix);
    return 0;
  }

  public void removeUpdates(TencentLocationListener listener) {
    Runnable fix = updates.remove(listener);
    if (fix != null) {
      mainHandler.removeCallbacks(fix);
    }
  }

  /** One fix, read from the settings when it is made. */
  private static class Fix implements TencentLocation {
    private final double latitude = Double.parseDouble(System.getProperty("tencent.location.lat", "39.908823"));
    private final double longitude = Double.parseDouble(System.getProperty("tencent.location.lon", "116.397470"));
    private final String province = System.getProperty("tencent.location.province", "北京市");
    private final String city = System.getProperty("tencent.location.city", "北京市");
    private final String district = System.getProperty("tencent.location.district", "东城区");
    private final String street = System.getProperty("tencent.location.street", "东长安街");
    private final String address = System.getProperty("tencent.location.address", "北京市东城区东长安街");

    @Override public double getLatitude() { return latitude; }
    @Override public double getLongitude() { return longitude; }
    @Override public String getProvince() { return province; }
    @Override public String getCity() { return city; }
    @Override public String getDistrict() { return district; }
    @Override public String getStreet() { return street; }
    @Override public String getAddress() { return address; }
  }
}
