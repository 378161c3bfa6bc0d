/*
 * Builds image paths under the app's external pictures directory and shrinks photos through
 * Compressor, using the size, quality and file-size limits that an UploadPhotoType carries. One
 * shared instance is reached through getInstanceLazy. Both compress methods return null without
 * calling Compressor when the source path is missing, and compressFile also does so when the photo
 * type is missing.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import com.galbeto.fauna.util.imageUtil.Compressor
import com.galbeto.tauna.api.entity.UploadPhotoType
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.TaunaApplication
import java.io.File

class ImageCompressorUtil {
    /**
     * INSTANCE is created when Holder is first touched, which happens on the first getInstanceLazy
     * call.
     */
    private object Holder {
        val INSTANCE = ImageCompressorUtil()
    }

    fun buildImagePath(fileName: String): String {
        // An empty name falls back to compressImage.jpg, so "avatar" gives .../avatar.jpg and ""
        // gives .../compressImage.jpg.
        return if (!TextUtils.isEmpty(fileName)) {
            TaunaApplication.getInstance().context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() +
                    "/" + fileName + ".jpg"
        } else {
            TaunaApplication.getInstance().context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() +
                    "/compressImage" + ".jpg"
        }
    }

    companion object {
        fun getInstanceLazy(): ImageCompressorUtil = Holder.INSTANCE
    }

    fun compressFile(context: Context, filePath: String?, type: UploadPhotoType?, fileName: String?): File? {
        if (filePath == null || type == null) {
            return null
        }
        // Output names keep a .jpg or .png suffix and otherwise get .jpg appended: null gives
        // temp.jpg, "a.png" stays "a.png", and "a" becomes "a.jpg".
        val compressName = when {
            fileName == null -> "temp.jpg"
            fileName.endsWith(".jpg") || fileName.endsWith(".png") -> fileName
            else -> "$fileName.jpg"
        }

        // Every limit is force-unwrapped, so a photo type with any null limit throws
        // NullPointerException. The quality fraction is scaled to a whole percentage, so 0.855
        // becomes 85.
        return Compressor(context, Constants.fleetImagesKey)
                .setMaxWidth(type.maxWidth!!)
                .setMaxHeight(type.maxHeight!!)
                .setQuality((type.compressionQuality!! * 100).toInt())
                .setMaxFileSize(type.maxFileSize!!)
                .compressToFile(File(filePath), compressName)
    }

    fun compressToBitmap(context: Context, filePath: String?): Bitmap? {
        if (filePath == null) {
            return null
        }

        return Compressor(context, Constants.fleetImagesKey)
                .compressToBitmap(File(filePath))
    }

}
