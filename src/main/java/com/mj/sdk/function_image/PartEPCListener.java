package com.mj.sdk.function_image;

import android.graphics.Bitmap;

/**
 * Result of loading the EPC assembly drawing a part stands on.
 */
public interface PartEPCListener {

    void getEPCBitmapSuccess(Bitmap bitmap);

    void getEPCBitmapFailure(Exception e);
}
