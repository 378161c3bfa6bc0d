/*
 * Gates logging behind a static debug flag that starts on and is changed for all callers by
 * setDebug. e(String) writes non-empty messages to the Android error log under the AppLog tag.
 */
package com.galbeto.fauna.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * <p>
 * 日志打印工具类.
 * </p>
 */
public class CommonLog {
    private static final String TAG = "AppLog";

    private static boolean debug = true;

    /**
     * Static, so it affects every caller in the process.
     */
    public static void setDebug(boolean debug) {
        CommonLog.debug = debug;
    }

    /**
     * Null and empty messages are dropped, as is everything while debug is false.
     */
    public static void e(String s) {
        if (debug && !TextUtils.isEmpty(s)) {
            Log.e(TAG, s);
        }
    }

    public static void i(String s) {
        if (debug) {
            if (!TextUtils.isEmpty(s)) {
            }
        }
    }

    public static void w(String msg, String method) {
        if (debug && !TextUtils.isEmpty(method)) {
        }
    }

    public static void d(String s) {
        if (debug) {
            if (!TextUtils.isEmpty(s)) {
            }
        }
    }

    /**
     * 调试日志，当前不输出内容.
     *
     * @param msg   the msg
     * @param method  the method
     */
    public static void d(String msg, String method) {
        if (debug) {
            String tag = TAG + "." + method;
        }
    }

    /**
     * 错误日志，当前不输出内容.
     *
     * @param msg   the msg
     * @param method the method
     */
    public static void e(String msg, String method) {
        if (debug && !TextUtils.isEmpty(msg)) {
            String tag = TAG + "." + method;
        }
    }
}
