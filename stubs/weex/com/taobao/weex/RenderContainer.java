package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the plain layout an instance renders its page into.
 */
public class RenderContainer extends FrameLayout {
  public RenderContainer(Context context) {
    super(context);
  }
}
