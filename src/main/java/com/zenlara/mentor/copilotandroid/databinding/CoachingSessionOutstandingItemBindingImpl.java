/*
 * Binds one outstanding coaching session row. A view model vm supplies an observable status and
 * coaching name, which executeBindings pushes into the status and coaching_name text views, and a
 * click on the root row calls vm.itemClicked(). setVm and observed field changes set the dirty bit
 * and request a rebind. executeBindings then registers both observables again, so that later
 * changes reach onFieldChange. All flag reads and writes go through synchronized(this), so the
 * setters and the binding pass see one consistent value.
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
public class CoachingSessionOutstandingItemBindingImpl extends CoachingSessionOutstandingItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array that mapBindings fills. Slot 0 is
        // the root, so the array needs 3 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status, 1);
        sViewsWithIds.put(R.id.coaching_name, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CoachingSessionOutstandingItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CoachingSessionOutstandingItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the count of observable slots, matching the two updateRegistration ids used
        // in executeBindings. The views go in as bindings[2] then bindings[1], which follows the
        // base constructor's parameter order rather than the slot order.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers run after super returns, so invalidateAll replaces the all-ones
        // initial value of mDirtyFlags with 0x1. It also schedules a first rebind before any vm is
        // set.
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
        // variable id 1 is vm
        if (1 == variableId) {
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionOutstandingItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionOutstandingItemViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 1 before scheduling the rebind. A null vm is accepted
        // and clears the views on the next pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. A change that arrives during this pass
            // sets the bit again and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlara.mentor.coaching.viewmodel.CoachingSessionOutstandingItemViewModel vm = mVm;
        // Registering again on each pass moves the listener to the new vm's observables, or drops
        // it when vm is null.
        updateRegistration(0, vm != null ? vm.status : null);
        updateRegistration(1, vm != null ? vm.coachingName : null);
        // If vm is null or status holds null, the status text is cleared. Otherwise the setStatus
        // adapter decides how the value is shown.
        if (vm != null && vm.status.get() != null) {
            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setStatus(this.status, vm.status.get());
        } else {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.status, null);
        }
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.coachingName, vm != null ? vm.coachingName.get() : null);
        // The lambda captures the local vm, so the listener keeps calling the view model bound at
        // this pass until the next rebind replaces it. A null vm removes the listener.
        this.mboundView0.setOnClickListener(vm == null ? null : v -> vm.itemClicked());
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm, or any field of vm
    flag mapping end*/
}
