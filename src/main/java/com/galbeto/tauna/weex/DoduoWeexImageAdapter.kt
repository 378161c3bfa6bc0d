package com.galbeto.tauna.weex

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.taobao.weex.common.WXImageStrategy
import com.galbeto.fauna.util.GlideUtil
import com.galbeto.fauna.weex.adapter.WeexImageAdapter
import java.util.regex.Pattern

class DoduoWeexImageAdapter(context: Context): WeexImageAdapter(context) {
    override fun resolveResourceId(url: String): Int {
        // Only URLs under this path map to bundled resources; every other URL returns 0.
        if (url.contains("/appShop/images/native/")) {
            val list = url.split("/")

            if (list.size > 1) {
                // Takes the part before the last extension: ".../native/icon_back.png" gives
                // "icon_back". A name with no dot gives an empty name, so 0 is returned.
                val nameList = list[list.size - 1].split(".")
                val name = if (nameList.size > 1) {
                    nameList[nameList.size - 2]
                } else {
                    ""
                }

                if (!TextUtils.isEmpty(name)) {
                    // getIdentifier returns 0 when no resource of resourceType has that name.
                    return context.resources.getIdentifier(
                        name,
                        resourceType,
                        context.packageName
                    )
                }
            }
        }
        return 0
    }

    override fun decodeLocalBitmap(origin: String): Bitmap? {
        return if (origin.contains("/storage/emulated/")) {
            val matcher = Pattern.compile("storage.*").matcher(origin)
            val url = if (matcher.find()) {
                matcher.group()
            } else {
                origin
            }
            return GlideUtil.getInstance().getLocalBitmap(url)
        } else if (origin.startsWith("file://")) {
            GlideUtil.getInstance().getLocalBitmap(origin.removePrefix("file://"))
        } else {
            null
        }
    }

    override fun loadCustomScheme(
        origin: String,
        url: String?,
        imageView: ImageView?,
        strategy: WXImageStrategy?
    ) {
        // Loads nothing when either the url or the imageView is null.
        url?.let {imgUrl ->
            imageView?.let {
                CarPartsUtil.loadImage(origin, imgUrl, imageView, strategy)
            }

        }
    }

}
