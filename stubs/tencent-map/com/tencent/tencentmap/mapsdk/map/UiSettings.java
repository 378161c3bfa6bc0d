package com.tencent.tencentmap.mapsdk.map;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): the map's control settings; with no map drawn
 * there is no control to show.
 */
public class UiSettings {
  UiSettings() {
  }

  public void setScaleControlsEnabled(boolean enabled) {
  }
}
