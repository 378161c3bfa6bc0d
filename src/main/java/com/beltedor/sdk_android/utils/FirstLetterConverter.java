package com.beltedor.sdk_android.utils;

import java.util.List;

/**
 * Receives the candidates associated with an input.
 */
public interface FirstLetterConverter {

    void cThinkSuccess(List<String> convertStr);
}
