/*
 * Declares the typed binding for the progress_layout_mvvm layout: one container LinearLayout plus
 * two bindable values, a ReplyCommand and a nullable Integer visibility, whose setters a subclass
 * must implement. The static inflate and bind helpers all resolve to that one layout id. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads that take one, and the result is cast to this type.
 */
package com.galbeto.tauna.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galbeto.tauna.R;

public abstract class ProgressLayoutMvvmBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout container;
    @Bindable
    protected com.galbeto.fauna.mvvmtool.command.ReplyCommand mCommand;
    /**
     * Boxed so it can be null; the implementation unboxes null as 0, which is VISIBLE.
     */
    @Bindable
    protected java.lang.Integer mVisibility;

    /**
     * localFieldCount is the number of observable fields to track and goes straight to
     * ViewDataBinding; the implementation passes 0.
     */
    protected ProgressLayoutMvvmBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout container
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }
    public abstract void setCommand(@Nullable com.galbeto.fauna.mvvmtool.command.ReplyCommand Command);
    @Nullable
    public com.galbeto.fauna.mvvmtool.command.ReplyCommand getCommand() {
        return mCommand;
    }
    public abstract void setVisibility(@Nullable java.lang.Integer Visibility);
    @Nullable
    public java.lang.Integer getVisibility() {
        return mVisibility;
    }
    /**
     * When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static ProgressLayoutMvvmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ProgressLayoutMvvmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ProgressLayoutMvvmBinding)inflateInternal(inflater, R.layout.progress_layout_mvvm, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the layout's root view gets no parent layout parameters.
     */
    @NonNull
    public static ProgressLayoutMvvmBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ProgressLayoutMvvmBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ProgressLayoutMvvmBinding)inflateInternal(inflater, R.layout.progress_layout_mvvm, null, false, bindingComponent);
    }
    /**
     * Expects a view already inflated from progress_layout_mvvm, since the result is cast to this
     * type.
     */
    public static ProgressLayoutMvvmBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ProgressLayoutMvvmBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (ProgressLayoutMvvmBinding)bind(bindingComponent, view, R.layout.progress_layout_mvvm);
    }
}
