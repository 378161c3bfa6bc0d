package com.easemob.easeui.utils;

import android.content.Context;

import java.io.File;

/**
 * The chat's file cache: a "chat" folder in the app's cache, made at init.
 */
public class FileUtil {
    private static final FileUtil instance = new FileUtil();

    public static FileUtil getIns() {
        return instance;
    }

    public void init(Context context) {
        new File(context.getCacheDir(), "chat").mkdirs();
    }
}
