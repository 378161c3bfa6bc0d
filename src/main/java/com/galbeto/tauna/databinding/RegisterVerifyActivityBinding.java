/*
 * Declares the typed binding for the register_verify_activity layout. It exposes eight of its
 * views as public final fields, including the toolbar, a message-sending LinearLayout, a
 * verification-code input, tip labels and two buttons, so callers use them without findViewById.
 * No bindable variables are declared. The static inflate and bind helpers all resolve to
 * R.layout.register_verify_activity and cast the result to this type, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galbeto.tauna.R;

public abstract class RegisterVerifyActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button sendButton;
    @NonNull
    public final android.widget.Button getCodeButton;
    @NonNull
    public final android.widget.EditText verifyCode;
    @NonNull
    public final android.widget.TextView codeTip;
    @NonNull
    public final android.widget.LinearLayout sendMessageView;
    /**
     * Uses the project's CommonToolBar type, so the layout must declare that class at this id for
     * the implementation's cast to succeed.
     */
    @NonNull
    public final com.galbeto.tauna.widget.CommonToolBar toolBar;
    @NonNull
    public final android.widget.TextView phoneNumTip;
    @NonNull
    public final android.widget.TextView verifyTip;

    /**
     * Parameters are taken in this declaration order, which the implementation follows when it
     * passes its slots; each is stored once in its final field.
     */
    protected RegisterVerifyActivityBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button sendButton, android.widget.Button getCodeButton, android.widget.EditText verifyCode
        , android.widget.TextView codeTip, android.widget.LinearLayout sendMessageView, com.galbeto.tauna.widget.CommonToolBar toolBar, android.widget.TextView phoneNumTip, android.widget.TextView verifyTip
        ) {
        // localFieldCount passes through to ViewDataBinding; the implementation passes 0.
        super(bindingComponent, root, localFieldCount);
        this.sendButton = sendButton;
        this.getCodeButton = getCodeButton;
        this.verifyCode = verifyCode;
        this.codeTip = codeTip;
        this.sendMessageView = sendMessageView;
        this.toolBar = toolBar;
        this.phoneNumTip = phoneNumTip;
        this.verifyTip = verifyTip;
    }
    /**
     * When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static RegisterVerifyActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RegisterVerifyActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (RegisterVerifyActivityBinding)inflateInternal(inflater, R.layout.register_verify_activity, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the root view gets no parent layout parameters.
     */
    @NonNull
    public static RegisterVerifyActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RegisterVerifyActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (RegisterVerifyActivityBinding)inflateInternal(inflater, R.layout.register_verify_activity, null, false, bindingComponent);
    }
    /**
     * Expects a view already inflated from register_verify_activity, since the result is cast to
     * this type.
     */
    public static RegisterVerifyActivityBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RegisterVerifyActivityBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (RegisterVerifyActivityBinding)bind(bindingComponent, view, R.layout.register_verify_activity);
    }
}
