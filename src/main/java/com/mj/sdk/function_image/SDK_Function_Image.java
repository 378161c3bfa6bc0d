/*
 * Both methods build the request body from the part's image value through ImageRequestParams, then
 * hand it with a cache key to ImageCache.instance().loadImage. An anonymous BitmapCallBack
 * forwards the bitmap or the exception to the caller's listener. The single instance holds no
 * state of its own, so the two loads are independent.
 */
package com.mj.sdk.function_image;

import android.graphics.Bitmap;

import com.mj.sdk.core.model.PartBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part images through ImageCache: a part's thumbnail (its image) and its EPC drawing (the same
 * image with the part's reference marked, cached under its own key).
 */
public class SDK_Function_Image {
    /**
     * volatile keeps the double-checked lookup in getInstance from seeing a half-built instance.
     */
    private static volatile SDK_Function_Image INSTANCE;

    private SDK_Function_Image() {
    }

    public static SDK_Function_Image getInstance() {
        if (INSTANCE == null) {
            synchronized (SDK_Function_Image.class) {
                // This second check under the lock stops two threads that both saw null from
                // building two instances.
                if (INSTANCE == null) {
                    INSTANCE = new SDK_Function_Image();
                }
            }
        }
        return INSTANCE;
    }

    public void getPartThumbnail(PartBean part, final PartThumbnailListener listener) {
        // The cache key is the image value itself, the same string sent as the plan sequence in
        // the body.
        ImageCache.instance().loadImage(part.getImage(), ImageRequestParams.create(part.getImage()), new BitmapCallBack() {
            @Override
            public void onSuccess(Bitmap bmp) {
                listener.getPartThumbnailSuccess(bmp);
            }

            @Override
            public void onFailure(Exception ex) {
                listener.getPartThumbnailFailure(ex);
            }
        });
    }

    public void getPartEPC(PartBean part, final PartEPCListener listener) {
        JSONObject params = ImageRequestParams.create(part.getImage());
        try {
            params.put("PartRefOnImage", part.getPartRefOnImage());
        } catch (JSONException e) {
            // If the put fails, the listener hears the failure and no load is started.
            listener.getEPCBitmapFailure(e);
            return;
        }
        // The key is image plus "_" plus the reference, e.g. "A12" with "5" gives "A12_5", which
        // keeps the marked drawing apart from the plain thumbnail cached under "A12".
        ImageCache.instance().loadImage(part.getImage() + "_" + part.getPartRefOnImage(), params, new BitmapCallBack() {
            @Override
            public void onSuccess(Bitmap bmp) {
                listener.getEPCBitmapSuccess(bmp);
            }

            @Override
            public void onFailure(Exception ex) {
                listener.getEPCBitmapFailure(ex);
            }
        });
    }
}
