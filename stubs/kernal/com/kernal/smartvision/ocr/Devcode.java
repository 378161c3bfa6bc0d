package com.kernal.smartvision.ocr;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served; a native engine with a licence check): the developer
 * code the licence is bound to. None is made here.
 */
public class Devcode {
  public static String devcode = "";
}
