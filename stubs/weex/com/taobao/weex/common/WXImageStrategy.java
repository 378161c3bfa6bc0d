package com.taobao.weex.common;

import android.widget.ImageView;
import java.util.Map;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): what an image load is asked to do (placeholder) and whom it tells when it ends.
 */
public class WXImageStrategy {
  public String placeHolder;
  public ImageListener imageListener;

  public interface ImageListener {
    void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
  }
}
