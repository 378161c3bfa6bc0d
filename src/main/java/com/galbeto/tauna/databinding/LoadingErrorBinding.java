/*
 * Wraps the loading_error layout, exposing a retry button, an error image, a message text and the
 * root LinearLayout as final fields. Static factories inflate the layout or bind a view already
 * inflated from it. Overloads without a component pass DataBindingUtil's default one onward, and
 * every overload names loading_error.
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.tauna.R;

public abstract class LoadingErrorBinding extends ViewDataBinding {
  @NonNull
  public final Button retryButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView messageText;

  /**
   * The layout's top view, filled from slot 0, so it is the same object as the binding's root.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * The parameter order is button, image, text, root layout, and a subclass must follow it.
   */
  protected LoadingErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button retryButton, ImageView errorImage, TextView messageText, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retryButton = retryButton;
    this.errorImage = errorImage;
    this.messageText = messageText;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static LoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses the default component. The view must come from loading_error for the cast in the
   * two-argument bind to hold.
   */
  public static LoadingErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoadingErrorBinding>inflateInternal(inflater, R.layout.loading_error, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Nothing is attached and there is no parent, so the caller places the returned binding's root
   * view.
   */
  @Deprecated
  @NonNull
  public static LoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoadingErrorBinding>inflateInternal(inflater, R.layout.loading_error, null, false, component);
  }

  @Deprecated
  public static LoadingErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoadingErrorBinding)ViewDataBinding.bind(component, view, com.galbeto.tauna.R.layout.loading_error);
  }
}
