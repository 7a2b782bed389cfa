/*
 * Applies a CoachingSessionRadioButtonViewModel to the radio button item and watches six of its
 * observable fields: show, showError, label, labelColor, required and disabled. A change in any of
 * them, or a new vm from setVm, raises the dirty bit and requests a rebind. executeBindings then
 * rewrites the visibility, error background, label text and color, asterisk visibility and radio
 * group. options and optionsSelected are passed to the adapter without a registration of their own
 * in this class.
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
public class CoachingSessionElementRadioButtonItemBindingImpl extends CoachingSessionElementRadioButtonItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label, 1);
        sViewsWithIds.put(R.id.red_asterisk, 2);
        // Slot mapping: 1 is label, 2 is red_asterisk and 3 is radio_group; slot 0 is the root.
        sViewsWithIds.put(R.id.radio_group, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CoachingSessionElementRadioButtonItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementRadioButtonItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 observable slots, matching registrations 0 to 5 in executeBindings.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[1]
            , (android.widget.RadioGroup) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts a first pass. With no vm, the root is GONE, the background is null, the asterisk
        // is GONE and the group is left untouched.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment also replaces the all-ones start value with the one bit in use.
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
            // A value that is neither null nor a CoachingSessionRadioButtonViewModel makes this
            // cast throw ClassCastException.
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionRadioButtonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionRadioButtonViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the @Bindable vm property, id 1, before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Returns true for any field id, so each registered change leads to a rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are cleared under the lock, a change that arrives during the
            // updates raises the bit again and causes another pass.
            mDirtyFlags = 0;
        }
        com.zenlara.mentor.coaching.viewmodel.CoachingSessionRadioButtonViewModel vm = mVm;
        // Each slot index must stay below the count of 6 given to the superclass; passing null
        // removes the listener for that slot.
        updateRegistration(0, vm != null ? vm.show : null);
        updateRegistration(1, vm != null ? vm.showError : null);
        updateRegistration(2, vm != null ? vm.label : null);
        updateRegistration(3, vm != null ? vm.labelColor : null);
        updateRegistration(4, vm != null ? vm.required : null);
        updateRegistration(5, vm != null ? vm.disabled : null);
        // safeUnbox maps a null Boolean to false, so a null show hides the root.
        boolean show = vm != null && safeUnbox(vm.show.get());
        this.mboundView0.setVisibility(show ? View.VISIBLE : View.GONE);
        com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, show);
        // When showError is true, the red-stroke drawable becomes the background; false, null or
        // no vm sets the background to null.
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, vm != null && safeUnbox(vm.showError.get())
                ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView0.getContext(), R.drawable.round_corner_red_stroke) : null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, vm != null ? vm.label.get() : null);
        // The label's text color is changed only when labelColor holds a value.
        if (vm != null && vm.labelColor.get() != null) {
            this.label.setTextColor(vm.labelColor.get());
        }
        // Example: required holding true shows the asterisk, while false or null sets it to GONE.
        this.redAsterisk.setVisibility(vm != null && safeUnbox(vm.required.get()) ? View.VISIBLE : View.GONE);
        if (vm != null) {
            // disabled is unboxed first, so a null value reaches the adapter as false.
            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRadioButton(this.radioGroup, vm, vm.options, vm.optionsSelected, safeUnbox(vm.disabled.get()));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm, or any field of vm
    flag mapping end*/
}
