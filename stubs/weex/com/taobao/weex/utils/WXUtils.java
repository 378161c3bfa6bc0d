package com.taobao.weex.utils;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): reads attribute values as the page passes them (strings, booleans or their text).
 */
public class WXUtils {
  public static String getString(Object value, String df) {
    return value == null ? df : value.toString();
  }

  public static Boolean getBoolean(Object value, Boolean df) {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    if (value != null && ("true".equals(value.toString()) || "false".equals(value.toString()))) {
      return Boolean.valueOf(value.toString());
    }
    return df;
  }
}
