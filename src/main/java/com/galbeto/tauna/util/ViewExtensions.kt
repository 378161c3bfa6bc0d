/*
 * Renders a View into a bitmap and saves it as a PNG on external storage, then announces the saved
 * path by local broadcast. saveToImage gets the pixels from loadBitmapFromView, writes the file
 * inside a try that closes the stream in finally, and broadcasts only when compression reported
 * success and a context was given.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.galbeto.tauna.config.Constants
import java.io.File
import java.io.FileOutputStream

/**
 * 描述：view扩展函数
 */
fun View.saveToImage(width : Int?, height: Int?, fileName: String? = "poster.png", context: Context?) {
    this.isDrawingCacheEnabled = true
    this.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
    val bitmap = this.loadBitmapFromView(width, height)
    var filePath : String? = null

    ULog.logWarning("~~~~~~~~~~~~~~~~~~~~~~~~~save start: ${System.currentTimeMillis()}")

    var success = false
    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED)
        return

    var outStream: FileOutputStream? = null
    try {
        val path = Environment.getExternalStorageDirectory().path + "/SQMALL_PHOTO"
        val dir = File(path)
        if (dir?.exists() == false) {
            dir.mkdir()
        }
        // A null fileName makes this File constructor throw NullPointerException, which the catch
        // absorbs, so success stays false and nothing is broadcast.
        val newFile = File(path, fileName)
        outStream = FileOutputStream(newFile)
        success = bitmap.compress(Bitmap.CompressFormat.PNG,100, outStream)
        ULog.logWarning("~~~~~~~~~~~~~~~~~~~~~~~~~save result: $success")
        filePath = newFile.path

    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        outStream?.flush()
        outStream?.close()
        ULog.logWarning("~~~~~~~~~~~~~~~~~~~~~~~~~save   end: ${System.currentTimeMillis()}")
    }
    if (success) {
        context?.let {
            val intent = Intent()
            intent.action = Constants.weexCanvasResultAction
            intent.putExtra("filePath", filePath)
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    // 销毁并释放Cache
    this.destroyDrawingCache()

}

// 以下方法是将View转换成Bitmap
fun View.loadBitmapFromView(width: Int?, height: Int?): Bitmap {
    val w = width ?: this.width
    val h = height ?: this.height
    val bitmap = try {
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    } catch (e: OutOfMemoryError) {
        ULog.logTagged(e.message)
        Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
    }
    val c = Canvas(bitmap)
    c.drawColor(Color.TRANSPARENT)
    // Laying the view out at w by h first makes it draw at the requested size even if it was never
    // measured.
    this.layout(0, 0, w, h)
    this.draw(c)
    return bitmap
}
