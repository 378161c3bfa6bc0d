package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): a marker on the map, kept as its position. The
 * map that adds it overrides onRemove / onShowInfoWindow to drop it from its overlays or open its info window.
 */
public class Marker {
  private final LatLng position;

  protected Marker(MarkerOptions options) {
    position = options.position;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setVisible(boolean visible) {
  }

  public void remove() {
    onRemove();
  }

  public void showInfoWindow() {
    onShowInfoWindow();
  }

  protected void onRemove() {
  }

  protected void onShowInfoWindow() {
  }
}
