package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Text of a message as a Spannable for the message rows. The emoticon tokens (EmoticonUtil) have
 * no pictures in this app, so they stay text.
 */
public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, String text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
