package com.galbeto.fauna.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns Serializable objects into Base64 text for the preferences and back.
 */
public class Base64Util {

  /**
   * Null for a null object or one that cannot be serialized.
   */
  public static String objectToString(Object object) {
    if (object == null) {
      return null;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(object);
      out.close();
      return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Null for empty text or text that does not hold a serialized object.
   */
  public static Object stringToObject(String text) {
    if (text == null || text.isEmpty()) {
      return null;
    }
    try {
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBASE64(text)));
      Object object = in.readObject();
      in.close();
      return object;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static byte[] decodeBASE64(String text) {
    return Base64.decode(text, Base64.DEFAULT);
  }
}
