/*
 * Butter Knife binding for OrderOnlinePayActivity. The constructor looks up each bound view in the
 * source view, checks its type and stores it on the activity. It also gives the four clickable
 * views a DebouncingOnClickListener that forwards to target.OnClickListener. unbind nulls those
 * fields and detaches the listeners, and a second call throws IllegalStateException.
 */
package com.galbeto.tauna.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.tauna.R;

public class OrderOnlinePayActivity_ViewBinding implements Unbinder {
  private OrderOnlinePayActivity target;

  /**
   * Kept with the other view fields so unbind can remove the click listener after the activity's
   * own field is nulled.
   */
  private View useNewCardView;

  private View progressView;

  private View progressBarView;

  private View loadingErrorBtnView;

  @UiThread
  public OrderOnlinePayActivity_ViewBinding(OrderOnlinePayActivity target) {
    // Binds against the window's decor view, so every id must exist somewhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderOnlinePayActivity_ViewBinding(final OrderOnlinePayActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type, so layout
    // changes must keep these ids and widget classes.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.use_new_card_layout, "field 'useNewCardLayout' and method 'OnClickListener'");
    target.useNewCardLayout = Utils.castView(view, R.id.use_new_card_layout, "field 'useNewCardLayout'", RelativeLayout.class);
    useNewCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.progressView, "field 'progressView' and method 'OnClickListener'");
    target.progressView = Utils.castView(view, R.id.progressView, "field 'progressView'", LinearLayout.class);
    progressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
    // This id comes from the easemob chat R class rather than the app's own R, so the layout must
    // contain a view with that library id.
    view = Utils.findRequiredView(source, com.easemob.chat.R.id.progress, "field 'progressBar' and method 'OnClickListener'");
    target.progressBar = Utils.castView(view, com.easemob.chat.R.id.progress, "field 'progressBar'", LinearLayout.class);
    progressBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickListener(p0);
      }
    });
    target.loadingErrorView = Utils.findRequiredViewAsType(source, R.id.loading_error_view, "field 'loadingErrorView'", LinearLayout.class);
    target.loadingErrorMsgText = Utils.findRequiredViewAsType(source, R.id.loading_error_msg_text, "field 'loadingErrorMsgText'", TextView.class);
    target.loadingErrorImg = Utils.findRequiredViewAsType(source, R.id.loading_error_img, "field 'loadingErrorImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.loading_error_btn, "field 'loadingErrorBtn' and method 'OnClickListener'");
    target.loadingErrorBtn = Utils.castView(view, R.id.loading_error_btn, "field 'loadingErrorBtn'", Button.class);
    loadingErrorBtnView = view;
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
    OrderOnlinePayActivity target = this.target;
    // Guards against a double unbind; target is set to null right after this check, so a later
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.useNewCardLayout = null;
    target.progressView = null;
    target.progressBar = null;
    target.loadingErrorView = null;
    target.loadingErrorMsgText = null;
    target.loadingErrorImg = null;
    target.loadingErrorBtn = null;

    // Detaching the listeners stops later clicks from reaching an activity that has been unbound.
    useNewCardView.setOnClickListener(null);
    useNewCardView = null;
    progressView.setOnClickListener(null);
    progressView = null;
    progressBarView.setOnClickListener(null);
    progressBarView = null;
    loadingErrorBtnView.setOnClickListener(null);
    loadingErrorBtnView = null;
  }
}
