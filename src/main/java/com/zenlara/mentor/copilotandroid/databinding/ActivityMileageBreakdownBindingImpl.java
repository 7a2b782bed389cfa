/*
 * Resolves the root and the eleven views with ids in activity_mileage_breakdown through
 * mapBindings and passes them to the superclass. Nothing is observed, so executeBindings only
 * clears the dirty bit that invalidateAll sets and hasPendingBindings reads.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.R;

/**
 * This layout declares no variables or observables, so the binding only exposes view references.
 * Its single dirty bit tracks invalidateAll.
 */
public class ActivityMileageBreakdownBindingImpl extends ActivityMileageBreakdownBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.miles_counter, 2);
        sViewsWithIds.put(R.id.share_button, 3);
        sViewsWithIds.put(R.id.tab_view, 4);
        sViewsWithIds.put(R.id.driver_icon, 5);
        sViewsWithIds.put(R.id.personal_icon, 6);
        sViewsWithIds.put(R.id.passenger_icon, 7);
        sViewsWithIds.put(R.id.trip_type_text, 8);
        sViewsWithIds.put(R.id.trip_type_filter, 9);
        sViewsWithIds.put(R.id.swipe_refresh, 10);
        // Slot 0 is the root, so the eleven ids take slots 1 to 11 and the array size below is 12.
        sViewsWithIds.put(R.id.recycler_view, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMileageBreakdownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityMileageBreakdownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow alphabetical field order, not slot order: bindings[5], the driver icon,
        // is second. Each cast must match the layout's view type, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Swaps the all-ones starting flags for the single bit and schedules the first rebind.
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
            // Returns true for every id without storing anything.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the bit is all a rebind does; hasPendingBindings then reports false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
