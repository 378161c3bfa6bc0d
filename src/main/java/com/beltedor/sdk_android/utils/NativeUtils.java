/*
 * Matches input text against a list of candidate strings in native code on a background executor
 * and reports the matches as a list. think builds a single pipe-joined target string on the
 * caller's thread, then queues a task that calls cThink. If the native result is empty, the task
 * retries once with text converted by ThinkInputHelper. Both native libraries load when the class
 * is first initialized, which is before any cThink call.
 */
package com.beltedor.sdk_android.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class NativeUtils {

    static {
        System.loadLibrary("native_think");
        System.loadLibrary("MJFirstLetterAssociation");

    }

    private static volatile TaskExecutor mExecutor;

    /**
     * The executor is created on first use under a lock on TaskExecutor.class, and the volatile
     * field lets later calls skip the lock.
     */
    public static TaskExecutor getExecutor() {
        if (mExecutor == null) {
            synchronized (TaskExecutor.class) {
                if (mExecutor == null) {
                    mExecutor = new TaskExecutor(TaskExecutor.ThreadMode.SingleThread, 3);
                }
            }
        }
        return mExecutor;
    }


    public static native String cThink(String input, String target);

    /**
     * Returns without any callback when data is null or empty. The array is changed in place: the
     * first entry loses its brackets and is trimmed, and so does the last, which with one entry
     * means both steps apply to that entry. Entries ["x" and "y"] become the target x|y once the
     * quotes are removed.
     */
    public static void think(final String text, String data[], final FirstLetterConverter callback) {
        if (data == null || data.length == 0) {
            return;
        }
        data[0] = data[0].replace("[", "").trim();
        data[data.length - 1] = data[data.length - 1].replace("]", "").trim();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i != data.length - 1) {
                stringBuffer.append(data[i] + "|");
            } else {
                stringBuffer.append(data[i]);
            }
        }
        final String string = stringBuffer.toString().replace("\"", "");
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String s;
                s = cThink(text, string);
                String logMessage = "run: " + s;
                if (TextUtils.isEmpty(s)) {
                    // retry with the converted input
                    String convert = ThinkInputHelper.convert(text);
                    String pyResult = cThink(convert, string);
                    // When the retry is also empty, the callback is never invoked.
                    if (TextUtils.isEmpty(pyResult)) {
                        return;
                    } else {
                        // The native result is treated as carrying one trailing character, which
                        // is dropped before splitting on the pipe, so a|b| yields [a, b].
                        String content = pyResult.substring(0, pyResult.length() - 1);
                        String data[] = content.split("\\|");
                        List<String> result = new ArrayList<>();
                        for (String s1 : data) {
                            result.add(s1);
                        }
                        callback.cThinkSuccess(result);
                    }
                } else {


                    // Same trimming and splitting as on the retry path, and the callback runs on
                    // the executor thread, not the caller's.
                    String data[] = s.substring(0, s.length() - 1).split("\\|");
                    List<String> result = new ArrayList<>();
                    for (String s1 : data) {
                        result.add(s1);
                    }
                    callback.cThinkSuccess(result);
                }
            }
        });

    }
}
