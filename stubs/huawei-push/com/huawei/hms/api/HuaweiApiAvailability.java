package com.huawei.hms.api;

import android.app.Activity;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): the stand-in's service is always there, so no error
 * can be resolved by the user and there is nothing to resolve.
 */
public class HuaweiApiAvailability {
  private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

  public static HuaweiApiAvailability getInstance() {
    return INSTANCE;
  }

  public boolean isUserResolvableError(int errorCode) {
    return false;
  }

  public void resolveError(Activity activity, int errorCode, int requestCode) {
  }
}
