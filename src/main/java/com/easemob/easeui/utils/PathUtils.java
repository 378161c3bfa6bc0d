package com.easemob.easeui.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the chat keeps its files: <app files>/<appKey>/<user>/voice/ for downloaded voice messages.
 */
public class PathUtils {
    private static final PathUtils instance = new PathUtils();
    private String voicePath;

    public static PathUtils getInstance() {
        return instance;
    }

    public void initDirs(String appKey, String user, Context context) {
        File voiceDir = new File(context.getFilesDir(), appKey + "/" + user + "/voice");
        voiceDir.mkdirs();
        voicePath = voiceDir.getPath() + File.separator;
    }

    /** Ends with a separator, so a file name can follow. */
    public String getVoicePath() {
        return voicePath;
    }
}
