package com.galbeto.fauna.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Preferences shared by the library layer. init must run before getInstance.
 */
public class CommonSharedPreferenceManager {
    private static final String PREFERENCE_NAME = "fauna_common";
    private static final String IMEI_KEY = "imei";
    private static final String UPAIYUN_HTTPS_SWITCH_KEY = "upaiyunHttpsSwitch";
    private static CommonSharedPreferenceManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private CommonSharedPreferenceManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CommonSharedPreferenceManager(context);
        }
    }

    public static synchronized CommonSharedPreferenceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please init CommonSharedPreferenceManager first!");
        }
        return instance;
    }

    /**
     * The device id sent with every request. The first call takes the device's ANDROID_ID, or a
     * random UUID where there is none, and stores it, so it stays the same for the install.
     */
    public String getImei() {
        String imei = preferences.getString(IMEI_KEY, null);
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(imei)) {
                imei = UUID.randomUUID().toString();
            }
            preferences.edit().putString(IMEI_KEY, imei).apply();
        }
        return imei;
    }

    /**
     * Whether https image URLs of upaiyun are loaded over http instead. Off unless stored.
     */
    public boolean getUpaiyunHttpsSwitch() {
        return preferences.getBoolean(UPAIYUN_HTTPS_SWITCH_KEY, false);
    }
}
