/*
 * Concrete login binding that pushes LoginViewModel state into the views and writes user edits
 * back into the model. mDirtyFlags bits are 0x1 style.enabled, 0x2 name, 0x4 style.visibility, 0x8
 * password, 0x10 viewModel and 0x20 full invalidation. The four observables are registered as
 * local fields 0 to 3; a change to one of them comes back through onFieldChange, which sets the
 * matching bit. executeBindings then re-reads only the affected values. The two inverse listeners
 * send EditText edits back into viewModel.name and viewModel.password.
 */
package com.galbeto.tauna.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbeto.fauna.mvvmtool.bindingadapter.view.ViewBindingAdapter;
import com.galbeto.fauna.mvvmtool.command.ReplyCommand;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.login.viewModel.LoginViewModel;
import com.galbeto.tauna.widget.CommonToolBar;

import kotlin.Unit;

public class LoginActivityBindingImpl extends LoginActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views that have no bound expression, given array slots 9 to 13 after the tagged
     * views at 0 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Runs on every text change in nameEdit. It reads mViewModel at that moment rather than
     * capturing it, so a later setViewModel is picked up. It does nothing if the model or its name
     * field is null. Setting the field fires onChangeViewModelName, which marks 0x2 so the text is
     * bound back.
     */
    private InverseBindingListener nameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into viewModel.name
            java.lang.String nameEditText = TextViewBindingAdapter.getTextString(nameEdit);
            // localize variables for thread safety
            // viewModel
            LoginViewModel viewModel = LoginActivityBindingImpl.this.mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.name
            ObservableField<java.lang.String> viewModelName = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelName = viewModel.getName();

                boolean viewModelNameJavaLangObjectNull = false;

                viewModelNameJavaLangObjectNull = (viewModelName) != (null);
                if (viewModelNameJavaLangObjectNull) {

                    viewModelName.set(nameEditText);
                }
            }
        }
    };
    /**
     * Same flow as nameListener but for passwordEdit and viewModel.password, which triggers bit
     * 0x8 through onChangeViewModelPassword.
     */
    private InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into viewModel.password
            java.lang.String passwordEditText = TextViewBindingAdapter.getTextString(passwordEdit);
            // localize variables for thread safety
            // viewModel
            LoginViewModel viewModel = LoginActivityBindingImpl.this.mViewModel;
            // viewModel.password
            ObservableField<java.lang.String> viewModelPassword = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelPassword = viewModel.getPassword();

                boolean viewModelPasswordJavaLangObjectNull = false;

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {

                    viewModelPassword.set(passwordEditText);
                }
            }
        }
    };

    /**
     * Starts fully set; the constructor's invalidateAll then replaces it with 0x20.
     */
    private long mDirtyFlags = -1L;

    static {
        // These slot numbers must match the casts in the private constructor.
        sViewsWithIds.put(R.id.top_space, 9);
        sViewsWithIds.put(R.id.scroll_view, 10);
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(R.id.pre_name_text, 12);
        sViewsWithIds.put(R.id.pre_password_text, 13);
    }

    public LoginActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots in total: nine tagged views plus the five id-only views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 matches the updateRegistration ids 0 to 3 used in
        // executeBindings.
        super(bindingComponent, root, 4
            , (LinearLayout) bindings[11]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[0]
            , (ScrollView) bindings[10]
            , (CommonToolBar) bindings[9]
            , (RelativeLayout) bindings[3]
            , (EditText) bindings[2]
            , (EditText) bindings[4]
            , (TextView) bindings[5]
            );
        // Only the nine tagged views carry binding tags to clear; the id-only views are left
        // untouched.
        this.registerButton.setTag(null);
        this.loginPanel.setTag(null);
        this.loginButton.setTag(null);
        this.forgetButton.setTag(null);
        this.formContainer.setTag(null);
        this.visibilityLayout.setTag(null);
        this.nameEdit.setTag(null);
        this.passwordEdit.setTag(null);
        this.protocolText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set while this pass runs are kept for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel viewModel = mViewModel;
        boolean viewModelStyleEnabledGet = false;
        ObservableBoolean viewModelStyleEnabled = null;
        ReplyCommand<Unit> viewModelRegisterClick = null;
        ReplyCommand<Unit> viewModelForgetClick = null;
        ReplyCommand<Unit> viewModelProtocolClick = null;
        ReplyCommand<Unit> viewModelLoginClick = null;
        java.lang.String viewModelNameGet = null;
        ObservableInt viewModelStyleVisibility = null;
        int viewModelStyleVisibilityGet = 0;
        ReplyCommand<Editable> viewModelNameGetChangeCommand = null;
        ObservableField<java.lang.String> viewModelName = null;
        ReplyCommand<Unit> viewModelVisibilityClick = null;
        java.lang.String viewModelPasswordGet = null;
        ObservableField<java.lang.String> viewModelPassword = null;
        LoginViewModel.ViewStyle viewModelStyle = null;

        // Mask 0x3f is any bit at all; each nested block then narrows down to the values it needs.
        if ((dirtyFlags & 0x3fL) != 0) {

            // The commands are plain, unobserved properties, so they are re-read only when the
            // view model is replaced (0x10) or everything is invalidated (0x20).
            if ((dirtyFlags & 0x30L) != 0) {

                if (viewModel != null) {
                    // read viewModel.visibilityClick
                    viewModelVisibilityClick = viewModel.getVisibilityClick();
                    // read viewModel.forgetClick
                    viewModelForgetClick = viewModel.getForgetClick();
                    // read viewModel.protocolClick
                    viewModelProtocolClick = viewModel.getProtocolClick();
                    // read viewModel.loginClick
                    viewModelLoginClick = viewModel.getLoginClick();
                    // read viewModel.nameChangeCommand
                    viewModelNameGetChangeCommand = viewModel.getNameChangeCommand();
                    // read viewModel.registerClick
                    viewModelRegisterClick = viewModel.getRegisterClick();
                }
            }
            // Mask 0x35: style is needed when enabled (0x1) or visibility (0x4) changed, or when
            // the model or everything changed.
            if ((dirtyFlags & 0x35L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.style
                        viewModelStyle = viewModel.getStyle();
                    }

                    if ((dirtyFlags & 0x31L) != 0) {

                        if (viewModelStyle != null) {
                            // read viewModel.style.enabled
                            viewModelStyleEnabled = viewModelStyle.getEnabled();
                        }
                        // Moves the listener onto the current enabled observable, or drops it when
                        // the observable is null, so that later changes report as local field 0
                        // and bit 0x1.
                        updateRegistration(0, viewModelStyleEnabled);

                        if (viewModelStyleEnabled != null) {
                            // read viewModel.style.enabled.get()
                            viewModelStyleEnabledGet = viewModelStyleEnabled.get();
                        }
                    }
                    if ((dirtyFlags & 0x34L) != 0) {

                        if (viewModelStyle != null) {
                            // read viewModel.style.visibility
                            viewModelStyleVisibility = viewModelStyle.getVisibility();
                        }
                        // Registers the visibility observable as local field 2, which maps to bit
                        // 0x4.
                        updateRegistration(2, viewModelStyleVisibility);

                        if (viewModelStyleVisibility != null) {
                            // read viewModel.style.visibility.get()
                            viewModelStyleVisibilityGet = viewModelStyleVisibility.get();
                        }
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.name
                        viewModelName = viewModel.getName();
                    }
                    // Registers name as local field 1, which maps to bit 0x2; the registration is
                    // redone whenever the model is replaced.
                    updateRegistration(1, viewModelName);


                    if (viewModelName != null) {
                        // read viewModel.name.get()
                        viewModelNameGet = viewModelName.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    // Registers password as local field 3, which maps to bit 0x8.
                    updateRegistration(3, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet = viewModelPassword.get();
                    }
            }
        }
        // Connects every click command. Pressing the editor action in passwordEdit fires the same
        // login command as the login button.
        if ((dirtyFlags & 0x30L) != 0) {
            ViewBindingAdapter.clickCommand(this.registerButton, viewModelRegisterClick);
            ViewBindingAdapter.clickCommand(this.loginButton, viewModelLoginClick);
            ViewBindingAdapter.clickCommand(this.forgetButton, viewModelForgetClick);
            ViewBindingAdapter.clickCommand(this.visibilityLayout, viewModelVisibilityClick);
            com.galbeto.fauna.mvvmtool.bindingadapter.edittext.ViewBindingAdapter.textChangedCommand(this.nameEdit, null, null, viewModelNameGetChangeCommand);
            com.galbeto.fauna.mvvmtool.bindingadapter.edittext.ViewBindingAdapter.editorActionCommand(this.passwordEdit, viewModelLoginClick);
            ViewBindingAdapter.clickCommand(this.protocolText, viewModelProtocolClick);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The button is disabled when the model, its style or enabled is null, because the
            // local copy defaults to false.
            this.loginButton.setEnabled(viewModelStyleEnabledGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // A missing style or visibility leaves the value at 0, which is View.VISIBLE.
            this.visibilityLayout.setVisibility(viewModelStyleVisibilityGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Writes the model's name into the field; this path also runs after nameListener
            // stores an edit.
            TextViewBindingAdapter.setText(this.nameEdit, viewModelNameGet);
        }
        // Only a full invalidation attaches the watchers. The listeners are fields that look up
        // mViewModel themselves, so replacing the model does not require reattaching them.
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, nameListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.passwordEdit, viewModelPasswordGet);
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 falls inside every mask used in executeBindings, so the next pass refreshes all
            // views and attaches the text watchers.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.galbeto.tauna.activity.login.viewModel.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 refreshes everything derived from the model except the text watchers, which
            // only 0x20 attaches.
            mDirtyFlags |= 0x10L;
        }
        // 24 is the variable id that setVariable also accepts.
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 24: viewModel
        if (24 == variableId) {
            setViewModel((com.galbeto.tauna.activity.login.viewModel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration; unknown ids return false and
        // schedule nothing.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelStyleEnabled((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelName((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelStyleVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelPassword((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelStyleEnabled(ObservableBoolean viewModelStyleEnabled, int fieldId) {
        // fieldId 0 means the whole observable changed. Returning true tells ViewDataBinding to
        // schedule a rebind for the bit just set.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelName(ObservableField<java.lang.String> viewModelName, int fieldId) {
        // A name change marks 0x2, so only nameEdit's text is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelStyleVisibility(ObservableInt viewModelStyleVisibility, int fieldId) {
        // A visibility change marks 0x4, so only visibilityLayout is updated.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPassword(ObservableField<java.lang.String> viewModelPassword, int fieldId) {
        // A password change marks 0x8, so only passwordEdit's text is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

}
