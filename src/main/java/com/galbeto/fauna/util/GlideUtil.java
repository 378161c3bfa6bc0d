/*
 * Process-wide singleton that turns a host (stored Context, Context, Activity, either Fragment
 * type, FragmentActivity) plus a URL into a Glide RequestManager call on BaseGlideBuilder. init()
 * must run before getInstance(), which otherwise throws. Every loadImage overload checks its
 * inputs, calls Glide.with on the host, unpacks a GlideImageOptions into separate arguments and
 * hands them to loadImageBase (for an ImageView) or loadImageWithTargetBase (for a SimpleTarget).
 * Overloads without a size pass -1 for width and height, and target overloads without options pass
 * null, which becomes a default options object. The context and default options live in static
 * fields set once by the constructor.
 */
package com.galbeto.fauna.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GlideUtil {
    /**
     * All three fields are static and are set only through init(), which creates the single
     * instance.
     */
    private static GlideUtil mGlideUtil = null;
    private static Context mContext = null;
    private static GlideImageOptions defaultOptions = null;


    /**
     * Writes the static fields rather than instance fields, so whatever the one init() call passes
     * becomes the shared context and defaults.
     */
    private GlideUtil(Context context, GlideImageOptions defaultOptions) {
        super();
        mContext = context;
        GlideUtil.defaultOptions = defaultOptions;
    }

    /**
     * Synchronized with init(), so a caller on another thread sees the instance once init() has
     * returned.
     */
    public synchronized static GlideUtil getInstance(){
        if(mGlideUtil == null)
            throw new RuntimeException("Please init GlideUtil first!");
        return mGlideUtil;
    }

    /**
     * Only the first call takes effect: later calls leave the first context and options in place
     * and don't call BaseGlideBuilder.init again.
     */
    public synchronized static void init(Context context, GlideImageOptions defaultOptions){
        if(mGlideUtil == null){
            mGlideUtil = new GlideUtil(context, defaultOptions);
            BaseGlideBuilder.init(context);
        }
    }

    /**
     * Returns the options given to init(), which may be null; the loadImage overloads here take
     * their options as arguments and don't read this.
     */
    public GlideImageOptions getDefaultOptions(){
        return defaultOptions;
    }

    /**
     * Treats url as a file path. A missing file prints the stack trace and returns null, and
     * BitmapFactory.decodeStream also yields null when the bytes aren't a decodable image. The
     * finally block closes the stream on every path and ignores a failed close.
     */
    public Bitmap getLocalBitmap(String url) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(url);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Uses the Context stored by init(). A null or empty URL, a null view or a missing context
     * makes the call do nothing. options is read without a null check, so callers must supply one.
     */
    public void loadImage(String url, ImageView imageView, int requestWidth, int requestHeight, GlideImageOptions options){
        if(mContext!=null && !TextUtils.isEmpty(url) && imageView!=null) {
            RequestManager glideInstance = Glide.with(mContext);
            BaseGlideBuilder.getInstance().loadImageBase(glideInstance, url, imageView, requestWidth, requestHeight,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), options.getGifPlayTimes());
        }
    }

    /**
     * Passes -1 for both sizes and leaves it to loadImageBase how that is handled.
     */
    public void loadImage(String url, ImageView imageView, GlideImageOptions options){
        loadImage(url, imageView, -1, -1, options);
    }

    /**
     * Same as the stored-context version, but Glide.with takes the caller's Context.
     */
    public void loadImage(Context context, String url, ImageView imageView, int requestWidth, int requestHeight,
                          GlideImageOptions options) {
        if(context!=null && !TextUtils.isEmpty(url) && imageView!=null) {
            RequestManager glideInstance = Glide.with(context);
            BaseGlideBuilder.getInstance().loadImageBase(glideInstance, url, imageView, requestWidth, requestHeight,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), options.getGifPlayTimes());
        }
    }

    public void loadImage(Context context, String url, ImageView imageView, GlideImageOptions options) {
        loadImage(context, url, imageView, -1, -1, options);
    }

    /**
     * Skips the load when the Activity is finishing, besides the usual null and empty checks.
     * Glide.with(activity) ties the request to that Activity's lifecycle.
     */
    public void loadImage(android.app.Activity activity, String url, ImageView imageView, int requestWidth,
                          int requestHeight, GlideImageOptions options) {
        if(activity!=null
                && !TextUtils.isEmpty(url)
                && imageView!=null
                && !activity.isFinishing()) {
            RequestManager glideInstance = Glide.with(activity);
            BaseGlideBuilder.getInstance().loadImageBase(glideInstance, url, imageView, requestWidth, requestHeight,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), options.getGifPlayTimes());
        }
    }

    public void loadImage(android.app.Activity activity, String url, ImageView imageView, GlideImageOptions glideOptions) {
        loadImage(activity, url, imageView, -1, -1, glideOptions);
    }

    /**
     * Support-library Fragment host. There is no finishing or attached check here, only null
     * checks on the fragment, URL and view.
     */
    public void loadImage(Fragment fragment, String url, ImageView imageView, int requestWidth,
                          int requestHeight, GlideImageOptions options) {
        if(fragment!=null
                && !TextUtils.isEmpty(url)
                && imageView!=null) {
            RequestManager glideInstance = Glide.with(fragment);
            BaseGlideBuilder.getInstance().loadImageBase(glideInstance, url, imageView, requestWidth, requestHeight,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), options.getGifPlayTimes());
        }
    }

    public void loadImage(Fragment fragment, String url, ImageView imageView, GlideImageOptions options) {
        loadImage(fragment, url, imageView, -1, -1, options);
    }

    /**
     * Framework Fragment host, with the same checks and forwarding as the support Fragment
     * version.
     */
    public void loadImage(android.app.Fragment fragment, String url, ImageView imageView, int requestWidth,
                          int requestHeight, GlideImageOptions options) {
        if(fragment!=null
                && !TextUtils.isEmpty(url)
                && imageView!=null) {
            RequestManager glideInstance = Glide.with(fragment);
            BaseGlideBuilder.getInstance().loadImageBase(glideInstance, url, imageView, requestWidth, requestHeight,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), options.getGifPlayTimes());
        }
    }

    public void loadImage(android.app.Fragment fragment, String url, ImageView imageView, GlideImageOptions options) {
        loadImage(fragment, url, imageView, -1, -1, options);
    }

    /**
     * FragmentActivity host, skipped when the activity is finishing, as in the plain Activity
     * version.
     */
    public void loadImage(FragmentActivity activity, String url, ImageView imageView, int requestWidth, int requestHeight,
                          GlideImageOptions options) {
        if(activity != null
                && !TextUtils.isEmpty(url)
                && imageView != null
                && !activity.isFinishing()) {
            RequestManager glideInstance = Glide.with(activity);
            BaseGlideBuilder.getInstance().loadImageBase(glideInstance, url, imageView, requestWidth, requestHeight,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), options.getGifPlayTimes());
        }
    }

    public void loadImage(FragmentActivity activity, String url, ImageView imageView, GlideImageOptions options) {
        loadImage(activity, url, imageView, -1, -1, options);
    }

    /**
     * Delivers the result to loadTarget instead of an ImageView. previewUrl is passed on
     * unchecked, and no size or GIF play count is forwarded. A null options becomes a builder with
     * -1 for both holders, so getHolderOnError and getHolderOnLoading each hand Integer -1 to
     * loadImageWithTargetBase.
     */
    public void loadImage(String url, String previewUrl, GlideImageOptions options, SimpleTarget<?> loadTarget) {
        if(mContext != null
                && !TextUtils.isEmpty(url)
                && loadTarget != null) {
            RequestManager glideInstance = Glide.with(mContext);
            if(options == null)
                options = new GlideImageOptions.Builder().showImageOnFail(-1).showImageOnLoading(-1).build();
            BaseGlideBuilder.getInstance().loadImageWithTargetBase(glideInstance, url, previewUrl,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), loadTarget);
        }
    }

    /**
     * Shortcut with null options, which triggers the -1 default holders above.
     */
    public void loadImage(String url, String previewUrl, SimpleTarget<?> loadTarget) {
        loadImage(url, previewUrl, null, loadTarget);
    }

    /**
     * Caller-supplied Context, otherwise the same null-options default and forwarding as the
     * stored-context target overload.
     */
    public void loadImage(Context context, String url, String previewUrl, GlideImageOptions options,
                          SimpleTarget<?> loadTarget) {
        if(context != null
                && !TextUtils.isEmpty(url)
                && loadTarget != null) {
            RequestManager glideInstance = Glide.with(context);
            if(options == null)
                options = new GlideImageOptions.Builder().showImageOnFail(-1).showImageOnLoading(-1).build();
            BaseGlideBuilder.getInstance().loadImageWithTargetBase(glideInstance, url, previewUrl,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), loadTarget);
        }
    }

    public void loadImage(Context context, String url, String previewUrl, SimpleTarget<?> loadTarget) {
        loadImage(context, url, previewUrl, null, loadTarget);
    }

    /**
     * Activity target variant; nothing is loaded when the Activity is finishing, the URL is empty
     * or the target is null.
     */
    public void loadImage(android.app.Activity activity, String url, String previewUrl, GlideImageOptions options,
                          SimpleTarget<?> loadTarget) {
        if(activity != null
                && !TextUtils.isEmpty(url)
                && loadTarget != null
                && !activity.isFinishing()) {
            RequestManager glideInstance = Glide.with(activity);
            if(options == null)
                options = new GlideImageOptions.Builder().showImageOnFail(-1).showImageOnLoading(-1).build();
            BaseGlideBuilder.getInstance().loadImageWithTargetBase(glideInstance, url, previewUrl,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), loadTarget);
        }
    }

    public void loadImage(android.app.Activity activity, String url, String previewUrl,
                          SimpleTarget<?> loadTarget) {
        loadImage(activity, url, previewUrl, null, loadTarget);
    }

    /**
     * Support Fragment target variant, checking only for null fragment, empty URL and null target.
     */
    public void loadImage(Fragment fragment, String url, String previewUrl, GlideImageOptions options,
                          SimpleTarget<?> loadTarget) {
        if(fragment != null
                && !TextUtils.isEmpty(url)
                && loadTarget != null) {
            RequestManager glideInstance = Glide.with(fragment);
            if(options == null)
                options = new GlideImageOptions.Builder().showImageOnFail(-1).showImageOnLoading(-1).build();
            BaseGlideBuilder.getInstance().loadImageWithTargetBase(glideInstance, url, previewUrl,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), loadTarget);
        }
    }

    public void loadImage(Fragment fragment, String url, String previewUrl,
                          SimpleTarget<?> loadTarget) {
        loadImage(fragment, url, previewUrl, null, loadTarget);
    }

    /**
     * Framework Fragment target variant, with the same checks as the support Fragment one.
     */
    public void loadImage(android.app.Fragment fragment, String url, String previewUrl, GlideImageOptions options,
                          SimpleTarget<?> loadTarget) {
        if(fragment != null
                && !TextUtils.isEmpty(url)
                && loadTarget != null) {
            RequestManager glideInstance = Glide.with(fragment);
            if(options == null)
                options = new GlideImageOptions.Builder().showImageOnFail(-1).showImageOnLoading(-1).build();
            BaseGlideBuilder.getInstance().loadImageWithTargetBase(glideInstance, url, previewUrl,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), loadTarget);
        }
    }

    public void loadImage(android.app.Fragment fragment, String url, String previewUrl,
                          SimpleTarget<?> loadTarget) {
        loadImage(fragment, url, previewUrl, null, loadTarget);
    }

    /**
     * FragmentActivity target variant, which also skips finishing activities.
     */
    public void loadImage(FragmentActivity activity, String url, String previewUrl, GlideImageOptions options,
                          SimpleTarget<?> loadTarget) {
        if(activity != null
                && !TextUtils.isEmpty(url)
                && loadTarget != null
                && !activity.isFinishing()) {
            RequestManager glideInstance = Glide.with(activity);
            if(options == null)
                options = new GlideImageOptions.Builder().showImageOnFail(-1).showImageOnLoading(-1).build();
            BaseGlideBuilder.getInstance().loadImageWithTargetBase(glideInstance, url, previewUrl,
                    options.getHolderOnError(),options.getHolderOnLoading(), options.getDiskCacheStrategy(),
                    options.getScaleType(), loadTarget);
        }
    }

    public void loadImage(FragmentActivity activity, String url, String previewUrl,
                          SimpleTarget<?> loadTarget) {
        loadImage(activity, url, previewUrl, null, loadTarget);
    }

}
