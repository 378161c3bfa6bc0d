package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable 1.2.15 (served, but its decoder is Android native code,
 * libpl_droidsonroids_gif.so, which cannot load under Robolectric), a plain stand-in for the GIF renderer: it
 * decodes and shows the first frame (BitmapFactory) and keeps the running state; no animation.
 */
public class GifDrawable extends Drawable implements Animatable {
  private final Bitmap frame;
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private boolean running = true;

  public GifDrawable(byte[] bytes) throws IOException {
    frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    if (frame == null) {
      throw new IOException("not a GIF image");
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (!frame.isRecycled()) {
      canvas.drawBitmap(frame, null, getBounds(), paint);
    }
  }

  @Override
  public int getIntrinsicWidth() {
    return frame.getWidth();
  }

  @Override
  public int getIntrinsicHeight() {
    return frame.getHeight();
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void start() {
    running = true;
  }

  @Override
  public void stop() {
    running = false;
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  /** The bytes the decoded frame takes (0 once recycled). */
  public long getAllocationByteCount() {
    return frame.isRecycled() ? 0 : frame.getAllocationByteCount();
  }

  public void recycle() {
    frame.recycle();
  }
}
