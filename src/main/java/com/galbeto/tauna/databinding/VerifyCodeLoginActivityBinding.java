/*
 * Declares a binding holder for the verify_code_login_activity layout and exposes its five child
 * views as public final fields: a button, a toolbar, two edit texts and an image view. The static
 * inflate and bind methods all route into ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with that layout id. They use DataBindingUtil's default component when none is passed and cast
 * the result to this type. VerifyCodeLoginActivityBindingImpl finds the views and passes them to
 * the protected constructor.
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

import com.galbeto.tauna.R;
import com.galbeto.tauna.widget.CommonToolBar;

public abstract class VerifyCodeLoginActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button button;
    @NonNull
    public final CommonToolBar toolBar;
    @NonNull
    public final com.galbeto.fauna.widget.FaunaEditText firstEditText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final com.galbeto.fauna.widget.FaunaEditText secondEditText;
    /**
     * _localFieldCount is the number of observed fields; the implementation passes 0.
     */
    protected VerifyCodeLoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button button, CommonToolBar toolBar, com.galbeto.fauna.widget.FaunaEditText firstEditText, ImageView imageView, com.galbeto.fauna.widget.FaunaEditText secondEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.toolBar = toolBar;
        this.firstEditText = firstEditText;
        this.imageView = imageView;
        this.secondEditText = secondEditText;
    }
    @NonNull
    public static VerifyCodeLoginActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VerifyCodeLoginActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static VerifyCodeLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the layout resource maps to this binding class, and a mismatch throws
        // ClassCastException.
        return (VerifyCodeLoginActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.verify_code_login_activity, root, attachToRoot, component);
    }
    @NonNull
    public static VerifyCodeLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static VerifyCodeLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the inflated root is returned
        // unattached and is never added to a parent.
        return (VerifyCodeLoginActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.verify_code_login_activity, null, false, component);
    }

    @Deprecated
    public static VerifyCodeLoginActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view instead of inflating one; the view must be the root of
        // verify_code_login_activity.
        return (VerifyCodeLoginActivityBinding)ViewDataBinding.bind(component, view, R.layout.verify_code_login_activity);
    }
}
