/*
 * Holds one immutable set of image-loading settings (placeholder and error images, disk cache
 * strategy, scale type, GIF play count), filled in through the nested Builder and read by
 * GlideUtil when it forwards a request to BaseGlideBuilder. Placeholders can be given either as a
 * resource id or as a Drawable, and the holder getters return whichever one applies as a plain
 * Object.
 */
package com.galbeto.fauna.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideImageOptions {
    private final Drawable imageOnLoading;
    private final Drawable imageOnFail;
    private final int imageResOnLoading;
    private final int imageResOnFail;
    private final DiskCacheStrategy diskCacheStrategy;
    private final ImageView.ScaleType scaleType;
    /**
     * Starts at -1 from the Builder unless gifPlayTimes() is called, and reaches the loader
     * unchanged through GlideUtil's ImageView overloads.
     */
    private final int gifPlayTimes;

    public static class Builder{
        private Drawable imageOnLoading = null;
        private Drawable imageOnFail = null;
        private int imageResOnLoading = 0;
        private int imageResOnFail = 0;
        /**
         * Unset values stay null or 0, and 0 is read as "no resource" by the holder getters.
         */
        private ImageView.ScaleType scaleType = null;
        /**
         * Builds with no disk cache call keep DiskCacheStrategy.ALL.
         */
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        private int gifPlayTimes = -1;

        public Builder(){
        }

        public GlideImageOptions build(){
            return new GlideImageOptions(this);
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy){
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder gifPlayTimes(int gifPlayTimes){
            this.gifPlayTimes = gifPlayTimes;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType){
            this.scaleType = scaleType;
            return this;
        }

        public Builder showImageOnFail(int imageResOnFail){
            this.imageResOnFail = imageResOnFail;
            return this;
        }

        public Builder showImageOnLoading(int imageResOnLoading){
            this.imageResOnLoading = imageResOnLoading;
            return this;
        }

        public Builder showImageOnFail(Drawable imageOnFail){
            this.imageOnFail = imageOnFail;
            return this;
        }

        public Builder showImageOnLoading(Drawable imageOnLoading){
            this.imageOnLoading = imageOnLoading;
            return this;
        }
    }

    /**
     * Every field is copied out of the builder, so calling the builder's setters after build()
     * changes only later builds, not this instance.
     */
    private GlideImageOptions(Builder builder){
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
        imageResOnLoading = builder.imageResOnLoading;
        imageResOnFail = builder.imageResOnFail;
        diskCacheStrategy = builder.diskCacheStrategy;
        scaleType = builder.scaleType;
        gifPlayTimes = builder.gifPlayTimes;
    }

    public DiskCacheStrategy getDiskCacheStrategy(){
        return diskCacheStrategy;
    }

    public int getGifPlayTimes(){
        return gifPlayTimes;
    }

    /**
     * The resource id wins over the Drawable: with imageResOnFail 5 and a Drawable both set, this
     * returns the boxed Integer 5. Because 0 means unset, resource 0 falls through to the Drawable
     * or null. GlideUtil's target overloads build defaults with -1, which is non-zero, so they get
     * Integer -1 here.
     */
    public Object getHolderOnError(){
        if(imageResOnFail != 0){
            return imageResOnFail;
        }else if(imageOnFail != null){
            return imageOnFail;
        }else{
            return null;
        }
    }

    /**
     * Same order as getHolderOnError: a non-zero resource id, then the Drawable, then null.
     */
    public Object getHolderOnLoading(){
        if(imageResOnLoading != 0){
            return imageResOnLoading;
        }else if(imageOnLoading != null){
            return imageOnLoading;
        }else{
            return null;
        }
    }

    public Drawable getImageDrawableOnFail(){
        return imageOnFail;
    }

    public Drawable getImageDrawableOnLoading(){
        return imageOnLoading;
    }

    public int getImageResOnFail(){
        return imageResOnFail;
    }

    public int getImageResOnLoading(){
        return imageResOnLoading;
    }

    public ImageView.ScaleType getScaleType(){
        return scaleType;
    }
}
