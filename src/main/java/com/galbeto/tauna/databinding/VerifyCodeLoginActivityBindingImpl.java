/*
 * Binds the verify-code login layout, which has no data variables. The constructor collects six
 * views, hands five of them to the parent as its public fields and keeps the root LinearLayout
 * privately. The only dirty bit, 0x1, is set by invalidateAll and cleared by executeBindings,
 * which pushes nothing into the views. Rebinding here therefore only resets the flag.
 */
package com.galbeto.tauna.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class VerifyCodeLoginActivityBindingImpl extends VerifyCodeLoginActivityBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view id to its slot in the bindings array; the constructor casts slots 1
        // to 5, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.galbeto.tauna.R.id.tool_bar, 1);
        sViewsWithIds.put(com.galbeto.tauna.R.id.first_edit_text, 2);
        sViewsWithIds.put(com.galbeto.tauna.R.id.second_edit_text, 3);
        sViewsWithIds.put(com.galbeto.tauna.R.id.image_view, 4);
        sViewsWithIds.put(com.galbeto.tauna.R.id.button, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VerifyCodeLoginActivityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 for the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VerifyCodeLoginActivityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: button is slot 5,
        // toolbar 1, first edit text 2, image view 4 and second edit text 3.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (com.galbeto.tauna.widget.CommonToolBar) bindings[1]
            , (com.galbeto.fauna.widget.FaunaEditText) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.galbeto.fauna.widget.FaunaEditText) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, which matches the 0 local field count passed to super.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is cleared, so hasPendingBindings returns false until invalidateAll
            // runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
