/*
 * Keeps the map as data for its MapView. A marker from addMarker removes itself from the list and
 * closes its own info window. Its showInfoWindow, given an adapter and a still-listed marker,
 * swaps any open window for the adapter's view inside the MapView. A load listener set after
 * loaded() has run is never called.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent raster map SDK (not served; a renderer): the map of a MapView, kept as data: the
 * camera's center (animations end at once; the zoom draws nothing, so it is not kept), the markers, the loaded
 * listener, the info window adapter and the open info window. No marker is ever clicked here.
 */
public class TencentMap {
  private static final int MAX_ZOOM_LEVEL = 18;

  private final MapView view;
  private final List<Marker> markers = new ArrayList<>();
  private LatLng center = new LatLng(39.908823, 116.397470);
  private boolean loaded;
  private OnMapLoadedListener onMapLoadedListener;
  private InfoWindowAdapter infoWindowAdapter;
  private Marker infoWindowMarker;
  private View infoWindow;

  TencentMap(MapView view) {
    this.view = view;
  }

  public void setCenter(LatLng center) {
    this.center = center;
  }

  public LatLng getMapCenter() {
    return center;
  }

  public void setZoom(int zoom) {
  }

  public int getMaxZoomLevel() {
    return MAX_ZOOM_LEVEL;
  }

  public void animateTo(LatLng center) {
    this.center = center;
  }

  public void animateTo(LatLng center, long duration, CancelableCallback callback) {
    this.center = center;
    if (callback != null) {
      callback.onFinish();
    }
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options) {
      @Override
      protected void onRemove() {
        markers.remove(this);
        if (infoWindowMarker == this) {
          closeInfoWindow();
        }
      }

      @Override
      protected void onShowInfoWindow() {
        if (infoWindowAdapter != null && markers.contains(this)) {
          closeInfoWindow();
          infoWindowMarker = this;
          infoWindow = infoWindowAdapter.getInfoWindow(this);
          if (infoWindow != null) {
            view.addView(infoWindow);
          }
        }
      }
    };
    markers.add(marker);
    return marker;
  }

  public void clearAllOverlays() {
    closeInfoWindow();
    markers.clear();
  }

  public void setOnMapLoadedListener(OnMapLoadedListener listener) {
    onMapLoadedListener = listener;
  }

  public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    infoWindowAdapter = adapter;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
  }

  void loaded() {
    if (!loaded) {
      loaded = true;
      if (onMapLoadedListener != null) {
        onMapLoadedListener.onMapLoaded();
      }
    }
  }

  private void closeInfoWindow() {
    if (infoWindowMarker != null) {
      if (infoWindow != null) {
        view.removeView(infoWindow);
        infoWindowAdapter.onInfoWindowDettached(infoWindowMarker, infoWindow);
      }
      infoWindowMarker = null;
      infoWindow = null;
    }
  }

  public interface OnMapLoadedListener {
    void onMapLoaded();
  }

  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    void onInfoWindowDettached(Marker marker, View view);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface CancelableCallback {
    void onFinish();

    void onCancel();
  }
}
