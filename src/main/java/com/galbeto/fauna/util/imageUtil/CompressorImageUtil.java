/*
 * Decodes an image file scaled into a width and height bound, applies its EXIF rotation, and
 * writes it out compressed. decodeSampledBitmapFromFile does the work in order: a bounds-only
 * decode, a power-of-two sample size from calculateInSampleSize, a full decode, a redraw into a
 * bitmap of the target size, and a rotation. The size-capped compressImage calls the plain
 * compressImage, measures the file in KB with getCompressImageFileSize, and recurses with quality
 * lowered by ten until the file fits.
 */
package com.galbeto.fauna.util.imageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.media.ExifInterface;

import com.galbeto.fauna.util.CommonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class CompressorImageUtil {

    private CompressorImageUtil() {
    }

    /**
     * Finds the largest power of two that keeps both half dimensions divided by it at or above the
     * request; e.g. source 4000x3000 with target 1600x1200 gives halves 2000x1500, and 1500/2 =
     * 750 is below 1200, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the target decodes at full size with sample 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            inSampleSize = 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    static File compressImage(File imageFile, float reqWidth, float reqHeight,
                              Bitmap.CompressFormat compressFormat, int quality, String destinationPath, int maxFileSize) throws IOException {
        if(maxFileSize <= 0) {
            return compressImage(imageFile, reqWidth, reqHeight, compressFormat, quality, destinationPath);
        }

        // Ends the recursion: once quality reaches zero or less, a File for the path is returned
        // without writing, so it holds the output of the last pass at a positive quality.
        if(quality <= 0) {
            return new File(destinationPath);
        }

        File compressedFile = null;
        try {
            // If this pass throws, compressedFile stays null, its size reads as 0, and null is
            // returned.
            compressedFile = compressImage(imageFile, reqWidth, reqHeight, compressFormat, quality, destinationPath);
        } catch (Exception e) {
        }
        // 超过大小限制时降低质量重新压缩
        if(getCompressImageFileSize(compressedFile) > maxFileSize) {
            // E.g. with a 1024 KB cap, a 1500 KB output at quality 80 is redone at 70, then 60,
            // and so on; each pass rewrites the same path from the original source.
            compressedFile = compressImage(imageFile, reqWidth, reqHeight, compressFormat, quality - 10, destinationPath, maxFileSize);
        }
        return compressedFile;
    }

    static File compressImage(File imageFile, float reqWidth, float reqHeight,
                              Bitmap.CompressFormat compressFormat, int quality, String destinationPath) throws IOException {
        CommonLog.i("compress, quality[" + quality + "]");
        FileOutputStream fileOutputStream = null;
        // Creates the destination folder first so FileOutputStream can open the path.
        File file = new File(destinationPath).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            fileOutputStream = new FileOutputStream(destinationPath);
            // write the compressed bitmap at the destination specified by destinationPath.
            decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight)
                    .compress(compressFormat, quality, fileOutputStream);
        } finally {
            // Flushes and closes the stream even when decoding or compressing throws; the
            // exception still reaches the caller.
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }

        File rFile = new File(destinationPath);

        CommonLog.i("compress, file size [" + rFile.length() + "]");

        return rFile;
    }

    private static float getCompressImageFileSize(File compressedImage) {
        if (null == compressedImage || !compressedImage.exists()) {
            return 0;
        }
        // Converts bytes to KB, e.g. 1536000 bytes gives 1500.0.
        float returnVal = compressedImage.length() / (float) 1024;
        return returnVal;
    }

    static Bitmap decodeSampledBitmapFromFile(File imageFile, float reqWidth, float reqHeight)
            throws IOException {

        int inWidth;
        int inHeight;

        //1st decode for inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no pixels
        // are allocated.
        Bitmap bmpPic = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        inHeight = options.outHeight;
        inWidth = options.outWidth;

        // Comparing aspect ratios decides which side hits the bound: 4000x3000 in a 1600x1600
        // bound has a ratio of 1.33, above 1.0, so the width becomes 1600 and the height 3000 *
        // 0.4 = 1200.
        float imgRatio = (float) inWidth / (float) inHeight;
        float maxRatio = reqWidth / reqHeight;

        if (inHeight > reqHeight || inWidth > reqWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = reqHeight / (float) inHeight;
                inWidth = (int) (imgRatio * inWidth);
                inHeight = (int) reqHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = reqWidth / (float) inWidth;
                inHeight = (int) (imgRatio * inHeight);
                inWidth = (int) reqWidth;
            } else {
                inWidth = (int) reqWidth;
                inHeight = (int) reqHeight;
            }
        }

        //Decode bitmap with inSampleSize set
        options.inSampleSize = calculateInSampleSize(options, inWidth, inHeight);
        options.inJustDecodeBounds = false;

        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            // A full decode at the sampled size, after which outWidth and outHeight hold the
            // sampled dimensions; out-of-memory becomes IOException, so callers handle one
            // exception type.
            bmpPic = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        } catch (OutOfMemoryError exception) {
            throw new IOException("Out of memory while decoding image", exception);
        }

        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            if (bmpPic != null) {
                bmpPic.recycle();
            }
            throw new IOException("Out of memory while creating target bitmap", exception);
        }

        // The ratios take the sampled bitmap to the target size, e.g. 2000x1500 into 1600x1200
        // gives 0.8 on both axes.
        float ratioX = inWidth / (float) options.outWidth;
        float ratioY = inHeight / (float) options.outHeight;
        float middleX = inWidth / 2.0f;
        float middleY = inHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the target centre, with the bitmap drawn centred there, makes it fill the
        // target exactly: the left edge at -200 maps to 800 + (-1000 * 0.8) = 0.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmpPic, middleX - bmpPic.getWidth() / 2, middleY - bmpPic.getHeight() / 2,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // The sampled bitmap is released once drawn; only the scaled copy is kept.
        bmpPic.recycle();

        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as 0 and leaves the identity matrix, so createBitmap copies the
            // bitmap unchanged; values 6, 3 and 8 give rotations of 90, 180 and 270 degrees, and
            // 90 or 270 swaps the width and height.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scaledBitmap;
    }
}
