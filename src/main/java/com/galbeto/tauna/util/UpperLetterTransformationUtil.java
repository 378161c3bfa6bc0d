package com.galbeto.tauna.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters as upper case (ID card numbers end in X).
 */
public class UpperLetterTransformationUtil extends ReplacementTransformationMethod {
  private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
  private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

  @Override
  protected char[] getOriginal() {
    return LOWER;
  }

  @Override
  protected char[] getReplacement() {
    return UPPER;
  }
}
