/*
 * Keeps four count text views in an inflated layout in step with a
 * DriverInsightsFragmentViewModel. The constructor maps the layout's views into a 33-slot array,
 * hands them to the superclass and marks everything dirty. After that, setVm and the four
 * ObservableField listeners each set bits in mDirtyFlags and ask for a rebind. executeBindings
 * then takes and clears those bits under the object lock and rereads only the fields whose bits
 * are set. It moves each listener to the current field and writes the strings into numIncident,
 * numLicense, numRoadRisk and numCollision; no other view is written here.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.R;

public class FragmentCoachingSessionDetailChartBindingImpl extends FragmentCoachingSessionDetailChartBinding {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Only slots 5 to 32 are listed; slots 0
     * to 4 are not in this table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chart_view, 5);
        sViewsWithIds.put(R.id.chart_name, 6);
        sViewsWithIds.put(R.id.driver_index_chart, 7);
        sViewsWithIds.put(R.id.status_view, 8);
        sViewsWithIds.put(R.id.collision_view, 9);
        sViewsWithIds.put(R.id.collision_text, 10);
        sViewsWithIds.put(R.id.incident_view, 11);
        sViewsWithIds.put(R.id.incident_text, 12);
        sViewsWithIds.put(R.id.license_view, 13);
        sViewsWithIds.put(R.id.license_text, 14);
        sViewsWithIds.put(R.id.road_risk_view, 15);
        sViewsWithIds.put(R.id.road_risk_text, 16);
        sViewsWithIds.put(R.id.telematics_text, 17);
        sViewsWithIds.put(R.id.telematics_view, 18);
        sViewsWithIds.put(R.id.fico_score_view, 19);
        sViewsWithIds.put(R.id.fico_score_text, 20);
        sViewsWithIds.put(R.id.fico_score, 21);
        sViewsWithIds.put(R.id.fico_chart_view, 22);
        sViewsWithIds.put(R.id.fico_chart_name, 23);
        sViewsWithIds.put(R.id.fico_score_chart, 24);
        sViewsWithIds.put(R.id.coaching_view, 25);
        sViewsWithIds.put(R.id.coaching_text, 26);
        sViewsWithIds.put(R.id.num_coaching, 27);
        sViewsWithIds.put(R.id.acceleration_view, 28);
        sViewsWithIds.put(R.id.braking_view, 29);
        sViewsWithIds.put(R.id.cornering_view, 30);
        sViewsWithIds.put(R.id.distraction_view, 31);
        sViewsWithIds.put(R.id.speed_view, 32);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentCoachingSessionDetailChartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the size of the bindings array, one slot for each index 0 to 32 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentCoachingSessionDetailChartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of local observable fields, matching registration slots 0 to 3 in
        // executeBindings and onFieldChange. The views follow in the order the superclass
        // constructor takes them, so each bindings index must line up with its parameter.
        super(bindingComponent, root, 4
            , (com.zenlara.mentor.custom.TrendCard) bindings[28]
            , (com.zenlara.mentor.custom.TrendCard) bindings[29]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.zenlara.mentor.custom.TrendCard) bindings[30]
            , (com.zenlara.mentor.custom.TrendCard) bindings[31]
            , (com.zenlara.mentor.ui.custom.NewLineChart) bindings[7]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (com.zenlara.mentor.ui.custom.NewLineChart) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (com.zenlara.mentor.custom.TrendCard) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            );
        // Slot 0 holds the root ConstraintLayout, which is kept only in this class because the
        // super call does not take bindings[0].
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Once the views are mapped, the tags on the root and on the four text views that
        // executeBindings writes are reset to null.
        this.mboundView0.setTag(null);
        this.numCollision.setTag(null);
        this.numIncident.setTag(null);
        this.numLicense.setTag(null);
        this.numRoadRisk.setTag(null);
        // Links this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first bind, so the four texts are filled even if setVm is never called;
        // they are then set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 5 alone is enough, because each mask tested in executeBindings (0x31, 0x32,
                // 0x34, 0x38) includes 0x20. A full invalidation therefore rereads all four
                // fields; for example, 0x20 & 0x31 = 0x20, which is non-zero.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. There are no included
            // bindings to check as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the vm, is known here, and any other id returns false and leaves
        // state untouched. A value of the wrong type for id 1 fails the cast.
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
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x10 is part of every mask in executeBindings, so a new vm, or null, rereads all
            // four fields and moves all four listeners.
            mDirtyFlags |= 0x10L;
        }
        // Notifies listeners of property id 1, the same id setVariable accepts, and then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 is incident,
        // 1 license violation, 2 road risk and 3 collision. Unknown slots return false, so no
        // rebind is requested.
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
        // Only field id 0 counts as a change of the field's value, and returning true lets a
        // rebind follow. Any other id is ignored; the three handlers below keep the same rule with
        // their own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumLicenseViolation(androidx.databinding.ObservableField<java.lang.String> VmNumLicenseViolation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumRoadRisk(androidx.databinding.ObservableField<java.lang.String> VmNumRoadRisk, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNumCollision(androidx.databinding.ObservableField<java.lang.String> VmNumCollision, int fieldId) {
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views are being written sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One local holds each observable field in turn. Each block below assigns it before use
        // when vm is non-null, and it stays null throughout when vm is null.
        androidx.databinding.ObservableField<java.lang.String> numCollisionVmNumCollision = null;
        com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel vm = mVm;
        java.lang.String numIncidentVmNumIncidentGet = null;
        java.lang.String vmNumCollisionGet = null;
        java.lang.String vmNumRoadRiskGet = null;
        java.lang.String vmNumLicenseViolationGet = null;

        // 0x31 is bit 0 (numIncident) plus bits 4 and 5 (vm and full invalidation). For example,
        // if only numRoadRisk changed, dirtyFlags is 0x4, so only the 0x34 block and the road risk
        // write run.
        if ((dirtyFlags & 0x31L) != 0) {


                if (vm != null) {
                    // read vm.numIncident
                    numCollisionVmNumCollision = vm.numIncident;
                }
                // Points the slot 0 listener at the current field, replacing any earlier one. With
                // a null vm the field is null, so the slot is left without a listener and the text
                // becomes null.
                updateRegistration(0, numCollisionVmNumCollision);


                if (numCollisionVmNumCollision != null) {
                    // read vm.numIncident.get()
                    numIncidentVmNumIncidentGet = numCollisionVmNumCollision.get();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (vm != null) {
                    // read vm.numLicenseViolation
                    numCollisionVmNumCollision = vm.numLicenseViolation;
                }
                updateRegistration(1, numCollisionVmNumCollision);


                if (numCollisionVmNumCollision != null) {
                    // read vm.numLicenseViolation.get()
                    vmNumLicenseViolationGet = numCollisionVmNumCollision.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (vm != null) {
                    // read vm.numRoadRisk
                    numCollisionVmNumCollision = vm.numRoadRisk;
                }
                updateRegistration(2, numCollisionVmNumCollision);


                if (numCollisionVmNumCollision != null) {
                    // read vm.numRoadRisk.get()
                    vmNumRoadRiskGet = numCollisionVmNumCollision.get();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (vm != null) {
                    // read vm.numCollision
                    numCollisionVmNumCollision = vm.numCollision;
                }
                updateRegistration(3, numCollisionVmNumCollision);


                if (numCollisionVmNumCollision != null) {
                    // read vm.numCollision.get()
                    vmNumCollisionGet = numCollisionVmNumCollision.get();
                }
        }
        // All writes come after all reads, and each uses the same mask as its read, so a view is
        // rewritten only when its value was reread. A null value writes null text.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numCollision, vmNumCollisionGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numIncident, numIncidentVmNumIncidentGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numLicense, vmNumLicenseViolationGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numRoadRisk, vmNumRoadRiskGet);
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
