/*
 * Connects the activity's annotated fields to views found under a root view and sends clicks from
 * four views to its OnClickListener method. The first constructor uses the window's decor view as
 * the root. The views that got click listeners are kept so that unbind can detach those listeners.
 * unbind may run only once, because the second call finds target cleared and throws.
 */
package com.galbeto.tauna.activity.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.galbeto.tauna.R;

public class ModifyStoreAddressActivity_ViewBinding implements Unbinder {
  private ModifyStoreAddressActivity target;

  private View progressLayoutView;
  private View mProgressBarView;
  private View recenterButtonView;
  private View setLocationButtonView;

  @UiThread
  public ModifyStoreAddressActivity_ViewBinding(ModifyStoreAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyStoreAddressActivity_ViewBinding(final ModifyStoreAddressActivity target,
      View source) {
    this.target = target;

    View view;
    target.addressAreaText = Utils.findRequiredViewAsType(source, R.id.address_area_text, "field 'addressAreaText'", TextView.class);
    target.streetText = Utils.findRequiredViewAsType(source, R.id.street_text, "field 'streetText'", TextView.class);
    target.detailAddressText = Utils.findRequiredViewAsType(source, R.id.detail_address_text, "field 'detailAddressText'", EditText.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    // progressView and progress are both assigned to fields and given click listeners, so each
    // lookup is kept in a local view before casting.
    view = Utils.findRequiredView(source, R.id.progressView, "field 'progressView' and method 'OnClickListener'");
    target.progressView = Utils.castView(view, R.id.progressView, "field 'progressView'", LinearLayout.class);
    progressLayoutView = view;
    // DebouncingOnClickListener wraps each handler, so rapid repeated taps do not all reach
    // OnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar' and method 'OnClickListener'");
    target.mProgressBar = Utils.castView(view, R.id.progress, "field 'mProgressBar'", LinearLayout.class);
    mProgressBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
    // recenter_button and set_location_btn have no fields in the activity; only their click
    // listeners are attached, and the views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.recenter_button, "method 'OnClickListener'");
    recenterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_location_btn, "method 'OnClickListener'");
    setLocationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyStoreAddressActivity target = this.target;
    // Clearing target first makes any later unbind call fail with IllegalStateException instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressAreaText = null;
    target.streetText = null;
    target.detailAddressText = null;
    target.mMapView = null;
    target.progressView = null;
    target.mProgressBar = null;

    // Removing each listener drops the views' references to the activity, through the handlers,
    // before the saved views are released.
    progressLayoutView.setOnClickListener(null);
    progressLayoutView = null;
    mProgressBarView.setOnClickListener(null);
    mProgressBarView = null;
    recenterButtonView.setOnClickListener(null);
    recenterButtonView = null;
    setLocationButtonView.setOnClickListener(null);
    setLocationButtonView = null;
  }
}
