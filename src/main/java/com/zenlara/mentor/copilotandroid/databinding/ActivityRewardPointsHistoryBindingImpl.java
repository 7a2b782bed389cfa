/*
 * Builds the activity_reward_points_history binding from an inflated root. mapBindings fills a
 * ten-slot array: slots 1 to 9 go to the parent's view fields, and slot 0 keeps the root
 * LinearLayout privately. The constructor ends with invalidateAll, which requests a rebind.
 * executeBindings then only clears the dirty flag.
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
public class ActivityRewardPointsHistoryBindingImpl extends ActivityRewardPointsHistoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // toolbar takes slot 1. The slots follow the order listed here, not the alphabetical order
        // of the parent's fields.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tab_points_history, 2);
        sViewsWithIds.put(R.id.tab_redemption_history, 3);
        sViewsWithIds.put(R.id.history_redemption_title, 4);
        sViewsWithIds.put(R.id.tv_head_accomplishment, 5);
        sViewsWithIds.put(R.id.tv_head_date, 6);
        sViewsWithIds.put(R.id.tv_head_points, 7);
        sViewsWithIds.put(R.id.reward_point_swipe_refresh, 8);
        sViewsWithIds.put(R.id.recycler_view_reward_points, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRewardPointsHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus nine ids, the highest being 9 for recycler_view_reward_points.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityRewardPointsHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked case: bindings[4] is history_redemption_title and becomes the first parameter,
        // historyRedemptionTitle, while bindings[1] is passed sixth as toolbar. A cast that does
        // not match the layout's view type throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's tag after mapping, then setRootTag ties this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with bit 0; any nonzero value reads as
                // pending.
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
        // Stores nothing and returns true for any id and value.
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
            // No view is updated. After this, hasPendingBindings returns false until invalidateAll
            // sets the bit again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
