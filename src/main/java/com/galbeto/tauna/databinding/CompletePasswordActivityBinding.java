/*
 * Gives typed access to the three views of the complete_password_activity layout: a button, a
 * FaunaEditText for the password and a CommonToolBar. Static factories either inflate that layout
 * or wrap a view already inflated from it. The factories without a component argument pass
 * DataBindingUtil's default component to the overloads that take one, and those call
 * ViewDataBinding to build the binding object.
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

import com.galbeto.fauna.widget.FaunaEditText;
import com.galbeto.tauna.R;
import com.galbeto.tauna.widget.CommonToolBar;

public abstract class CompletePasswordActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final FaunaEditText passwordEdit;

  @NonNull
  public final CommonToolBar toolBar;

  /**
   * Only a subclass can build one. It looks up the views and passes them in, and they stay fixed
   * for the life of the binding.
   */
  protected CompletePasswordActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button, FaunaEditText passwordEdit, CommonToolBar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.passwordEdit = passwordEdit;
    this.toolBar = toolBar;
  }

  @NonNull
  public static CompletePasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CompletePasswordActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The other inflate forms funnel into this one or into the two-argument form. Both name the same
   * layout resource, so a binding always matches its layout.
   */
  @Deprecated
  @NonNull
  public static CompletePasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CompletePasswordActivityBinding>inflateInternal(inflater, R.layout.complete_password_activity, root, attachToRoot, component);
  }

  @NonNull
  public static CompletePasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CompletePasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CompletePasswordActivityBinding>inflateInternal(inflater, R.layout.complete_password_activity, null, false, component);
  }

  /**
   * The cast expects a view inflated from complete_password_activity. The layout id is passed so
   * ViewDataBinding can pick the matching binding class.
   */
  @Deprecated
  public static CompletePasswordActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CompletePasswordActivityBinding)ViewDataBinding.bind(component, view, com.galbeto.tauna.R.layout.complete_password_activity);
  }
}
