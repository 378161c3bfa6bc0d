/*
 * Exposes the eight views of the find_password_activity layout as final public fields: three
 * EditTexts, two TextViews, an ImageView, a button and a CommonToolBar. Static factories inflate
 * that layout or bind a view already inflated from it. Calls without a component pass
 * DataBindingUtil's default one to the overloads that take it, and every overload names
 * find_password_activity, so binding and layout stay paired.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.widget.CommonToolBar;

public abstract class FindPasswordActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CommonToolBar toolBar;

  @NonNull
  public final EditText firstEdit;

  @NonNull
  public final EditText secondEdit;

  @NonNull
  public final ImageView inputImage;

  @NonNull
  public final EditText thirdEdit;

  /**
   * A subclass supplies the views, and this parameter order fixes the order in which it must pass
   * them. Swapping two views of the same type, such as two of the edit fields, would not be caught
   * by the compiler.
   */
  protected FindPasswordActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, TextView hintText, TextView titleText, CommonToolBar toolBar,
      EditText firstEdit, EditText secondEdit, ImageView inputImage, EditText thirdEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.hintText = hintText;
    this.titleText = titleText;
    this.toolBar = toolBar;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.inputImage = inputImage;
    this.thirdEdit = thirdEdit;
  }

  @NonNull
  public static FindPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FindPasswordActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FindPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FindPasswordActivityBinding>inflateInternal(inflater, R.layout.find_password_activity, root, attachToRoot, component);
  }

  @NonNull
  public static FindPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and attachToRoot false, so the inflated view has no parent and the caller
   * must add the binding's root view itself.
   */
  @Deprecated
  @NonNull
  public static FindPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FindPasswordActivityBinding>inflateInternal(inflater, R.layout.find_password_activity, null, false, component);
  }

  @Deprecated
  public static FindPasswordActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (FindPasswordActivityBinding)ViewDataBinding.bind(component, view, com.galbeto.tauna.R.layout.find_password_activity);
  }
}
