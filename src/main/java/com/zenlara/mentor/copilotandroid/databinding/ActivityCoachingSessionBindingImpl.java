/*
 * Keeps the activity_coaching_session views in step with a CoachingSessionActivityViewModel.
 * setVm, invalidateAll and a change to any of the four observed fields all set the one dirty bit
 * and request a rebind. executeBindings then clears the bit, registers the four fields of the
 * current vm and rewrites every bound view from them. A null vm leaves the title empty, hides and
 * disables the save button, hides the progress bar and removes both click listeners.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.R;

/**
 * Any change of vm or of a field it registered marks the single dirty bit, and the next
 * rebind evaluates every expression again.
 */
public class ActivityCoachingSessionBindingImpl extends ActivityCoachingSessionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.save_button, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityCoachingSessionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityCoachingSessionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of observed-field slots, matching updateRegistration 0 to 3 below; slot 0
        // of bindings is the root, so five ids make the array of 6.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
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
        // Only variable id 1, vm, is accepted; other ids return false. A value of another type
        // throws ClassCastException in the cast.
        boolean variableSet = true;
        // variable id 1 is vm
        if (1 == variableId) {
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionActivityViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the vm property change to listeners, then requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            // One bit covers all four fields, so any change reruns every expression; returning
            // true has the base class schedule the rebind.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mVm once, so all expressions and both click lambdas use the same model even if
        // setVm runs meanwhile.
        com.zenlara.mentor.coaching.viewmodel.CoachingSessionActivityViewModel vm = mVm;
        // Registration follows the current vm: a new model's fields replace the old ones in slots
        // 0 to 3, and a null vm drops them, so a replaced model stops triggering rebinds.
        updateRegistration(0, vm != null ? vm.title : null);
        updateRegistration(1, vm != null ? vm.showProgressBar : null);
        updateRegistration(2, vm != null ? vm.disableSaveButton : null);
        updateRegistration(3, vm != null ? vm.showSaveButton : null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, vm != null ? vm.title.get() : null);
        this.progressBar.setVisibility(vm != null && safeUnbox(vm.showProgressBar.get()) ? View.VISIBLE : View.GONE);
        // safeUnbox maps a null Boolean to false, so disableSaveButton holding null leaves the
        // button enabled, while showSaveButton holding null hides it.
        this.saveButton.setEnabled(vm != null && !safeUnbox(vm.disableSaveButton.get()));
        this.saveButton.setVisibility(vm != null && safeUnbox(vm.showSaveButton.get()) ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every rebind and call the vm captured above; with no vm
        // they are removed.
        this.saveButton.setOnClickListener(vm == null ? null : v -> vm.saveButtonClicked());
        this.backButton.setOnClickListener(vm == null ? null : v -> vm.backButtonClicked());
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm, or any field of vm
    flag mapping end*/
}
