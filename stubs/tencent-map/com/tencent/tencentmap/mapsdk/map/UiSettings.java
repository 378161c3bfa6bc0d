package com.tencent.tencentmap.mapsdk.map;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): the map's control settings, kept as data.
 */
public class UiSettings {
  private boolean scaleControlsEnabled;

  UiSettings() {
  }

  public void setScaleControlsEnabled(boolean enabled) {
    scaleControlsEnabled = enabled;
  }
}
