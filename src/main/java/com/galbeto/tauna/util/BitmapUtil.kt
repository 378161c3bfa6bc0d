package com.galbeto.tauna.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Paths of picked images and their cropping with uCrop.
 */
object BitmapUtil {

    /** The file path of a file or media-store uri; null when it has none. */
    fun getPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
            else -> null
        }
    }

    /** Crops to width:height (free when either is 0) and at most maxWidth x maxHeight; answers under UCrop.REQUEST_CROP. */
    fun bitmapCrop(uri: Uri, activity: Activity, name: String, width: Int, height: Int, maxWidth: Int, maxHeight: Int) {
        bitmapCropForResult(uri, activity, name, width, height, maxWidth, maxHeight, UCrop.REQUEST_CROP)
    }

    fun bitmapCropForResult(uri: Uri, activity: Activity, name: String, width: Int, height: Int,
                            maxWidth: Int, maxHeight: Int, requestCode: Int) {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        var crop = UCrop.of(uri, Uri.fromFile(File(dir, "$name.jpg")))
        if (width > 0 && height > 0) {
            crop = crop.withAspectRatio(width.toFloat(), height.toFloat())
        }
        if (maxWidth > 0 && maxHeight > 0) {
            crop = crop.withMaxResultSize(maxWidth, maxHeight)
        }
        crop.start(activity, requestCode)
    }
}
