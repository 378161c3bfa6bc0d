/*
 * Gives typed access to the ViewPager and the dot_layout LinearLayout of the guide_activity
 * layout. Static factories inflate the layout or bind a view already inflated from it. The
 * factories without a component use DataBindingUtil's default one and forward to the overloads
 * that take it.
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbeto.tauna.R;

public abstract class GuideActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dotLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The order is dot layout, then pager, and a subclass must pass them that way.
   */
  protected GuideActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dotLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dotLayout = dotLayout;
    this.viewPager = viewPager;
  }

  /**
   * With attachToRoot true the inflated view is added to root; the binding is returned either way.
   */
  @NonNull
  public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static GuideActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GuideActivityBinding>inflateInternal(inflater, R.layout.guide_activity, root, attachToRoot, component);
  }

  @NonNull
  public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GuideActivityBinding>inflateInternal(inflater, R.layout.guide_activity, null, false, component);
  }

  /**
   * The cast expects a view inflated from guide_activity. The layout id lets ViewDataBinding
   * choose the binding class.
   */
  @Deprecated
  public static GuideActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (GuideActivityBinding)ViewDataBinding.bind(component, view, com.galbeto.tauna.R.layout.guide_activity);
  }
}
