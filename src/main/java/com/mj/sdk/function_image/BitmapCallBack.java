package com.mj.sdk.function_image;

import android.graphics.Bitmap;

/**
 * Result of an image load from ImageCache.
 */
interface BitmapCallBack {

    void onSuccess(Bitmap bmp);

    void onFailure(Exception ex);
}
