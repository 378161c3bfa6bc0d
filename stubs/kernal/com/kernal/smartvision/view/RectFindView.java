package com.kernal.smartvision.view;

import android.content.Context;
import android.view.View;

import com.kernal.smartvision.ocr.OcrTypeHelper;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served; a renderer of its own): the recognition frame, a plain
 * view.
 */
public class RectFindView extends View {
  public RectFindView(Context context, OcrTypeHelper ocrTypeHelper, int screenWidth, int screenHeight) {
    super(context);
  }
}
