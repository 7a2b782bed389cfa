/*
 * Wires the reward points layout to its view handles and binds no data of its own. The public
 * constructor has mapBindings collect 19 views. The private constructor passes them to
 * FragmentRewardPointsBinding in its parameter order, keeps the root ConstraintLayout, and calls
 * invalidateAll to schedule one pass. With no observable fields and no stored variable, that pass
 * only clears mDirtyFlags, so hasPendingBindings turns false afterwards and stays so until
 * invalidateAll runs again.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.R;

public class FragmentRewardPointsBindingImpl extends FragmentRewardPointsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 18 are found by view id; slot 0, the root, is not listed and is found through
        // its binding tag.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.reward_fragment_title, 2);
        sViewsWithIds.put(R.id.exit_button, 3);
        sViewsWithIds.put(R.id.iv_info, 4);
        sViewsWithIds.put(R.id.flag_img, 5);
        sViewsWithIds.put(R.id.layout_progress, 6);
        sViewsWithIds.put(R.id.tv_points_head, 7);
        sViewsWithIds.put(R.id.tv_points, 8);
        sViewsWithIds.put(R.id.progress_bar_points, 9);
        sViewsWithIds.put(R.id.tv_point_history_view, 10);
        sViewsWithIds.put(R.id.tv_redeem_point, 11);
        sViewsWithIds.put(R.id.tv_total_points, 12);
        sViewsWithIds.put(R.id.layout_actions, 13);
        sViewsWithIds.put(R.id.tv_how_to_earn_points, 14);
        sViewsWithIds.put(R.id.tv_earned_badges, 15);
        sViewsWithIds.put(R.id.earn_badge_swipe_refresh, 16);
        sViewsWithIds.put(R.id.recycler_view_points, 17);
        sViewsWithIds.put(R.id.bt_redeem_points, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRewardPointsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is one slot for each index 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentRewardPointsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable-field slots, so no field is ever registered and onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[18]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // The root is kept only here, since the superclass has no field for it; its marker tag is
        // then cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x1 and schedules the pass that clears it again.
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
        // With no registered fields there is never a change to record, so this always returns
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, because no view here takes its value from a
            // variable or a field.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
