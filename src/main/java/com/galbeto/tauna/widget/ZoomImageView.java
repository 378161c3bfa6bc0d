package com.galbeto.tauna.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that shows a bitmap fitted to the screen width and lets the user zoom it with two
 * fingers (1x to 4x).
 */
public class ZoomImageView extends ImageView {
  private final Matrix matrix = new Matrix();
  private float baseScale = 1f;
  private float zoom = 1f;
  private final ScaleGestureDetector scaleDetector;

  public ZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        float next = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
        float factor = next / zoom;
        zoom = next;
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
      }
    });
  }

  /** Shows the bitmap centred, scaled to the width of the activity's screen. */
  public void displayBitmap(Bitmap bitmap, Activity activity) {
    int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    baseScale = (float) screenWidth / bitmap.getWidth();
    zoom = 1f;
    matrix.reset();
    matrix.postScale(baseScale, baseScale);
    matrix.postTranslate(0, Math.max(0, (screenHeight - bitmap.getHeight() * baseScale) / 2));
    setImageBitmap(bitmap);
    setImageMatrix(matrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    return true;
  }
}
