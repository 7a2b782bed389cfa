/*
 * Applies a CoachingSessionPageNameViewModel to the page name item. vm.show controls whether the
 * root is visible, vm.label supplies the text and vm.labelColor supplies the text color.
 * Construction gathers the root and the label from the inflated tree, saves the label's starting
 * colors and schedules a first binding. setVm and field changes only raise the dirty bit and ask
 * for a rebind. executeBindings then clears the bit under the lock, re-registers on the current
 * vm's fields and writes the three values.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.content.res.ColorStateList;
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
public class CoachingSessionElementPageNameItemBindingImpl extends CoachingSessionElementPageNameItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Puts the view with id label into slot 1 of the bindings array; slot 0 holds the root.
        sViewsWithIds.put(R.id.label, 1);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The label's colors from inflation, restored when there is no vm or vm.labelColor holds null.
     */
    @NonNull
    private final ColorStateList mDefaultLabelColors;

    public CoachingSessionElementPageNameItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A two-slot array: the root at index 0 and the label at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementPageNameItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots, one for each registration 0 to 2 in executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Taken before any binding has run, so these are the layout's colors and not a vm's.
        this.mDefaultLabelColors = this.label.getTextColors();
        setRootTag(root);
        // Schedules the first pass even without setVm; with no vm the root is set to GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment also replaces the all-ones start value with the single bit in
                // use.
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
            // Anything other than null or a CoachingSessionPageNameViewModel makes this cast throw
            // ClassCastException.
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionPageNameViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionPageNameViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the @Bindable vm property, id 1, ahead of the rebind request.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Returns true whatever field changed, so every registered change leads to a rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change that lands while the views are updated raises
            // the bit again and produces another pass.
            mDirtyFlags = 0;
        }
        com.zenlara.mentor.coaching.viewmodel.CoachingSessionPageNameViewModel vm = mVm;
        // Moves the listeners onto the current vm's fields; null for a slot removes its listener,
        // so a replaced vm stops causing rebinds.
        updateRegistration(0, vm != null ? vm.show : null);
        updateRegistration(1, vm != null ? vm.label : null);
        updateRegistration(2, vm != null ? vm.labelColor : null);
        // Example: a vm whose show holds null unboxes to false, so the root becomes GONE.
        boolean show = vm != null && safeUnbox(vm.show.get());
        this.mboundView0.setVisibility(show ? View.VISIBLE : View.GONE);
        com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, show);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, vm != null ? vm.label.get() : null);
        // While labelColor is non-null it wins; when it goes back to null, the else branch
        // reapplies the saved colors.
        if (vm != null && vm.labelColor.get() != null) {
            this.label.setTextColor(vm.labelColor.get());
        } else {
            this.label.setTextColor(mDefaultLabelColors);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm, or any field of vm
    flag mapping end*/
}
