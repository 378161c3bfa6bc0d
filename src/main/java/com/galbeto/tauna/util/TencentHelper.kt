/*
 * Wraps one Tencent SDK instance to check for the QQ app and to share or publish content to QQ and
 * Qzone. initTencent must run first, since every other public method dereferences the stored
 * instance with !! and throws NullPointerException while it is still null. Each share method packs
 * its arguments into a Bundle under string keys and passes it, with the caller's listener, to the
 * SDK.
 */
package com.galbeto.tauna.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import com.tencent.tauth.Tencent
import java.io.ByteArrayOutputStream
import java.util.ArrayList

/**
 * The constructor is private, and the one instance lives in Holder, created the first time
 * getInstance is called.
 */
class TencentHelper private constructor() {
    companion object {
        fun getInstance(): TencentHelper = Holder.instance
    }
    private var tencent: Tencent? = null
    private var appId = ""
    private var context: Context? = null

    fun initTencent(context: Context, appId: String) {
        this.appId = appId
        this.context = context
        this.tencent = Tencent.createInstance(this.appId, this.context)
    }

    fun isQQInstalled(): Boolean {
        return this.tencent!!.isQQInstalled(this.context)
    }

    fun shareToQQWithType(activity: Activity, reqType: Int, targetUrl: String, title: String, description: String,
                          imageUrl: String, imageType: String, appName: String, resultListener: BaseIUiListener) {
        val params = Bundle()
        params.putInt("req_type", reqType)
        params.putString("title", title)
        params.putString("summary", description)
        params.putString("targetUrl", targetUrl)
        // Only the exact string "imageLocalUrl" stores imageUrl under the local-file key; any
        // other imageType, including an empty one, stores it under "imageUrl".
        if (TextUtils.equals(imageType, "imageLocalUrl")) {
            params.putString("imageLocalUrl", imageUrl)
        } else {
            params.putString("imageUrl", imageUrl)
        }
        params.putString("appName", appName)
        this.tencent!!.shareToQQ(activity, params, resultListener)
    }

    fun shareToQQ(activity: Activity, targetUrl: String, title: String, description: String,
                  imageUrl: String, appName: String, resultListener: BaseIUiListener) {

        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", title)
        params.putString("summary", description)
        params.putString("targetUrl", targetUrl)
        params.putString("imageUrl", imageUrl)
        params.putString("appName", appName)
        this.tencent!!.shareToQQ(activity, params, resultListener)
    }

    fun shareToQzone(activity: Activity, targetUrl: String, title: String, description: String,
                     imgList: ArrayList<String>, resultListener: BaseIUiListener) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", title)
        params.putString("summary", description)
        params.putString("targetUrl", targetUrl)
        params.putStringArrayList("imageUrl", imgList)
        this.tencent!!.shareToQzone(activity, params, resultListener)

    }

    fun publishToQzone(activity: Activity, content: String,imgList: ArrayList<String>, resultListener: BaseIUiListener) {
        val params = Bundle()
        // Unlike shareToQzone, this uses req_type 3 and sends no title or targetUrl, only the text
        // as summary and the image list.
        params.putInt("req_type", 3)
        params.putString("summary", content)
        params.putStringArrayList("imageUrl", imgList)
        this.tencent!!.publishToQzone(activity, params, resultListener)

    }

    /**
     * A null url yields just the current millisecond count as text; otherwise the digits are
     * appended with no separator, so "a.png" becomes "a.png" followed by the digits.
     */
    private fun appendTimestamp(url: String?): String {
        return if (url == null) System.currentTimeMillis().toString() else url + System.currentTimeMillis()
    }

    private fun compressBitmap(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output)
        if (output.size() <= 1024 * 32) return output.toByteArray()


        var bmp: Bitmap
        // Encoded size roughly follows pixel area, so each side is scaled by the square root of
        // the target ratio: a 128 KB first encoding gives sqrt(32/128) = 0.5, quartering the area.
        val scale = Math.sqrt((32 * 1024f / output.toByteArray().size).toDouble()).toFloat()
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        output.reset()
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output)
        // 大于32KB时继续缩小
        while (output.toByteArray().size > 1024*32) {
            val bb = output.toByteArray().size
            println(bb)
            // If that estimate still overshoots, each pass shrinks the previous copy by 0.9 per
            // side, about 81% of the area, until the JPEG is 32 KB or less.
            matrix.setScale(0.9f, 0.9f)
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width,bmp. height, matrix, true)
            output.reset()
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, output)
        }
        return output.toByteArray()
    }
    private object Holder {
        val instance = TencentHelper()
    }
}
