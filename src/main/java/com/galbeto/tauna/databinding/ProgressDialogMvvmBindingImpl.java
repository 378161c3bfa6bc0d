/*
 * Binds a progress layout whose root LinearLayout is shown or hidden by a nullable Boolean and
 * hooked to a ReplyCommand through ViewBindingAdapter.click. Each setter stores its value, sets a
 * dirty bit (0x1 for showing, 0x2 for command) and requests a rebind, while invalidateAll sets
 * 0x4, which both update masks include. executeBindings reads and clears the bits under the object
 * lock and applies only the parts whose bits were set, so visibility and the click hookup refresh
 * independently.
 */
package com.galbeto.tauna.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galbeto.fauna.mvvmtool.bindingadapter.view.ViewBindingAdapter;

public class ProgressDialogMvvmBindingImpl extends ProgressDialogMvvmBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public ProgressDialogMvvmBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects a single slot, index 0, which is the root LinearLayout, because
        // there are no includes and no id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ProgressDialogMvvmBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        // The tag is cleared once mapBindings has found the view, and setRootTag links the root to
        // this binding; invalidateAll then queues the first full pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the bits rather than ORing them, and 0x4 alone is enough: masks 0x5
                // and 0x6 both contain it, so one pass rewrites both visibility and the click
                // binding.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll call until executeBindings zeroes the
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
        // Routes by numeric id, 4 to setShowing and 15 to setCommand; any other id returns false
        // and changes nothing, and a value of the wrong type fails the cast.
        if (4 == variableId) {
            setShowing((java.lang.Boolean) variable);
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
    public void setShowing(@Nullable java.lang.Boolean Showing) {
        this.mShowing = Showing;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the same id 4 that setVariable accepts, so property listeners see the change.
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
            // Copying and zeroing under one lock means a setter that runs during this pass marks
            // the flags again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showing = mShowing;
        com.galbeto.fauna.mvvmtool.command.ReplyCommand command = mCommand;
        int visibility = 0;
        boolean showingNotNull = false;
        // 0x5 matches a showing change or a full invalidation, so a command-only change (0x2)
        // leaves visibility untouched.
        if ((dirtyFlags & 0x5L) != 0) {
                showingNotNull = (showing) != (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(showingNotNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // read showing != null ? showing : false
                boolean showingValue = android.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(showingNotNull ? showing.booleanValue() : false));
            if((dirtyFlags & 0x5L) != 0) {
                if(showingValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // hidden (8 = GONE) unless showing is true
            if (!showingValue) {
                visibility = 8;
            }
        }
        // Example: setShowing(true) gives showingValue true and visibility stays 0 (VISIBLE),
        // while setShowing(false) or setShowing(null) gives 8.
        if ((dirtyFlags & 0x5L) != 0) {
            this.rootLayout.setVisibility(visibility);
        }
        // 0x6 matches a command change or a full invalidation, so the command is passed again even
        // when only invalidateAll ran.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.click(this.rootLayout, command);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
