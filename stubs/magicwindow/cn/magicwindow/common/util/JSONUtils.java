package cn.magicwindow.common.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): turns a JSON object into a map of its keys to the text of
 * their values (nested objects and arrays as JSON text).
 */
public class JSONUtils {
  public static Map<String, String> convertToMap(JSONObject json) {
    Map<String, String> map = new HashMap<>();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      map.put(key, String.valueOf(json.opt(key)));
    }
    return map;
  }
}
