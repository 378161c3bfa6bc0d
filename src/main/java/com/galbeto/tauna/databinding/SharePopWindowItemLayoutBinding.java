/*
 * Declares the typed binding for the share_pop_window_item_layout layout. It has no view fields,
 * only one bindable ShareInfo value whose setter a subclass implements and whose getter returns
 * the stored reference, which may be null. The static inflate and bind helpers all resolve to that
 * one layout id and cast the result to this type, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one.
 */
package com.galbeto.tauna.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galbeto.tauna.R;
import com.galbeto.tauna.api.entity.ShareInfo;

public abstract class SharePopWindowItemLayoutBinding extends ViewDataBinding {
    @Bindable
    protected ShareInfo mShareInfo;

    /**
     * Takes no view arguments because the layout exposes no views by id; localFieldCount passes
     * straight through to ViewDataBinding.
     */
    protected SharePopWindowItemLayoutBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setShareInfo(@Nullable ShareInfo ShareInfo);
    @Nullable
    public ShareInfo getShareInfo() {
        return mShareInfo;
    }
    /**
     * When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static SharePopWindowItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static SharePopWindowItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (SharePopWindowItemLayoutBinding)inflateInternal(inflater, R.layout.share_pop_window_item_layout, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the item's root view gets no parent layout parameters.
     */
    @NonNull
    public static SharePopWindowItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static SharePopWindowItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (SharePopWindowItemLayoutBinding)inflateInternal(inflater, R.layout.share_pop_window_item_layout, null, false, bindingComponent);
    }
    /**
     * Expects a view already inflated from share_pop_window_item_layout, since the result is cast
     * to this type.
     */
    public static SharePopWindowItemLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SharePopWindowItemLayoutBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (SharePopWindowItemLayoutBinding)bind(bindingComponent, view, R.layout.share_pop_window_item_layout);
    }
}
