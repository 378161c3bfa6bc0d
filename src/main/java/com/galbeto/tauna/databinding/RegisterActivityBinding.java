/*
 * Declares the typed binding for the register_activity layout. It exposes ten of the layout's
 * views as public final fields, among them the toolbar, the phone, password and verification-code
 * inputs with their tip labels, a divider, an eye icon and the register button, so callers reach
 * them without findViewById. No bindable variables are declared. The static inflate and bind
 * helpers all resolve to R.layout.register_activity and cast the result to this type, and the
 * overloads without a component fall back to DataBindingUtil.getDefaultComponent().
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galbeto.tauna.R;

public abstract class RegisterActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imgDivider;
    @NonNull
    public final android.widget.TextView passwordTip;
    @NonNull
    public final android.widget.TextView phoneNumTip;
    @NonNull
    public final android.widget.Button registerButton;
    /**
     * Uses the project's own CommonToolBar type, so the layout must declare that class at this id
     * for the implementation's cast to succeed.
     */
    @NonNull
    public final com.galbeto.tauna.widget.CommonToolBar toolBar;
    @NonNull
    public final android.widget.EditText phoneNum;
    @NonNull
    public final android.widget.EditText password;
    @NonNull
    public final android.widget.ImageView eyeIcon;
    @NonNull
    public final android.widget.EditText verifyCode;
    @NonNull
    public final android.widget.TextView verifyCodeTip;

    /**
     * Arguments come in this declaration order, which is not the slot order the implementation
     * uses; each is stored once in its public final field.
     */
    protected RegisterActivityBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgDivider, android.widget.TextView passwordTip, android.widget.TextView phoneNumTip
        , android.widget.Button registerButton, com.galbeto.tauna.widget.CommonToolBar toolBar
        , android.widget.EditText phoneNum, android.widget.EditText password, android.widget.ImageView eyeIcon, android.widget.EditText verifyCode, android.widget.TextView verifyCodeTip
        ) {
        // localFieldCount passes through to ViewDataBinding; the implementation passes 0 because
        // nothing here is observed.
        super(bindingComponent, root, localFieldCount);
        this.imgDivider = imgDivider;
        this.passwordTip = passwordTip;
        this.phoneNumTip = phoneNumTip;
        this.registerButton = registerButton;
        this.toolBar = toolBar;
        this.phoneNum = phoneNum;
        this.password = password;
        this.eyeIcon = eyeIcon;
        this.verifyCode = verifyCode;
        this.verifyCodeTip = verifyCodeTip;
    }
    /**
     * When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static RegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (RegisterActivityBinding)inflateInternal(inflater, R.layout.register_activity, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the root view gets no parent layout parameters.
     */
    @NonNull
    public static RegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RegisterActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (RegisterActivityBinding)inflateInternal(inflater, R.layout.register_activity, null, false, bindingComponent);
    }
    /**
     * Expects a view already inflated from register_activity, since the result is cast to this
     * type.
     */
    public static RegisterActivityBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RegisterActivityBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (RegisterActivityBinding)bind(bindingComponent, view, R.layout.register_activity);
    }
}
