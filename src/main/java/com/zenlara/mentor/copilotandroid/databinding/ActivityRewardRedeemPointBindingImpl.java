/*
 * Builds the activity_reward_redeem_point binding from an inflated root. mapBindings fills a
 * twenty-slot array: slots 1 to 19 go to the parent's view fields, and slot 0 keeps the root
 * LinearLayout privately. The constructor finishes with invalidateAll, which requests a rebind.
 * executeBindings then only resets the dirty flag, since there is nothing to write into views.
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
public class ActivityRewardRedeemPointBindingImpl extends ActivityRewardRedeemPointBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.tv_head, 2);
        sViewsWithIds.put(R.id.layout_page1, 3);
        // Slots run in the order listed: header views first, then the cards in 5 to 12, the result
        // section in 13 to 16, the second section in 17 and 18, and the progress bar in 19.
        sViewsWithIds.put(R.id.button_section, 4);
        sViewsWithIds.put(R.id.card_one, 5);
        sViewsWithIds.put(R.id.card_one_point_value, 6);
        sViewsWithIds.put(R.id.card_one_amount_value, 7);
        sViewsWithIds.put(R.id.card_one_amount_description, 8);
        sViewsWithIds.put(R.id.card_two, 9);
        sViewsWithIds.put(R.id.card_two_point_value, 10);
        sViewsWithIds.put(R.id.card_two_amount_value, 11);
        sViewsWithIds.put(R.id.card_two_amount_description, 12);
        sViewsWithIds.put(R.id.redeem_result_section, 13);
        sViewsWithIds.put(R.id.redeem_link_value, 14);
        sViewsWithIds.put(R.id.security_key_value, 15);
        sViewsWithIds.put(R.id.copy_icon, 16);
        sViewsWithIds.put(R.id.eco_lab_redeem_result_section, 17);
        sViewsWithIds.put(R.id.eco_lab_redeem_result_section_note, 18);
        sViewsWithIds.put(R.id.progress_circular, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRewardRedeemPointBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the root slot plus nineteen ids, the highest being 19 for progress_circular.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityRewardRedeemPointBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked case: bindings[4] is button_section and becomes buttonSection, the first
        // parameter, while bindings[8] goes third as cardOneAmountDescription. A cast that does
        // not match the layout's view type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag after mapping. setRootTag then links this binding to root so it
        // can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and requests a rebind, so hasPendingBindings is true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 replaces the all-ones start value; any nonzero value counts as pending.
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
            // Stores nothing and returns true for any id and value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields passed to the parent, there is no observable whose change could
        // be reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is touched. Clearing the flag makes hasPendingBindings return false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
