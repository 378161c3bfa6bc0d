package com.galbeto.fauna.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Static helpers shared by the app: sizes, bitmaps, drawables, JSON and the media scanner.
 */
public class AppUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Uses the density of the context given to init, or the system's before init.
     */
    public static int dp2px(float dp) {
        Resources resources = mContext != null ? mContext.getResources() : Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Null for null or empty bytes, or bytes that are no image.
     */
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Shows checked while checked or pressed, normal otherwise.
     */
    public static Drawable createDrawableSelectorWithDrawable(Drawable normal, Drawable checked) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{android.R.attr.state_pressed}, checked);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * Text that is no JSON object gives an empty object, so callers can read it with opt*.
     */
    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static String encodeUTF8Str(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Asks the media scanner to add the file at path, so galleries show it.
     */
    public static void scanPhoto(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
