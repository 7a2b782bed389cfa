/*
 * Binds one date-picker question row to a CoachingSessionDatePickerViewModel. Seven observable
 * fields of the view model drive the row's visibility, its error background, the required
 * asterisk, the label text and colour, and the answer view's text and enabled state, while edits
 * to the answer text flow back into vm.answer. A field change or a setVm call only ORs a bit into
 * mDirtyFlags and asks for a rebind. executeBindings later takes a snapshot of those bits,
 * re-reads only the affected fields, re-registers their listeners and pushes the values to the
 * views. Bits 0x1 to 0x40 follow the field registration ids 0 to 6, 0x80 marks a new view model
 * and 0x100 a full invalidate, so every update mask includes 0x180.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenlara.mentor.coaching.viewmodel.CoachingSessionDatePickerViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * The only mutable state declared here is mDirtyFlags, always touched inside synchronized(this).
 * mVm and the answer, label and redAsterisk views come from the base binding class.
 */
public class CoachingSessionElementDatePickerItemBindingImpl extends CoachingSessionElementDatePickerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Views located by id rather than by binding tag are listed here, and each value is the
        // view's slot in the bindings array: answer_content lands in slot 4 and icon in slot 5,
        // matching the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.answer_content, 4);
        sViewsWithIds.put(R.id.icon, 5);
    }

    // writes the text of answer back into vm.answer
    private InverseBindingListener answerandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs for each text change reported by the watcher that executeBindings installs, and
            // reads the view's current text as a String.
            String answerText = TextViewBindingAdapter.getTextString(answer);
            // Copying mVm into a local lets the null check and the write use the same instance
            // even if setVm runs in between.
            CoachingSessionDatePickerViewModel vm = mVm;
            if (vm != null) {
                ObservableField<String> vmAnswer = vm.answer;
                if (vmAnswer != null) {
                    // Setting the field notifies its listener, which raises bit 0x10 and schedules
                    // a rebind that calls setText with the same string. The
                    // TextViewBindingAdapter.setText adapter leaves unchanged text alone, so the
                    // round trip stops there.
                    vmAnswer.set(answerText);
                }
            }
        }
    };

    /**
     * Starts at -1, meaning every bit is set, until the constructor's invalidateAll replaces it
     * with 0x100.
     */
    private long mDirtyFlags = -1L;
    /**
     * The root ConstraintLayout, taken from bindings[0]; it receives the row visibility and the
     * error background.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    public CoachingSessionElementDatePickerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an array of 6 views in the slot order the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementDatePickerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable field slots, local ids 0 to 6, used by updateRegistration
        // and onFieldChange. Slots 3, 2 and 1 become the views used later as answer, label and
        // redAsterisk.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the layout tags that let mapBindings find these views.
        this.answer.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.redAsterisk.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full pass, which also installs the answer text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x100 is in every mask executeBindings tests,
                // so any earlier bits would be covered anyway.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means the views are stale, including a bit set after the last
            // executeBindings cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled here; any other id changes nothing and returns false.
        if (1 == variableId) {
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionDatePickerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionDatePickerViewModel Vm) {
        // The reference is stored before the flag is raised, so the rebind sees the new view
        // model. Bit 0x80 is in every field mask, so executeBindings re-reads all seven fields and
        // moves the listeners onto the new view model's fields.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Returning true
        // tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeVmShow((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmRequired((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmShowError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmDisabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmAnswer((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmLabelColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShow(androidx.databinding.ObservableField<java.lang.Boolean> VmShow, int fieldId) {
        // ObservableField.set reports fieldId 0 for an all-properties change, so only that id
        // marks show dirty. The other six handlers below follow the same pattern with bits 0x2 to
        // 0x40.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRequired(androidx.databinding.ObservableField<java.lang.Boolean> VmRequired, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowError(androidx.databinding.ObservableField<java.lang.Boolean> VmShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisabled(androidx.databinding.ObservableField<java.lang.Boolean> VmDisabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAnswer(androidx.databinding.ObservableField<java.lang.String> VmAnswer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabel(androidx.databinding.ObservableField<java.lang.String> VmLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabelColor(androidx.databinding.ObservableField<java.lang.Integer> VmLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change that arrives while the
        // views are being updated raises a fresh bit and triggers another pass, instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A single local copy keeps the whole pass on one view-model instance.
        CoachingSessionDatePickerViewModel vm = mVm;
        java.lang.String vmLabelGet = null;
        int vmLabelColorGet = 0;
        java.lang.String vmAnswerGet = null;
        // Despite its name, this holds a View visibility constant, not the field's value.
        int vmRequiredGet = 0;
        android.graphics.drawable.Drawable vmShowErrorGetVmShowErrorBackgroundJavaLangObjectNull = null;
        int vmShowGetVmShowViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmDisabledGet = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowGet = false;
        androidx.databinding.ObservableField<java.lang.Integer> VmLabelColor = null;
        androidx.databinding.ObservableField<java.lang.String> VmLabel = null;
        androidx.databinding.ObservableField<java.lang.Boolean> VmRequired = null;
        androidx.databinding.ObservableField<java.lang.String> VmAnswer = null;
        androidx.databinding.ObservableField<java.lang.Boolean> VmShowError = null;
        androidx.databinding.ObservableField<java.lang.Boolean> VmDisabled = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmRequiredGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> VmShow = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmShowErrorGet = false;

        // 0x1ff covers all nine input bits. When none of them is set, no field is read and only
        // the update blocks below test the snapshot.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 combines the show bit 0x1, the new-view-model bit 0x80 and the invalidate bit
            // 0x100. Each later mask has the same shape with its own field bit; for example 0x1c0
            // is 0x100, 0x80 and labelColor's 0x40.
            if ((dirtyFlags & 0x181L) != 0) {

                        if (vm != null) {
                            // read vm.show
                            VmShow = vm.show;
                        }
                        // Registers the listener in slot 0 on the current field object. With a
                        // null view model, null is passed and the slot ends up with no listener.
                        updateRegistration(0, VmShow);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.show.get())
                        androidxDatabindingViewDataBindingSafeUnboxVmShowGet = androidx.databinding.ViewDataBinding.safeUnbox(VmShow != null ? VmShow.get() : null);
                if((dirtyFlags & 0x181L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxVmShowGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                    // A null view model or a null value unboxes to false, so the row becomes GONE;
                    // vm.show holding true gives VISIBLE.
                    if (androidxDatabindingViewDataBindingSafeUnboxVmShowGet) {
                        vmShowGetVmShowViewVISIBLEViewGONE = View.VISIBLE;
                    } else {
                        vmShowGetVmShowViewVISIBLEViewGONE = View.GONE;
                    }
            }

            if ((dirtyFlags & 0x182L) != 0) {

                        if (vm != null) {
                            // read vm.required
                            VmRequired = vm.required;
                        }
                        updateRegistration(1, VmRequired);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.required.get())
                        androidxDatabindingViewDataBindingSafeUnboxVmRequiredGet = androidx.databinding.ViewDataBinding.safeUnbox(VmRequired != null ? VmRequired.get() : null);
                if((dirtyFlags & 0x182L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxVmRequiredGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // The required flag only switches the red asterisk between VISIBLE and GONE.
                    if (androidxDatabindingViewDataBindingSafeUnboxVmRequiredGet) {
                        vmRequiredGet = View.VISIBLE;
                    } else {
                        vmRequiredGet = View.GONE;
                    }
            }

            if ((dirtyFlags & 0x184L) != 0) {

                        if (vm != null) {
                            // read vm.showError
                            VmShowError = vm.showError;
                        }
                        updateRegistration(2, VmShowError);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showError.get())
                        androidxDatabindingViewDataBindingSafeUnboxVmShowErrorGet = androidx.databinding.ViewDataBinding.safeUnbox(VmShowError != null ? VmShowError.get() : null);
                if((dirtyFlags & 0x184L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxVmShowErrorGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // Only true loads the red-stroke drawable. False leaves the value null, which
                    // clears the background when it is applied later.
                    if (androidxDatabindingViewDataBindingSafeUnboxVmShowErrorGet) {

                        // The drawable is resolved with the root view's context through
                        // AppCompatResources.
                        vmShowErrorGetVmShowErrorBackgroundJavaLangObjectNull = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView0.getContext(), R.drawable.round_corner_red_stroke);
                    }
            }

            // For disabled, only the unboxed boolean is kept; it is inverted when applied to the
            // answer view.
            if ((dirtyFlags & 0x188L) != 0) {

                        if (vm != null) {
                            // read vm.disabled
                            VmDisabled = vm.disabled;
                        }
                        updateRegistration(3, VmDisabled);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.disabled.get())
                        androidxDatabindingViewDataBindingSafeUnboxVmDisabledGet = androidx.databinding.ViewDataBinding.safeUnbox(VmDisabled != null ? VmDisabled.get() : null);
                if((dirtyFlags & 0x188L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxVmDisabledGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }

            if ((dirtyFlags & 0x190L) != 0) {

                        if (vm != null) {
                            // read vm.answer
                            VmAnswer = vm.answer;
                        }
                        updateRegistration(4, VmAnswer);

                        // Unlike the boolean fields, the answer is not unboxed: a missing field
                        // leaves vmAnswerGet null, and the text is then set to null.
                        if (VmAnswer != null) {
                            // read vm.answer.get()
                            vmAnswerGet = VmAnswer.get();
                        }
            }

            if ((dirtyFlags & 0x1a0L) != 0) {

                        if (vm != null) {
                            // read vm.label
                            VmLabel = vm.label;
                        }
                        updateRegistration(5, VmLabel);

                        if (VmLabel != null) {
                            // read vm.label.get()
                            vmLabelGet = VmLabel.get();
                        }
            }

            if ((dirtyFlags & 0x1c0L) != 0) {

                        if (vm != null) {
                            // read vm.labelColor
                            VmLabelColor = vm.labelColor;
                        }
                        // A null label colour unboxes to 0, which as an ARGB int is fully
                        // transparent text.
                        updateRegistration(6, VmLabelColor);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.labelColor.get())
                        vmLabelColorGet = androidx.databinding.ViewDataBinding.safeUnbox(VmLabelColor != null ? VmLabelColor.get() : null);
            }
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.answer, vmAnswerGet);
            // Runs after setText, so CoachingSessionBindingAdapter.setDatePicker receives the view
            // model and the answer string with that text already shown.
            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setDatePicker(this.answer, vm, vmAnswerGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // With a null view model, disabled unboxes to false, so the answer view stays enabled.
            this.answer.setEnabled(!androidxDatabindingViewDataBindingSafeUnboxVmDisabledGet);
        }
        // Only the 0x100 bit from invalidateAll installs the watcher. The listener object itself
        // never changes, so a new view model leaves the watcher in place.
        if ((dirtyFlags & 0x100L) != 0) {

            // The before, on and after callbacks are null, so each edit reaches only the inverse
            // listener, which writes the text back to vm.answer.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.answer, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, answerandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, vmLabelGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            // Set on every pass in which the labelColor group is dirty, including with the
            // transparent 0 from a missing colour.
            this.label.setTextColor(vmLabelColorGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.mboundView0.setVisibility(vmShowGetVmShowViewVISIBLEViewGONE);
            // The row's visibility is applied first, and then the same boolean goes to
            // setRecyclerViewItemHide for the root view.
            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxVmShowGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // A null drawable clears the background, so a row that stops showing an error loses
            // its red stroke.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, vmShowErrorGetVmShowErrorBackgroundJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // The asterisk is VISIBLE when vm.required holds true, and GONE when it is false, null
            // or when there is no view model.
            this.redAsterisk.setVisibility(vmRequiredGet);
        }
    }
}
