/*
 * Concrete binding for find_password_activity. Construction maps the layout into a twelve-slot
 * array and passes eight views up to the parent in the parent's parameter order. Slots 0 to 3, the
 * containers without ids, are kept in private fields. There is no observed data, so the rebind
 * cycle only sets and clears a dirty flag.
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbeto.tauna.R;
import com.galbeto.tauna.widget.CommonToolBar;

public class FindPasswordActivityBindingImpl extends FindPasswordActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids, some written as R constants and some as integer literals. Each value
        // is the slot that mapBindings fills with the view carrying that id. The literal keys land
        // in slots 5, 7, 9 and 10, which are the three edit fields and the image.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 4);
        sViewsWithIds.put(2131297037, 5);
        sViewsWithIds.put(R.id.textView6, 6);
        sViewsWithIds.put(2131297040, 7);
        sViewsWithIds.put(R.id.textView7, 8);
        sViewsWithIds.put(2131297053, 9);
        sViewsWithIds.put(2131297052, 10);
        sViewsWithIds.put(R.id.button, 11);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    private final LinearLayout mboundView3;

    public FindPasswordActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots in all: 0 to 3 are containers, and 4 to 11 come from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FindPasswordActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked out of order to fit the parent: button 11, hint 6, title 8, toolbar 4,
        // first edit 5, second edit 7, image 10, third edit 9.
        super(bindingComponent, root, 0
            , (Button) bindings[11]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            , (CommonToolBar) bindings[4]
            , (EditText) bindings[5]
            , (EditText) bindings[7]
            , (ImageView) bindings[10]
            , (EditText) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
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

    /**
     * Stores nothing and reports success for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There is nothing to push into views, so this only marks the binding clean.
     * hasPendingBindings then returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
