/*
 * Builds the activity_redeem_point binding from an inflated root. mapBindings fills a fifteen-slot
 * array: the fourteen id'd views go to the parent's fields, and the root LinearLayout stays
 * private in slot 0. The constructor ends by invalidating, which requests a rebind.
 * executeBindings then clears the dirty flag without touching any view.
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
public class ActivityRedeemPointBindingImpl extends ActivityRedeemPointBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_close, 1);
        sViewsWithIds.put(R.id.tv_head, 2);
        sViewsWithIds.put(R.id.layout_page1, 3);
        sViewsWithIds.put(R.id.radio_group_point, 4);
        // Slots 5 to 8 hold the 5, 10, 15 and 20 cards. The constructor passes slot 6 first
        // because the parent orders its card parameters as card10Usd, card15Usd, card20Usd,
        // card5Usd.
        sViewsWithIds.put(R.id.card_5_usd, 5);
        sViewsWithIds.put(R.id.card_10_usd, 6);
        sViewsWithIds.put(R.id.card_15_usd, 7);
        sViewsWithIds.put(R.id.card_20_usd, 8);
        sViewsWithIds.put(R.id.button_how_to_redeem, 9);
        sViewsWithIds.put(R.id.layout_page2, 10);
        sViewsWithIds.put(R.id.text_redeem_link, 11);
        sViewsWithIds.put(R.id.text_redeem_code, 12);
        sViewsWithIds.put(R.id.progress_circular, 13);
        sViewsWithIds.put(R.id.button_redeem_copy, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRedeemPointBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one root slot plus the fourteen ids, the highest being 14 for button_redeem_copy.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityRedeemPointBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked case: bindings[9] is button_how_to_redeem and becomes buttonHowToRedeem, the
        // first parameter. Each cast must match the view type in the layout, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.RadioGroup) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done. setRootTag then attaches this binding to
        // root so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with bit 0 alone; hasPendingBindings treats
                // any nonzero value as pending.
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
            // No view is written. Clearing the flag makes hasPendingBindings return false until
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
