/*
 * Binds one share-popup row from a ShareInfo value: its click command goes to the LinearLayout,
 * its icon resource to the ImageView and its name to the TextView. setShareInfo stores the value,
 * sets dirty bit 0x1 and asks for a rebind, and invalidateAll sets bit 0x2. Later, executeBindings
 * takes and clears the flags under the object lock. When either bit is set, it reads the three
 * ShareInfo properties and pushes them to the views through binding adapters. A null ShareInfo
 * passes a null command, icon 0 and null text.
 */
package com.galbeto.tauna.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SharePopWindowItemLayoutBindingImpl extends SharePopWindowItemLayoutBinding {

    /**
     * Both are null because the layout has no included layouts and no id-mapped views, so
     * mapBindings finds the three bound views by itself.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public SharePopWindowItemLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 3 slots, and indexes 0 to 2 match the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SharePopWindowItemLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing each tag once the view is captured removes the marker mapBindings used to find
        // it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind pushes the current, possibly null, ShareInfo
        // into the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the invalidate-all flag, and executeBindings tests mask 0x3, so this
                // bit alone makes it read shareInfo again.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag means executeBindings still has work to do; the lock pairs with
            // the writers in invalidateAll and setShareInfo.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted, and a value of another type under that id throws
        // ClassCastException. Any other id returns false.
        if (1 == variableId) {
            setShareInfo((com.galbeto.tauna.api.entity.ShareInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareInfo(@Nullable com.galbeto.tauna.api.entity.ShareInfo ShareInfo) {
        this.mShareInfo = ShareInfo;
        synchronized(this) {
            // The field is written before the bit is set, so the next executeBindings sees both
            // the new value and the dirty flag.
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id that setVariable checks.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside ShareInfo is observed, so a change to an existing ShareInfo reaches the
        // views only after setShareInfo or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setShareInfo that races with this method
            // sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringShareInfoName = null;
        com.galbeto.fauna.mvvmtool.command.ReplyCommand shareInfoClickCommand = null;
        java.lang.Integer shareInfoIcon = null;
        com.galbeto.tauna.api.entity.ShareInfo shareInfo = mShareInfo;
        int androidDatabindingViewDataBindingSafeUnboxShareInfoIcon = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null shareInfo the locals stay null, and safeUnbox then turns the null
                // icon into 0.
                if (shareInfo != null) {
                    // read shareInfo.name
                    javaLangStringShareInfoName = shareInfo.getName();
                    // read shareInfo.clickCommand
                    shareInfoClickCommand = shareInfo.getClickCommand();
                    // read shareInfo.icon
                    shareInfoIcon = shareInfo.getIcon();
                }

                // read android.databinding.ViewDataBinding.safeUnbox(shareInfo.icon)
                androidDatabindingViewDataBindingSafeUnboxShareInfoIcon = android.databinding.ViewDataBinding.safeUnbox(shareInfoIcon);
        }
        // Views are updated only when bit 0x1 (shareInfo) or bit 0x2 (invalidate) was set.
        if ((dirtyFlags & 0x3L) != 0) {

            com.galbeto.fauna.mvvmtool.bindingadapter.view.ViewBindingAdapter.onClickCommand(this.mboundView0, shareInfoClickCommand);
            com.galbeto.fauna.mvvmtool.bindingadapter.imageview.ViewBindingAdapter.setImageResource(this.mboundView1, androidDatabindingViewDataBindingSafeUnboxShareInfoIcon);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, javaLangStringShareInfoName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
