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
    /**
     * Takes the last path segment and the piece just before its final extension:
     * /appShop/images/native/icon_back.png gives icon_back, looked up as resourceType in this
     * package. Names without a dot yield 0, and getIdentifier also returns 0 for unknown names.
     */
    override fun resolveResourceId(resourceName: String): Int {
        if (resourceName.contains("/appShop/images/native/")) {
            val list = resourceName.split("/")

            if (list.size > 1) {
                val nameList = list[list.size - 1].split(".")
                val name = if (nameList.size > 1) {
                    nameList[nameList.size - 2]
                } else {
                    ""
                }

                if (!TextUtils.isEmpty(name)) {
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

    override fun decodeLocalBitmap(path: String): Bitmap? {
        return if (path.contains("/storage/emulated/")) {
            val matcher = Pattern.compile("storage.*").matcher(path)
            val url = if (matcher.find()) {
                matcher.group()
            } else {
                path
            }
            return GlideUtil.getInstance().getLocalBitmap(url)
        } else if (path.startsWith("file://")) {
            GlideUtil.getInstance().getLocalBitmap(path.removePrefix("file://"))
        } else {
            null
        }
    }

    override fun loadCustomScheme(
        type: String,
        url: String?,
        view: ImageView?,
        strategy: WXImageStrategy?
    ) {
        // Loads nothing when either the url or the view is null.
        url?.let {imgUrl ->
            view?.let {
                CarPartsUtil.loadImage(type, imgUrl, view, strategy)
            }

        }
    }

}
