package com.kernal.smartvisionocr.utils;

import android.content.Context;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served): the SDK's small settings store, in the shared
 * preferences "smartvisionocr".
 */
public class SharedPreferencesHelper {
  private static final String PREFERENCES = "smartvisionocr";

  public static int getInt(Context context, String key, int defaultValue) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(key, defaultValue);
  }

  public static void putInt(Context context, String key, int value) {
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
  }
}
