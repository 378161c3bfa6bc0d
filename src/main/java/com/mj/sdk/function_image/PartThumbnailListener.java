package com.mj.sdk.function_image;

import android.graphics.Bitmap;

/**
 * Result of loading a part's thumbnail.
 */
public interface PartThumbnailListener {

    void getPartThumbnailSuccess(Bitmap bitmap);

    void getPartThumbnailFailure(Exception e);
}
