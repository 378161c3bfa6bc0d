package com.beltedor.sdk_android.utils;

/**
 * The input as the association reads it, for a second try when the input as typed found nothing:
 * full-width letters, digits and signs (as a Chinese input method types them) become their ASCII
 * forms, and spaces are dropped.
 */
class ThinkInputHelper {

    static String convert(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder converted = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') {
                converted.append((char) (c - 0xFEE0));
            } else if (!Character.isWhitespace(c)) {
                converted.append(c);
            }
        }
        return converted.toString();
    }
}
