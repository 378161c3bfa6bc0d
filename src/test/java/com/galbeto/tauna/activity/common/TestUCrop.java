package com.galbeto.tauna.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The user in uCrop's screen (its cropping runs in native code, so not here): takes the centre of
 * the picture at the asked aspect ratio, scaled within the asked maximum, writes it where uCrop was
 * told to and answers as uCrop does.
 */
public final class TestUCrop {
  private TestUCrop() {
  }

  public static Intent cropAsAsked(Intent ucrop) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Uri input = ucrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    Uri output = ucrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    Bitmap picture;
    try (InputStream in = app.getContentResolver().openInputStream(input)) {
      picture = BitmapFactory.decodeStream(in);
    }
    float ratio = ucrop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / ucrop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
    int width = picture.getWidth(), height = picture.getHeight();
    if (ratio > 0) {
      width = Math.min(width, Math.round(height * ratio));
      height = Math.round(width / ratio);
    }
    Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    float scale = Math.min(1f, Math.min(ucrop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, width) / (float) width,
        ucrop.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, height) / (float) height));
    cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
    try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
      cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output)
        .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, cropped.getWidth() / (float) cropped.getHeight())
        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth())
        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight());
  }
}
