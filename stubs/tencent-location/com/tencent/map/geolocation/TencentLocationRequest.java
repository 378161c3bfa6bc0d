package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (not served): what a caller asks the location manager for. The interval is
 * in milliseconds (10 s unless set); a request with an interval of 0 or less gets a single fix, any other is
 * repeated at the interval until the listener is removed. The level is kept; every fix carries the whole address.
 */
public class TencentLocationRequest {
  public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

  private long interval = 10000;
  private int requestLevel;

  private TencentLocationRequest() {
  }

  public static TencentLocationRequest create() {
    return new TencentLocationRequest();
  }

  public long getInterval() {
    return interval;
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  public int getRequestLevel() {
    return requestLevel;
  }

  public void setRequestLevel(int requestLevel) {
    this.requestLevel = requestLevel;
  }
}
