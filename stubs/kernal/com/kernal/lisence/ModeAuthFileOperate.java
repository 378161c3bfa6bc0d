package com.kernal.lisence;

/**
 * Stand-in for the Kernal OCR engine (not served; a native engine with a licence check): reads a licence file's
 * text. The stand-in accepts no licence, so the result refuses every check.
 */
public class ModeAuthFileOperate {
  public ModeAuthFileResult ReadAuthFile(String content) {
    return new ModeAuthFileResult();
  }
}
