package com.kernal.vinparseengine;

/**
 * Stand-in for the Kernal VIN parse engine (not served; a native engine with a licence check): without a licence
 * it recognises nothing: GetRVinParseResults sets the error code -1 and returns an empty result.
 */
public class wtVinParseEngine {
  public int InitOcrEngine() {
    return -1;
  }

  public String GetVersionNumber() {
    return "";
  }

  public String GetRVinParseResults(String imagePath, int[] errorCode) {
    errorCode[0] = -1;
    return "";
  }

  public int UninitOcrEngine() {
    return 0;
  }
}
