/*
 * Checks ImageCompressorUtil.compressFile against a generated JPEG: a typed upload is scaled to
 * fit its sides and shrunk under its size limit. The default UploadPhotoType keeps the full width
 * and a larger file. photo builds a grainy image that compresses poorly, and size reads a file's
 * dimensions without decoding its pixels.
 */
package com.galbeto.tauna.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galbeto.tauna.api.entity.UploadPhotoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * NATIVE graphics mode makes Bitmap really encode and decode pixels, so the file sizes and decoded
 * sides checked here are real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorUtilTest {

  /** A detailed photo (coloured grain in 4 x 4 blocks), saved at high quality. */
  private static File photo(int width, int height) throws Exception {
    // A fixed seed makes every run draw the same picture and so give the same compressed size.
    Random random = new Random(7);
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++) {
      int x = i % width, y = i / width;
      // Only the top-left pixel of each 4 x 4 block draws a colour, with full alpha; the others
      // copy it. For example x=5, y=6 copies index i-1-2*width, which is the pixel at x=4, y=4.
      pixels[i] = x % 4 == 0 && y % 4 == 0 ? 0xff000000 | random.nextInt(0xffffff) : pixels[i - x % 4 - (y % 4) * width];
    }
    Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    return file;
  }

  private static int[] size(File file) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), options);
    return new int[]{options.outWidth, options.outHeight};
  }

  @Test
  public void photosShrinkToTheTypesSidesAndFileSize() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File photo = photo(1200, 900);
    // 800 by 800 are the sides; 60 is the limit the check below reads as kilobytes.
    UploadPhotoType avatar = new UploadPhotoType("avatar", 800f, 800f, 60, 0.8f, true, false);

    File compressed = ImageCompressorUtil.Companion.getInstanceLazy().compressFile(app, photo.getPath(), avatar, "1");

    assertEquals("1.jpg", compressed.getName());
    // 1200 x 900 fitted into 800 x 800 keeps its 4:3 ratio: 1200 to 800 is a factor of 2/3, so 900
    // becomes 600.
    assertEquals(800, size(compressed)[0]);
    assertEquals(600, size(compressed)[1]);
    assertTrue(compressed.length() + " bytes", compressed.length() <= 60 * 1024);
    // With the default type the width stays 1200 and the file stays above 60 KB, so the limits
    // come from the type.
    File plain = ImageCompressorUtil.Companion.getInstanceLazy().compressFile(app, photo.getPath(), new UploadPhotoType(), "2");
    assertEquals(1200, size(plain)[0]);
    assertTrue(plain.length() > 60 * 1024);
  }
}
