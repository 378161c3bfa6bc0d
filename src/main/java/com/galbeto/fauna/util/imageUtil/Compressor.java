/*
 * Holds image compression settings and runs compression through CompressorImageUtil. The setters
 * return this, so size bounds, format, quality, size cap and output folder can be chained before a
 * compress call. File results are written into the output folder under the given name or the
 * source name; bitmap results are only decoded and scaled. The Flowable variants wrap the same
 * calls in defer, so the work runs on subscription and an IOException becomes an error signal.
 */
package com.galbeto.fauna.util.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class Compressor {

    /**
     * Together with maxHeight, bounds the decoded image while keeping its aspect ratio; an image
     * inside both bounds keeps its size.
     */
    private float maxWidth = 1600.0F;//图片宽高最大值

    private float maxHeight = 1600.0F;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;//图片输出类型

    /**
     * Starting quality; when maxFileSize is positive, each retry lowers it by ten.
     */
    private int quality = 80;//图片输出质量

    /**
     * Size cap in KB; zero or less turns off the retries, so a single pass at quality is written.
     */
    private int maxFileSize = 1024;//图片输出最大大小(KB)

    private String destinationDirectoryPath;//图片输出路径

    public Compressor(Context context, String destinationDirectoryName) {
        if (TextUtils.isEmpty(destinationDirectoryName)) {
            destinationDirectoryName = "images";
        }
        // With no name given, output goes to an "images" folder inside the app's external Pictures
        // directory.
        this.destinationDirectoryPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + destinationDirectoryName;
    }


    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    public Compressor setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setMaxFileSize(int size) {
        this.maxFileSize = size;
        return this;
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public File compressToFile(File imageFile) throws IOException {
        // Reuses the source name, so the output gets the same name inside the destination folder.
        return compressToFile(imageFile, imageFile.getName());
    }

    public File compressToFile(File imageFile, String compressedFileName) throws IOException {
        return CompressorImageUtil
                .compressImage(imageFile, maxWidth, maxHeight, compressFormat, quality,
                        destinationDirectoryPath + File.separator + compressedFileName, maxFileSize);
    }

    public Bitmap compressToBitmap(File imageFile) throws IOException {
        return CompressorImageUtil.decodeSampledBitmapFromFile(imageFile, maxWidth, maxHeight);
    }

    public Flowable<Bitmap> compressToBitmapAsFlowable(final File imageFile) {
        // defer runs compressToBitmap once per subscription, not when the Flowable is built.
        return Flowable.defer(new Callable<Flowable<Bitmap>>() {
            @Override
            public Flowable<Bitmap> call() {
                try {
                    return Flowable.just(compressToBitmap(imageFile));
                } catch (IOException e) {
                    return Flowable.error(e);
                }
            }
        });
    }

    public Flowable<File> compressToFileAsFlowable(File imageFile) {
        return compressToFileAsFlowable(imageFile, imageFile.getName());
    }


    public Flowable<File> compressToFileAsFlowable(final File imageFile, final String compressedFileName) {
        return Flowable.defer(new Callable<Flowable<File>>() {
            @Override
            public Flowable<File> call() {
                try {
                    return Flowable.just(compressToFile(imageFile, compressedFileName));
                } catch (IOException e) {
                    return Flowable.error(e);
                }
            }
        });
    }
}
