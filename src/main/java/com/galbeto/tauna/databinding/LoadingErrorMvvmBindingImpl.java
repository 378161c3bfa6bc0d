/*
 * Concrete loading-error binding that copies NetworkErrorInfo fields and a ReplyCommand onto five
 * views. mDirtyFlags records what changed: 0x1 for the command, 0x2 for the error info, and 0x4
 * for a full invalidation. Each setter sets its bit under the instance lock and requests a rebind;
 * executeBindings later takes a snapshot of the flags, clears them, and updates only the views
 * whose masks match. The error views are refreshed under mask 0x6 and the retry click handler
 * under mask 0x5, so invalidateAll refreshes both groups.
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.fauna.mvvmtool.bindingadapter.imageview.ViewBindingAdapter;
import com.galbeto.fauna.mvvmtool.command.ReplyCommand;
import com.galbeto.tauna.R;
import com.galbeto.tauna.api.entity.NetworkErrorInfo;

public class LoadingErrorMvvmBindingImpl extends LoadingErrorMvvmBinding  {

    /**
     * No included layouts and no views found by id alone; all five views are located through their
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Badge image kept private to this class; it shows errorInfo.errorIconRes, and only when that
     * value is non-null.
     */
    @NonNull
    private final ImageView errorBadge;

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces this with 0x4 before
     * any binding runs.
     */
    private long mDirtyFlags = -1L;

    public LoadingErrorMvvmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the five tagged views into an array indexed 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Array order is 0 rootLayout, 1 errorIcon, 2 errorBadge, 3 errorText, 4 retryButton; the
     * casts depend on this order.
     */
    private LoadingErrorMvvmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[0]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.retryButton.setTag(null);
        this.errorIcon.setTag(null);
        this.errorText.setTag(null);
        this.rootLayout.setTag(null);

        errorBadge = ((ImageView) bindings[2]);
        this.errorBadge.setTag(null);

        setRootTag(root);
        // Sets the dirty flags so that the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns the value instead of ORing it, because 0x4 alone already satisfies both
            // masks, 0x6 and 0x5.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable ids 3 and 5 are accepted; any other id returns false, and a value of the
        // wrong type fails its cast.
        boolean variableSet = true;
        // 3: command, 5: errorInfo
        if (3 == variableId) {
            setCommand((ReplyCommand) variable);
        }
        else if (5 == variableId) {
            setErrorInfo((NetworkErrorInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCommand(@Nullable ReplyCommand command) {
        this.mCommand = command;
        synchronized(this) {
            // Bit 0x1 feeds only mask 0x5, so changing the command leaves the error views
            // untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setErrorInfo(@Nullable NetworkErrorInfo errorInfo) {
        this.mErrorInfo = errorInfo;
        synchronized(this) {
            // Bit 0x2 feeds only mask 0x6, so changing the error info does not reattach the click
            // handler.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setter that runs during this pass sets
        // its bit for the next pass and that bit is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReplyCommand command = mCommand;
        NetworkErrorInfo errorInfo = mErrorInfo;

        java.lang.String errorInfoBtnText = null;
        java.lang.String errorInfoErrorText = null;
        java.lang.Integer errorInfoErrorIconRes = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxErrorInfoIsError = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxErrorInfoShowView = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconResJavaLangObjectNull = false;
        Drawable errorInfoIsErrorDrawable = null;
        int errorInfoShowViewViewGONEViewVISIBLE = 0;
        int errorInfoErrorIconResViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconRes = 0;
        int errorInfoErrorIconResViewGONEViewVISIBLE = 0;
        java.lang.Boolean errorInfoIsError = null;
        java.lang.Boolean errorInfoShowView = null;

        // Runs when the error info changed or everything was invalidated.
        if ((dirtyFlags & 0x6L) != 0) {

                // When errorInfo is null every field stays null, and safeUnbox gives 0 or false.
                // The result is root GONE, errorIcon VISIBLE with ico_network, and the badge GONE.
                if (errorInfo != null) {
                    // read errorInfo.btnText
                    errorInfoBtnText = errorInfo.btnText;
                    // read errorInfo.errorText
                    errorInfoErrorText = errorInfo.errorText;
                    // read errorInfo.errorIconRes
                    errorInfoErrorIconRes = errorInfo.errorIconRes;
                    // read errorInfo.isError
                    errorInfoIsError = errorInfo.isError;
                    // read errorInfo.showView
                    errorInfoShowView = errorInfo.showView;
                }


                // read ViewDataBinding.safeUnbox(errorInfo.errorIconRes)
                androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconRes = ViewDataBinding.safeUnbox(errorInfoErrorIconRes);
                // read (errorInfo.errorIconRes) == (null)
                androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconResJavaLangObjectNull = (errorInfoErrorIconRes) == (null);
                // read ViewDataBinding.safeUnbox(errorInfo.isError)
                androidxDatabindingViewDataBindingSafeUnboxErrorInfoIsError = ViewDataBinding.safeUnbox(errorInfoIsError);
                // read ViewDataBinding.safeUnbox(errorInfo.showView)
                androidxDatabindingViewDataBindingSafeUnboxErrorInfoShowView = ViewDataBinding.safeUnbox(errorInfoShowView);
            // The null test on errorIconRes decides which image shows. A null value makes
            // errorIcon VISIBLE and the badge GONE; a non-null value does the reverse, so exactly
            // one of the two is ever visible.
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconResJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
            // isError picks the errorIcon drawable: true selects ico_error, while false or null
            // selects ico_network.
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxErrorInfoIsError) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // showView controls the whole root layout: true makes it VISIBLE, while false or null
            // makes it GONE.
            if((dirtyFlags & 0x6L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxErrorInfoShowView) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read ((errorInfo.errorIconRes) == (null)) ? (View.GONE) : (View.VISIBLE)
                errorInfoErrorIconResViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconResJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE);
                // read ((errorInfo.errorIconRes) == (null)) ? (View.VISIBLE) : (View.GONE)
                errorInfoErrorIconResViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconResJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE);
                // read (errorInfo.isError) ? (@drawable/ico_error) : (@drawable/ico_network)
                errorInfoIsErrorDrawable = (androidxDatabindingViewDataBindingSafeUnboxErrorInfoIsError) ? (ViewDataBinding.getDrawableFromResource(errorIcon, R.drawable.ico_error)) : (ViewDataBinding.getDrawableFromResource(errorIcon, R.drawable.ico_network));
                // read (errorInfo.showView) ? (View.VISIBLE) : (View.GONE)
                errorInfoShowViewViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxErrorInfoShowView) ? (View.VISIBLE) : (View.GONE);
        }
        // Error text, button label, drawables and visibilities are all written together, so a
        // single new errorInfo fully replaces the previous state.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.retryButton, errorInfoBtnText);
            ImageViewBindingAdapter.setImageDrawable(this.errorIcon, errorInfoIsErrorDrawable);
            this.errorIcon.setVisibility(errorInfoErrorIconResViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.errorText, errorInfoErrorText);
            this.rootLayout.setVisibility(errorInfoShowViewViewGONEViewVISIBLE);
            // The unboxed resource is 0 when errorIconRes is null, but in that case the badge has
            // just been set to GONE.
            ViewBindingAdapter.setImageResource(this.errorBadge, androidxDatabindingViewDataBindingSafeUnboxErrorInfoErrorIconRes);
            this.errorBadge.setVisibility(errorInfoErrorIconResViewVISIBLEViewGONE);
        }
        // Mask 0x5: the command was set or everything was invalidated; a null command is passed on
        // as is.
        if ((dirtyFlags & 0x5L) != 0) {
            com.galbeto.fauna.mvvmtool.bindingadapter.view.ViewBindingAdapter.clickCommand(this.retryButton, command);
        }
    }

    /**
     * No observable fields are registered (the local field count is 0), so there is never a field
     * change to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
