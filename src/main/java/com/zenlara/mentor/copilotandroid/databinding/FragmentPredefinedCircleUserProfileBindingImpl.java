/*
 * Keeps four count text views (numCollision, numIncident, numLicense, numRoadRisk) in step with
 * four ObservableField<String> values of the DriverInsightsFragmentViewModel passed to setVm, and
 * exposes the other 29 views without writing to them. The constructor has mapBindings collect all
 * 33 views and then calls invalidateAll to schedule a first pass. setVm and the per-field change
 * handlers only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, re-registers a listener on each field it reads, and writes
 * only the texts whose bits are set.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.R;

public class FragmentPredefinedCircleUserProfileBindingImpl extends FragmentPredefinedCircleUserProfileBinding  {

    /**
     * Always null, so mapBindings is told there are no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, covering slots 5 to 32; slots 0 to
        // 4 (the scroll container and the four count texts) are not listed and are found through
        // their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fico_chart_view, 5);
        sViewsWithIds.put(R.id.fico_chart_name, 6);
        sViewsWithIds.put(R.id.fico_score_chart, 7);
        sViewsWithIds.put(R.id.coaching_view, 8);
        sViewsWithIds.put(R.id.coaching_text, 9);
        sViewsWithIds.put(R.id.num_coaching, 10);
        sViewsWithIds.put(R.id.acceleration_view, 11);
        sViewsWithIds.put(R.id.braking_view, 12);
        sViewsWithIds.put(R.id.cornering_view, 13);
        sViewsWithIds.put(R.id.distraction_view, 14);
        sViewsWithIds.put(R.id.speed_view, 15);
        sViewsWithIds.put(R.id.telematics_text, 16);
        sViewsWithIds.put(R.id.telematics_view, 17);
        sViewsWithIds.put(R.id.driver_index_view, 18);
        sViewsWithIds.put(R.id.driver_index_score_text, 19);
        sViewsWithIds.put(R.id.driver_index_score, 20);
        sViewsWithIds.put(R.id.chart_view, 21);
        sViewsWithIds.put(R.id.chart_name, 22);
        sViewsWithIds.put(R.id.driver_index_chart, 23);
        sViewsWithIds.put(R.id.status_view, 24);
        sViewsWithIds.put(R.id.collision_view, 25);
        sViewsWithIds.put(R.id.collision_text, 26);
        sViewsWithIds.put(R.id.incident_view, 27);
        sViewsWithIds.put(R.id.incident_text, 28);
        sViewsWithIds.put(R.id.license_view, 29);
        sViewsWithIds.put(R.id.license_text, 30);
        sViewsWithIds.put(R.id.road_risk_view, 31);
        sViewsWithIds.put(R.id.road_risk_text, 32);
    }

    public FragmentPredefinedCircleUserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 must stay one more than the highest slot index used below (32), or the array would be
        // too short for the casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentPredefinedCircleUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable-field slots, matching the updateRegistration ids 0 to 3 in
        // executeBindings and the cases in onFieldChange; the casts must follow the superclass
        // constructor's parameter order, and slot 0 is the root ScrollView.
        super(bindingComponent, root, 4
            , (com.zenlara.mentor.custom.TrendCard) bindings[11]
            , (com.zenlara.mentor.custom.TrendCard) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (com.zenlara.mentor.custom.TrendCard) bindings[13]
            , (com.zenlara.mentor.custom.TrendCard) bindings[14]
            , (com.zenlara.mentor.ui.custom.NewLineChart) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.zenlara.mentor.ui.custom.NewLineChart) bindings[7]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.widget.ScrollView) bindings[0]
            , (com.zenlara.mentor.custom.TrendCard) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            );
        // Clears the tags on the five tag-located views (slots 0 to 4), so the marker tags used to
        // find them do not stay on the views.
        this.numCollision.setTag(null);
        this.numIncident.setTag(null);
        this.numLicense.setTag(null);
        this.numRoadRisk.setTag(null);
        this.scrollContainer.setTag(null);
        // Attaches this binding to the root view, so it can be looked up again from that view.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x20 and schedules the first pass, so the four
        // texts are written even before setVm; with no view model they are set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every per-field mask (0x31, 0x32, 0x34, 0x38), so one
                // invalidation makes the next pass re-read all four fields.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use; any set bit, including one from a field
        // change not yet bound, counts as pending.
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
        // Only id 1 is known; any other id returns false and changes nothing, while a
        // non-view-model value for id 1 fails the cast.
        if (1 == variableId) {
            setVm((com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel Vm) {
        // A null view model is allowed: the next pass then drops all four registrations and sets
        // each text to null.
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 lies in all four field masks, so a new view model re-reads and re-registers
            // every field; for example 0x10 & 0x31 = 0x10, which is non-zero, for numIncident.
            mDirtyFlags |= 0x10L;
        }
        // Notifies listeners of this binding that variable 1 changed, then asks for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 numIncident,
        // 1 numLicenseViolation, 2 numRoadRisk, 3 numCollision; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmNumIncident((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmNumLicenseViolation((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmNumRoadRisk((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmNumCollision((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmNumIncident(androidx.databinding.ObservableField<java.lang.String> VmNumIncident, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true; any other id leaves the flags untouched
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumLicenseViolation(androidx.databinding.ObservableField<java.lang.String> VmNumLicenseViolation, int fieldId) {
        // Same rule as onChangeVmNumIncident, marking bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumRoadRisk(androidx.databinding.ObservableField<java.lang.String> VmNumRoadRisk, int fieldId) {
        // Same rule, marking bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumCollision(androidx.databinding.ObservableField<java.lang.String> VmNumCollision, int fieldId) {
        // Same rule, marking bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them in one locked step, so a change that arrives during this
        // pass sets a new bit and is bound next time instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> vmNumIncident = null;
        // mVm is read once, so the whole pass works on one view model even if setVm runs
        // meanwhile.
        com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel vm = mVm;
        java.lang.String vmNumIncidentGet = null;
        java.lang.String vmNumCollisionGet = null;
        java.lang.String vmNumLicenseViolationGet1 = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumLicenseViolation = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumRoadRisk = null;
        androidx.databinding.ObservableField<java.lang.String> vmNumCollision = null;
        java.lang.String vmNumRoadRiskGet1 = null;

        // 0x3f covers all six flag bits; with none set the pass reads and writes nothing.
        if ((dirtyFlags & 0x3fL) != 0) {

                // 0x31 is the numIncident bit 0x1 plus 0x10 and 0x20; if only numRoadRisk changed,
                // dirty is 0x4, 0x4 & 0x31 = 0, and this block is skipped.
                if ((dirtyFlags & 0x31L) != 0) {
                    if (vm != null) {
                        // read vm.numIncident
                        vmNumIncident = vm.numIncident;
                    }
                    // Moves slot 0's listener to the current field; passing null when there is no
                    // view model drops the old registration, so a replaced view model's field
                    // stops marking this binding dirty.
                    updateRegistration(0, vmNumIncident);
                    // With no field the value stays null, and the text is cleared below.
                    if (vmNumIncident != null) {
                        // read vm.numIncident.get()
                        vmNumIncidentGet = vmNumIncident.get();
                    }
                }
                // Same steps for numLicenseViolation with mask 0x32 and slot 1.
                if ((dirtyFlags & 0x32L) != 0) {
                    if (vm != null) {
                        // read vm.numLicenseViolation
                        vmNumLicenseViolation = vm.numLicenseViolation;
                    }
                    updateRegistration(1, vmNumLicenseViolation);
                    if (vmNumLicenseViolation != null) {
                        // read vm.numLicenseViolation.get()
                        vmNumLicenseViolationGet1 = vmNumLicenseViolation.get();
                    }
                }
                // Same steps for numRoadRisk with mask 0x34 and slot 2.
                if ((dirtyFlags & 0x34L) != 0) {
                    if (vm != null) {
                        // read vm.numRoadRisk
                        vmNumRoadRisk = vm.numRoadRisk;
                    }
                    updateRegistration(2, vmNumRoadRisk);
                    if (vmNumRoadRisk != null) {
                        // read vm.numRoadRisk.get()
                        vmNumRoadRiskGet1 = vmNumRoadRisk.get();
                    }
                }
                // Same steps for numCollision with mask 0x38 and slot 3.
                if ((dirtyFlags & 0x38L) != 0) {
                    if (vm != null) {
                        // read vm.numCollision
                        vmNumCollision = vm.numCollision;
                    }
                    updateRegistration(3, vmNumCollision);
                    if (vmNumCollision != null) {
                        // read vm.numCollision.get()
                        vmNumCollisionGet = vmNumCollision.get();
                    }
                }
        }
        // Writes use the same masks as the reads, so a text is set only in a pass that has just
        // read its value.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numCollision, vmNumCollisionGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numIncident, vmNumIncidentGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numLicense, vmNumLicenseViolationGet1);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numRoadRisk, vmNumRoadRiskGet1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.numIncident
        flag 1 (0x2L): vm.numLicenseViolation
        flag 2 (0x4L): vm.numRoadRisk
        flag 3 (0x8L): vm.numCollision
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
