package com.taobao.weex.utils;

import android.util.Log;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the engine's log, written to the Android log.
 */
public class WXLogUtils {
  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }
}
