/*
 * Keeps part of the activity_coaching_session_detail views in step with a
 * CoachingSessionDetailFragmentViewModel: the title and topScore text, the opacity of the list and
 * chart tabs, and three click listeners. setVm, invalidateAll and a change to title, score or
 * showList set the single dirty bit and request a rebind. executeBindings clears the bit,
 * re-registers those three fields on the current vm and rewrites the views. The other seven view
 * fields are only filled by the constructor.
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
public class ActivityCoachingSessionDetailBindingImpl extends ActivityCoachingSessionDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.profile_icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.top_score, 4);
        sViewsWithIds.put(R.id.coaching_outstanding, 5);
        sViewsWithIds.put(R.id.mile_value, 6);
        sViewsWithIds.put(R.id.mile_tv, 7);
        sViewsWithIds.put(R.id.hour_value, 8);
        sViewsWithIds.put(R.id.trip_value, 9);
        sViewsWithIds.put(R.id.list_tab, 10);
        sViewsWithIds.put(R.id.chart_tab, 11);
        // Slot 0 is the root, so twelve ids need the array of 13 requested below.
        sViewsWithIds.put(R.id.content_view, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityCoachingSessionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityCoachingSessionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed-field slots match updateRegistration 0 to 2 below; view arguments follow
        // alphabetical field order, not slot order.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Only id 1, vm, is accepted; other ids return false, and a value of another type throws
        // ClassCastException.
        boolean variableSet = true;
        // variable id 1 is vm
        if (1 == variableId) {
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionDetailFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionDetailFragmentViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change to any of the three fields marks everything dirty; returning true has the base
        // class schedule the rebind.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenlara.mentor.coaching.viewmodel.CoachingSessionDetailFragmentViewModel vm = mVm;
        // A null vm registers null in each slot, dropping the old model's fields so they stop
        // triggering rebinds.
        updateRegistration(0, vm != null ? vm.title : null);
        updateRegistration(1, vm != null ? vm.score : null);
        updateRegistration(2, vm != null ? vm.showList : null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, vm != null ? vm.title.get() : null);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topScore, vm != null ? vm.score.get() : null);
        // safeUnbox maps null to false, so with no vm showList is true, but with a vm whose
        // showList holds null it is false.
        boolean showList = vm == null || safeUnbox(vm.showList.get());
        // Exactly one tab is at full opacity: showList true gives listTab 1 and chartTab 0.5, and
        // false gives the reverse.
        this.listTab.setAlpha(showList ? 1f : 0.5f);
        this.chartTab.setAlpha(showList ? 0.5f : 1f);
        // Listeners are set again on each rebind and call the locally held vm; with no vm they are
        // removed.
        this.listTab.setOnClickListener(vm == null ? null : v -> vm.listTabClicked());
        this.chartTab.setOnClickListener(vm == null ? null : v -> vm.chartTabClicked());
        this.backButton.setOnClickListener(vm == null ? null : v -> vm.backButtonClicked());
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm, or any field of vm
    flag mapping end*/
}
