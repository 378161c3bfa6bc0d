package com.kernal.plateid.view;

import android.content.Context;
import android.widget.SeekBar;

/**
 * Stand-in for the Kernal plate recognition SDK (not served): its zoom bar, a plain SeekBar.
 */
public class VerticalSeekBar extends SeekBar {
  public VerticalSeekBar(Context context) {
    super(context);
  }
}
