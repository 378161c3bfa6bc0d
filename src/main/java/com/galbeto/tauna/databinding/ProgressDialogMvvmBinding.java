/*
 * Abstract binding for the progress-dialog layout R.layout.progress_dialog_mvvm, which exposes one
 * root LinearLayout and two bindable variables: a nullable showing flag and a command. Subclasses
 * implement both setters so that assigning a value schedules a rebind. The static inflate and bind
 * methods delegate to ViewDataBinding with the layout id, using DataBindingUtil's default
 * component when the caller passes none.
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
import android.widget.LinearLayout;

import com.galbeto.fauna.mvvmtool.command.ReplyCommand;
import com.galbeto.tauna.R;

public abstract class ProgressDialogMvvmBinding extends ViewDataBinding {

    /**
     * A Boolean object rather than a primitive, so "not set" (null) is separate from false.
     */
    @Bindable
    protected Boolean mShowing;
    @Bindable
    protected ReplyCommand mCommand;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The single root view is resolved by the subclass from the inflated layout.
     */
    protected ProgressDialogMvvmBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

    @Nullable
    public ReplyCommand getCommand() {
        return mCommand;
    }

    /**
     * Implementations store the command and request a rebind of whatever the layout binds to it.
     */
    public abstract void setCommand(@Nullable ReplyCommand command);

    @Nullable
    public Boolean getShowing() {
        return mShowing;
    }

    /**
     * Implementations store the flag, which may be null, and request a rebind.
     */
    public abstract void setShowing(@Nullable Boolean showing);

    /**
     * Inflates the layout into root, attaching only when attachToRoot is true.
     */
    @NonNull
    public static ProgressDialogMvvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProgressDialogMvvmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from progress_dialog_mvvm.
     */
    public static ProgressDialogMvvmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProgressDialogMvvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (ProgressDialogMvvmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.progress_dialog_mvvm, root, attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ProgressDialogMvvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return (ProgressDialogMvvmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.progress_dialog_mvvm, null, false, _bindingComponent);
    }

    /**
     * The cast relies on the layout id resolving to this binding type.
     */
    @Deprecated
    public static ProgressDialogMvvmBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        return (ProgressDialogMvvmBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.progress_dialog_mvvm);
    }
}
