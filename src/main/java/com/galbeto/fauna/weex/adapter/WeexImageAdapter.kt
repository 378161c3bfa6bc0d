/*
 * Loads images for Weex image tags into an ImageView, trying sources in a fixed order: inline
 * base64 data, two custom schemes handed to a subclass hook, an app resource id, a locally decoded
 * bitmap, and last a Glide load. Subclasses supply the resource lookup and the local decoding. The
 * first source that yields an image wins and the later ones are skipped.
 */
package com.galbeto.fauna.weex.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.taobao.weex.adapter.IWXImgLoaderAdapter
import com.taobao.weex.common.WXImageStrategy
import com.taobao.weex.dom.WXImageQuality
import com.galbeto.fauna.util.BaseGlideBuilder
import com.galbeto.fauna.util.GlideImageOptions
import com.galbeto.fauna.util.GlideUtil

/**
 * 用于处理Weex的Image标签
 */
abstract class WeexImageAdapter(val context: Context) : IWXImgLoaderAdapter {

    val resourceType = "drawable"
    val base64Prefix = "base64://"

    /**
     * Fallback options for loads with no placeholder and for the plain view load; -1 here is the
     * same value used below for an unresolved placeholder.
     */
    private val defaultOptions = GlideImageOptions.Builder().showImageOnLoading(-1).showImageOnFail(-1).build();

    override fun setImage(url: String?, view: ImageView?, quality: WXImageQuality?, strategy: WXImageStrategy?) {
        if (url != null && view != null) {
            val realUrl = Uri.decode(url)
            if (realUrl.startsWith(base64Prefix)) {
                // The text after the prefix is the payload; it is decoded to bytes and Glide turns
                // them into a bitmap.
                val base64 = realUrl.split(base64Prefix)[1]
                Glide.with(context)
                        .load(Base64.decode(base64, Base64.DEFAULT))
                        .asBitmap()
                        .into(view)
            } else if (realUrl.startsWith("carpart://")) {
                // Both custom schemes go to loadCustomScheme, whose default does nothing, so
                // without an override these images stay blank.
                loadCustomScheme("carpart://", realUrl, view, strategy)
            } else if (realUrl.startsWith("carpartepc://")) {
                loadCustomScheme("carpartepc://", realUrl, view, strategy)
            } else {
                // 先尝试加载本地图片
                val resourceId = resolveResourceId(realUrl)
                // A resolveResourceId result of 0 means no match, so only a non-zero id is shown.
                if (resourceId != 0) {
                    view.setImageResource(resourceId)
                    return
                }

                val bitmap = decodeLocalBitmap(realUrl)
                if (bitmap != null) {
                    view.setImageBitmap(bitmap)
                    return
                }

                // Only a non-GIF url with a strategy takes the bitmap path, which reports the
                // outcome to the strategy's listener.
                if (!BaseGlideBuilder.getInstance().isLoadGif(realUrl) && strategy != null) {
                    val options = if (TextUtils.isEmpty(strategy.placeHolder)) {
                        defaultOptions
                    } else {
                        val placeHolder = strategy.placeHolder
                        var resId = resolveResourceId(placeHolder!!)
                        // An unresolved placeholder name yields 0, which is swapped for -1 to
                        // match the default options.
                        resId = if (resId == 0) -1 else resId
                        GlideImageOptions.Builder().showImageOnLoading(resId).showImageOnFail(resId).build()
                    }
                    GlideUtil.getInstance().loadImage(realUrl, BaseGlideBuilder.getInstance().TYPE_BITMAP, options, object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            view.setImageDrawable(errorDrawable)
                            strategy.imageListener?.onImageFinish(realUrl, view, false, null)
                        }

                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            view.setImageBitmap(resource)
                            strategy.imageListener?.onImageFinish(realUrl, view, true, null)
                        }
                    })
                } else {
                    // This path has no listener, so GIF urls or loads without a strategy never
                    // report completion.
                    GlideUtil.getInstance().loadImage(realUrl, view, defaultOptions)
                }
            }
        }
    }

    /**
     * 解析资源id
     */
    abstract fun resolveResourceId(resourceName: String): Int

    /**
     * 加载自定义协议
     */
    open fun loadCustomScheme(type: String, url: String?, view: ImageView?, strategy: WXImageStrategy?) {
    }

    /**
     * 加载本地bitmap
     */
    abstract fun decodeLocalBitmap(path: String): Bitmap?

}
