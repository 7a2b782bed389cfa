/*
 * Wires up the phone numbers screen for a layout that declares no variables. The constructor asks
 * mapBindings to fill a 20-slot array (the root plus nineteen ids), reorders those slots into the
 * parent's argument order and marks the binding dirty once. Since there are no expressions,
 * executeBindings only resets the flag, and hasPendingBindings reports whether that reset is still
 * outstanding.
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
public class BoschPhoneNumbersActivityBindingImpl extends BoschPhoneNumbersActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order. The close button is 1, then each container comes before its
        // text, so phoneN_container gets slot 2N and phoneN gets 2N+1. For example,
        // phone4_container is 8 and phone4 is 9.
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.phone1_container, 2);
        sViewsWithIds.put(R.id.phone1, 3);
        sViewsWithIds.put(R.id.phone2_container, 4);
        sViewsWithIds.put(R.id.phone2, 5);
        sViewsWithIds.put(R.id.phone3_container, 6);
        sViewsWithIds.put(R.id.phone3, 7);
        sViewsWithIds.put(R.id.phone4_container, 8);
        sViewsWithIds.put(R.id.phone4, 9);
        sViewsWithIds.put(R.id.phone5_container, 10);
        sViewsWithIds.put(R.id.phone5, 11);
        sViewsWithIds.put(R.id.phone6_container, 12);
        sViewsWithIds.put(R.id.phone6, 13);
        sViewsWithIds.put(R.id.phone7_container, 14);
        sViewsWithIds.put(R.id.phone7, 15);
        sViewsWithIds.put(R.id.phone8_container, 16);
        sViewsWithIds.put(R.id.phone8, 17);
        sViewsWithIds.put(R.id.phone9_container, 18);
        sViewsWithIds.put(R.id.phone9, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BoschPhoneNumbersActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the highest slot, 19, plus one for the root at slot 0. Adding a view id without
        // raising this count would put its slot outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private BoschPhoneNumbersActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent wants text before container for each number, the reverse of slot order, hence
        // swapped indices such as 3 then 2 for phone1. 0 local fields are passed because nothing
        // is observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout marker tag after mapBindings has used it, and then setRootTag
        // records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules a rebind, so hasPendingBindings returns true
        // until executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit is assigned rather than ORed in, because 0x1 is the only flag this
                // binding has.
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
            // With no expressions to apply, clearing the flag under the lock is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
