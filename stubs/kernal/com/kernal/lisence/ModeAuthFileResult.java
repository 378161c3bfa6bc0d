package com.kernal.lisence;

/**
 * Stand-in for the Kernal OCR engine (not served; a native engine with a licence check): the result of reading a
 * licence file. No licence is valid here: every check refuses (the product mode is not allowed, the project and
 * template checks answer -1), whatever file was read.
 */
public class ModeAuthFileResult {
  private static final int REFUSED = -1;

  public boolean isCheckPRJMode(String productType) {
    return false;
  }

  public int isCheckPRJOK(String productType, String appId, String bundleName, String appName, String companyName) {
    return REFUSED;
  }

  public int isCheckTemplatetypeOK(String templateType) {
    return REFUSED;
  }
}
