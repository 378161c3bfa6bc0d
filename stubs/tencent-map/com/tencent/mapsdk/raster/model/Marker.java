package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): a marker on the map, kept as data. The map that
 * adds it overrides onRemove / onShowInfoWindow to drop it from its overlays or open its info window.
 */
public class Marker {
  private final LatLng position;
  private final BitmapDescriptor icon;
  private final String title;
  private final float anchorU;
  private final float anchorV;
  private boolean visible = true;

  protected Marker(MarkerOptions options) {
    position = options.position;
    icon = options.icon;
    title = options.title;
    anchorU = options.anchorU;
    anchorV = options.anchorV;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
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
