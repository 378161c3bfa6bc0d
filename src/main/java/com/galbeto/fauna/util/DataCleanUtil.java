package com.galbeto.fauna.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Sizes and clears the app's cache folders. init must run before the clean calls.
 */
public class DataCleanUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Bytes of every file under the folder; 0 for null or a missing folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Empties /data/data/<package>/cache; the folder itself stays.
     */
    public static void cleanInternalCache() {
        deleteContents(mContext.getCacheDir());
    }

    /**
     * Empties the external cache folder while external storage is mounted.
     */
    public static void cleanExternalCache() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(mContext.getExternalCacheDir());
        }
    }

    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
