package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent raster map SDK (not served), a stand-in for the map renderer: a plain view (no tiles)
 * whose map keeps its camera, markers and listeners as data. It counts as loaded once it is attached to a window:
 * then the map's OnMapLoadedListener is called, once. An open info window is shown as a child of this view.
 */
public class MapView extends FrameLayout {
  private final UiSettings uiSettings = new UiSettings();
  private final TencentMap map = new TencentMap(this);

  public MapView(Context context) {
    super(context);
    setBackgroundColor(0xFFE6EEDC);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(0xFFE6EEDC);
  }

  public TencentMap getMap() {
    return map;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    post(new Runnable() {
      @Override
      public void run() {
        map.loaded();
      }
    });
  }

  // The life cycle calls the SDK wants forwarded: nothing to start, pause or release without tiles.
  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }
}
