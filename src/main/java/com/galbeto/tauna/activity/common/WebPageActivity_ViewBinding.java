/*
 * Looks up the web page screen's web view, loading indicator, full-screen video container and
 * outer container, and stores them on the activity's fields. No listeners are attached, so
 * unbind() only nulls those five fields, once.
 */
package com.galbeto.tauna.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.fauna.jsbridge.BridgeWebView;
import com.galbeto.tauna.R;

public class WebPageActivity_ViewBinding implements Unbinder {
  private WebPageActivity target;

  /**
   * Binds from the decor view, so the content view must already be set.
   */
  @UiThread
  public WebPageActivity_ViewBinding(WebPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebPageActivity_ViewBinding(WebPageActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a BridgeWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_content, "field 'webView'", BridgeWebView.class);
    target.loadingAnimLayout = Utils.findRequiredViewAsType(source, R.id.loading_anim_layout, "field 'loadingAnimLayout'", LinearLayout.class);
    target.loadingAnimation = Utils.findRequiredViewAsType(source, R.id.loading_animation, "field 'loadingAnimation'", ImageView.class);
    target.videoFullScreenContainer = Utils.findRequiredViewAsType(source, R.id.video_full_screen_container, "field 'videoFullScreenContainer'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws because the target is nulled on the first.
    WebPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.loadingAnimLayout = null;
    target.loadingAnimation = null;
    target.videoFullScreenContainer = null;
    target.container = null;
  }
}
