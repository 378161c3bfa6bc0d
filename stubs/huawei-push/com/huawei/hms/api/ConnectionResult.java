package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): why a client could not connect.
 */
public class ConnectionResult {
  private final int errorCode;

  public ConnectionResult(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
