/*
 * Abstract binding for the loading-error layout R.layout.loading_error_mvvm, holding four of its
 * views and two bindable variables, an error description and a retry command. Subclasses implement
 * the two setters so that a new value marks the binding dirty and schedules a rebind. The static
 * inflate and bind methods either inflate the layout or attach to an existing view through
 * ViewDataBinding, substituting DataBindingUtil's default component when none is passed, and cast
 * the result to this type.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.fauna.mvvmtool.command.ReplyCommand;
import com.galbeto.tauna.R;
import com.galbeto.tauna.api.entity.NetworkErrorInfo;

public abstract class LoadingErrorMvvmBinding extends ViewDataBinding {

    /**
     * Error description that drives text, icons and visibility on the next rebind; null is allowed
     * and is read as empty fields.
     */
    @Bindable
    protected NetworkErrorInfo mErrorInfo;
    /**
     * Command attached to the retry button as its click handler.
     */
    @Bindable
    protected ReplyCommand mCommand;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final ImageView errorIcon;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The views arrive already resolved from the inflated layout by the subclass; _localFieldCount
     * is how many observable fields the subclass watches.
     */
    protected LoadingErrorMvvmBinding(Object _bindingComponent, View _root, int _localFieldCount, Button retryButton, ImageView errorIcon, TextView errorText, LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.retryButton = retryButton;
        this.errorIcon = errorIcon;
        this.errorText = errorText;
        this.rootLayout = rootLayout;
    }

    @Nullable
    public ReplyCommand getCommand() {
        return mCommand;
    }

    /**
     * Implementations store the command and schedule a rebind of the button's click handler.
     */
    public abstract void setCommand(@Nullable ReplyCommand command);

    @Nullable
    public NetworkErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * Implementations store the value and schedule a rebind of every view that shows error data.
     */
    public abstract void setErrorInfo(@Nullable NetworkErrorInfo errorInfo);

    /**
     * Inflates the layout into root, attaching it only when attachToRoot is true, using the
     * default binding component.
     */
    @NonNull
    public static LoadingErrorMvvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LoadingErrorMvvmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view that was already inflated from loading_error_mvvm instead of inflating a new
     * one.
     */
    public static LoadingErrorMvvmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoadingErrorMvvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (LoadingErrorMvvmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.loading_error_mvvm, root, attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static LoadingErrorMvvmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        return (LoadingErrorMvvmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.loading_error_mvvm, null, false, _bindingComponent);
    }

    @Deprecated
    public static LoadingErrorMvvmBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
        return (LoadingErrorMvvmBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.loading_error_mvvm);
    }
}
