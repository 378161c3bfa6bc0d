/*
 * Implements the progress layout binding: setVisibility and setCommand store a value, mark dirty
 * bit 0x1 or 0x2 and request a rebind, and executeBindings applies the marked parts to the
 * container LinearLayout. The Integer visibility is unboxed and passed straight to
 * View.setVisibility, and the command goes to ViewBindingAdapter.click together with the
 * container. invalidateAll sets 0x4, which both update masks include, so the constructor's call
 * makes the first pass apply both values.
 */
package com.galbeto.tauna.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galbeto.fauna.mvvmtool.bindingadapter.view.ViewBindingAdapter;

public class ProgressLayoutMvvmBindingImpl extends ProgressLayoutMvvmBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ProgressLayoutMvvmBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A single slot, bindings[0], holds the container, which is also the layout root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ProgressLayoutMvvmBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        // The tag is cleared once mapBindings has found the view; setRootTag then links root to
        // this binding before the first full pass is queued.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone reaches both update masks, 0x5 and 0x6, so every part is rewritten on
                // the next pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from a setter or invalidateAll call until executeBindings zeroes the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Here id 4 goes to setVisibility (in the dialog binding it goes to setShowing) and 15
        // goes to setCommand; other ids return false and change nothing.
        if (4 == variableId) {
            setVisibility((java.lang.Integer) variable);
        }
        else if (15 == variableId) {
            setCommand((com.galbeto.fauna.mvvmtool.command.ReplyCommand) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVisibility(@Nullable java.lang.Integer Visibility) {
        this.mVisibility = Visibility;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setCommand(@Nullable com.galbeto.fauna.mvvmtool.command.ReplyCommand Command) {
        this.mCommand = Command;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under one lock keeps a concurrent setter's bit for the
            // following pass.
            mDirtyFlags = 0;
        }
        java.lang.Integer visibility = mVisibility;
        com.galbeto.fauna.mvvmtool.command.ReplyCommand command = mCommand;
        // Example: setVisibility(8) makes the container GONE, and setVisibility(null) unboxes
        // through safeUnbox to 0, which is VISIBLE; a command-only change (0x2) skips this step.
        if ((dirtyFlags & 0x5L) != 0) {
            this.container.setVisibility(android.databinding.ViewDataBinding.safeUnbox(visibility));
        }
        // Runs on a command change or a full invalidation, and the command handed over may be
        // null.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.click(this.container, command);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
