/*
 * Abstract binding for the login screen layout R.layout.login_activity. It exposes fourteen views
 * and a single bindable LoginViewModel whose setter subclasses implement. Callers obtain an
 * instance through the static inflate or bind methods, which delegate to ViewDataBinding with
 * DataBindingUtil's default component when none is given, and then hand it a view model through
 * setViewModel.
 */
package com.galbeto.tauna.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.login.viewModel.LoginViewModel;
import com.galbeto.tauna.widget.CommonToolBar;

public abstract class LoginActivityBinding extends ViewDataBinding {

    /**
     * View model supplying the field text, button state and click commands; it may be null, and
     * then the views get empty or default values.
     */
    @Bindable
    protected LoginViewModel mViewModel;
    /**
     * Views from the layout; some of them carry expressions bound in the subclass, while others
     * are reachable here only by their id.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView registerButton;
    @NonNull
    public final LinearLayout loginPanel;
    @NonNull
    public final TextView loginButton;
    @NonNull
    public final TextView preNameText;
    @NonNull
    public final TextView prePasswordText;
    @NonNull
    public final TextView forgetButton;
    @NonNull
    public final LinearLayout formContainer;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final CommonToolBar toolBar;
    @NonNull
    public final RelativeLayout visibilityLayout;
    @NonNull
    public final EditText nameEdit;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final TextView protocolText;

    /**
     * All fourteen views come from the subclass, which picks them out of the mapped view array by
     * fixed index.
     */
    protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, TextView registerButton, LinearLayout loginPanel, TextView loginButton, TextView preNameText, TextView prePasswordText, TextView forgetButton, LinearLayout formContainer, ScrollView scrollView, CommonToolBar toolBar, RelativeLayout visibilityLayout, EditText nameEdit, EditText passwordEdit, TextView protocolText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.registerButton = registerButton;
        this.loginPanel = loginPanel;
        this.loginButton = loginButton;
        this.preNameText = preNameText;
        this.prePasswordText = prePasswordText;
        this.forgetButton = forgetButton;
        this.formContainer = formContainer;
        this.scrollView = scrollView;
        this.toolBar = toolBar;
        this.visibilityLayout = visibilityLayout;
        this.nameEdit = nameEdit;
        this.passwordEdit = passwordEdit;
        this.protocolText = protocolText;
    }

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implementations store the model, mark every model-derived view dirty and request a rebind.
     */
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    /**
     * Inflates login_activity into root, attaching only when attachToRoot is true.
     */
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds to a view that was already inflated from login_activity.
     */
    public static LoginActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        // The cast relies on the layout id mapping to this binding class.
        return (LoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_activity, root, attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return (LoginActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_activity, null, false, _bindingComponent);
    }

    @Deprecated
    public static LoginActivityBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        return (LoginActivityBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.login_activity);
    }
}
