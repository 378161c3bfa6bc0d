/*
 * Answers whether a network connection is up by handing the context to
 * EaseCommonUtils.isNetWorkConnected.
 */
package com.easemob.chat.utils;

import android.content.Context;

import com.easemob.easeui.utils.EaseCommonUtils;

public class NetUtils {
    public static boolean hasNetwork(Context context) {
        return EaseCommonUtils.isNetWorkConnected(context);
    }
}
