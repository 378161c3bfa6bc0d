package com.kernal.smartvision.ocr;

/**
 * Stand-in for the Kernal VIN recognition SDK (not served): where the recognition frame sits, as parts of the
 * screen's width and height (one plain frame for every type and orientation).
 */
public class OcrTypeHelper {
  public float widthPercent = 0.8f;
  public float heightPercent = 0.1f;
  public float leftPointXPercent = 0.1f;
  public float leftPointYPercent = 0.3f;

  public OcrTypeHelper(int type, int orientation) {
  }

  public OcrTypeHelper getOcr() {
    return this;
  }
}
