/*
 * Implements the rewards help binding for a layout with no variables, so its only work is to
 * locate the views once and keep the dirty flag consistent. The constructor maps ids to array
 * slots, hands the typed views to the parent and then calls invalidateAll. executeBindings just
 * clears the flag, because there are no expressions to evaluate.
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
public class ActivityRewardsHelpBindingImpl extends ActivityRewardsHelpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array. Slot 0 is reserved for the root, so
        // these run from 1 to 7 and mapBindings needs an array of 8.
        sViewsWithIds.put(R.id.reward_help_container, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
        sViewsWithIds.put(R.id.dot1, 3);
        sViewsWithIds.put(R.id.dot2, 4);
        sViewsWithIds.put(R.id.dot3, 5);
        sViewsWithIds.put(R.id.dot4, 6);
        sViewsWithIds.put(R.id.dot5, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRewardsHelpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 must be one more than the highest slot in sViewsWithIds; otherwise the lookup for
        // dot5 at slot 7 would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityRewardsHelpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the dots first, which differs from slot order, so each cast picks its
        // slot by index. 0 local fields are passed because nothing is observed.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the layout marker tag on the root that mapBindings has already read, before
        // setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starting dirty makes hasPendingBindings return true until the first executeBindings pass
        // has run.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
