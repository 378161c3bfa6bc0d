package com.kernal.smartvision.ocr;

import android.content.Context;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served): the configured recognition type; 0, none configured.
 */
public class OCRConfigParams {
  public static int getOcrType(Context context) {
    return 0;
  }
}
