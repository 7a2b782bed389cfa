/*
 * Keeps a labelled text-box row in sync with a CoachingSessionTextBoxViewModel in both directions.
 * Ten ObservableField properties of the view model drive the label, hint, red asterisk, answer
 * EditText and root layout, and text typed into the answer is pushed back into vm.answer. Each
 * change only sets a bit in mDirtyFlags and requests a rebind; executeBindings later takes and
 * clears the bits and updates just the views whose mask matches. Bits 0x1 to 0x200 stand for the
 * ten fields in the order of their local field ids, 0x400 for a new vm and 0x800 for a full
 * invalidation, so setVm or invalidateAll refresh every view.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.R;

/**
 * The casts in onFieldChange from Object to ObservableField of String, Boolean or Integer are
 * unchecked generic casts.
 */
@SuppressWarnings("unchecked")
public class CoachingSessionElementTextBoxItemBindingImpl extends CoachingSessionElementTextBoxItemBinding  {

    /**
     * Left null, so mapBindings resolves no included layouts; with sViewsWithIds also null, the
     * five views are found only through the tags the layout gives them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private InverseBindingListener answerTextAttrChanged = new InverseBindingListener() {
        // Runs when the answer EditText's text changes, because executeBindings installs this
        // object as the inverse listener of the text watcher. Reads the current text as a String
        // and stores it in vm.answer; when vm or vm.answer is null the edit is not stored
        // anywhere.
        @Override
        public void onChange() {
            // Inverse of vm.answer: writes the edited text back into vm.answer
            java.lang.String answerText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(answer);
            boolean vmNotNull = false;
            // vm
            com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextBoxViewModel vm = mVm;
            boolean vmAnswerIsNull = false;
            // vm.answer
            androidx.databinding.ObservableField<java.lang.String> vmAnswer = null;
            // vm.answer.set(answerText)
            vmNotNull = (vm) != (null);
            if (vmNotNull) {
                vmAnswerIsNull = (vm.answer) == (null);
                if (!vmAnswerIsNull) {
                    vmAnswer = vm.answer;
                    // Setting vm.answer fires onChangeVmAnswer, marks 0x200 and leads to a rebind
                    // that calls TextViewBindingAdapter.setText on the same EditText; that adapter
                    // leaves the view untouched when the text is equal, so the edit does not loop
                    // back into the field.
                    vmAnswer.set(((java.lang.String) (answerText)));
                }
            }
        }
    };

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll replaces the value with 0x800.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and returns an array of five views, unpacked by the private
     * constructor as 0 root layout, 1 asterisk image, 2 label, 3 hint, 4 answer.
     */
    public CoachingSessionElementTextBoxItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementTextBoxItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observed local fields, matching ids 0 to 9 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 10
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Tags are cleared once the views have been collected; setRootTag then stores this binding
        // on the root view so it can be looked up from that view.
        this.answer.setTag(null);
        this.hint.setTag(null);
        this.label.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.redAsterisk.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, which is also the pass
        // that installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x800 instead of OR-ing it in, because every mask tested in
                // executeBindings contains 0x800, so this one bit already forces all views and the
                // text watcher to be rebound.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so it sees their latest bits; any set bit
        // means executeBindings still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1 (vm) is handled; false tells the caller any other id does not belong
        // to this layout. A value of another type for id 1 fails the cast with ClassCastException.
        boolean variableSet = true;
        // variable id 1 is vm
        if (1 == variableId) {
            setVm((com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextBoxViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextBoxViewModel Vm) {
        // Accepts null: executeBindings then reads every field as null, unregisters the old fields
        // and applies null text and false or 0 values to the views.
        this.mVm = Vm;
        synchronized(this) {
            // 0x400 is part of every field mask, so a new vm makes executeBindings reread all ten
            // fields and rerun afterTextChanged.
            mDirtyFlags |= 0x400L;
        }
        // Tells listeners of this binding's own vm property that it changed, separately from the
        // rebind requested next.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index executeBindings passed to updateRegistration, from 0 for
        // vm.hint to 9 for vm.answer; an unknown id returns false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmShowError((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmLabelColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeVmHintColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeVmShow((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmShowHint((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmRequired((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeVmDisabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeVmAnswer((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmHint(androidx.databinding.ObservableField<java.lang.String> VmHint, int fieldId) {
        // fieldId 0 is the id an ObservableField reports when its value is set, so only that case
        // marks bit 0x1 and returns true to request a rebind; the nine handlers below follow the
        // same pattern, each with the next bit up to 0x200.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowError(androidx.databinding.ObservableField<java.lang.Boolean> VmShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabel(androidx.databinding.ObservableField<java.lang.String> VmLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabelColor(androidx.databinding.ObservableField<java.lang.Integer> VmLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHintColor(androidx.databinding.ObservableField<java.lang.Integer> VmHintColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShow(androidx.databinding.ObservableField<java.lang.Boolean> VmShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowHint(androidx.databinding.ObservableField<java.lang.Boolean> VmShowHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRequired(androidx.databinding.ObservableField<java.lang.Boolean> VmRequired, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisabled(androidx.databinding.ObservableField<java.lang.Boolean> VmDisabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAnswer(androidx.databinding.ObservableField<java.lang.String> VmAnswer, int fieldId) {
        // Besides a direct vm.answer.set, this also fires when the inverse listener stores the
        // user's typed text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so changes arriving while views are updated
        // set fresh bits and get their own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null, false or 0; a missing vm or field leaves these defaults,
        // which are applied to the views whose mask matched.
        java.lang.String vmAnswerGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmAnswer = null;
        boolean vmDisabledUnboxed = false;
        java.lang.Boolean vmDisabledGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmDisabled = null;
        boolean vmShowHintUnboxed = false;
        java.lang.Boolean vmShowHintGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmShowHint = null;
        boolean vmShowErrorUnboxed = false;
        java.lang.Boolean vmShowErrorGet = null;
        Drawable vmShowErrorBackground = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmShowError = null;
        int vmShowHintVISIBLEVISIBLEGONE = 0;
        Drawable vmDisabledBackground = null;
        java.lang.String vmHintGet = null;
        boolean answerEnabled = false;
        java.lang.Boolean vmRequiredGet = null;
        java.lang.String vmLabelGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmHint = null;
        boolean vmRequiredUnboxed = false;
        androidx.databinding.ObservableField<java.lang.Boolean> vmRequired = null;
        androidx.databinding.ObservableField<java.lang.Integer> vmLabelColor = null;
        int vmShowVISIBLEVISIBLEGONE = 0;
        int vmRequiredVISIBLEVISIBLEGONE = 0;
        androidx.databinding.ObservableField<java.lang.Integer> vmHintColor = null;
        androidx.databinding.ObservableField<java.lang.String> vmLabel = null;
        java.lang.Integer vmLabelColorGet = null;
        int vmLabelColorUnboxed = 0;
        java.lang.Integer vmHintColorGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmShow = null;
        java.lang.Boolean vmShowGet = null;
        boolean vmShowUnboxed = false;
        com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextBoxViewModel vm = mVm;

        // 0xfff is the union of all twelve bits. Example: vm.hint.set(...) leaves dirtyFlags at
        // 0x1, which matches 0xc01 but no other field mask, so only the hint text is read and set.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each block tests its field's bit together with 0x800 and 0x400, so a new vm or a
            // full invalidation refreshes that field as well.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (vm != null) {
                        // read vm.hint
                        vmHint = vm.hint;
                    }
                    // Moves the listener for local id 0 to the current vm.hint, dropping the field
                    // of any previous vm; a null field only removes the listener.
                    updateRegistration(0, vmHint);


                    if (vmHint != null) {
                        // read vm.hint.get()
                        vmHintGet = vmHint.get();
                    }
            }
            // safeUnbox turns a null showError into false, so an unset flag clears the root
            // background instead of drawing the red stroke.
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (vm != null) {
                        // read vm.showError
                        vmShowError = vm.showError;
                    }
                    updateRegistration(1, vmShowError);


                    if (vmShowError != null) {
                        // read vm.showError.get()
                        vmShowErrorGet = vmShowError.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showError.get())
                    vmShowErrorUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmShowErrorGet);
                if((dirtyFlags & 0xc02L) != 0) {
                    if(vmShowErrorUnboxed) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showError.get()) ? @drawable/round_corner_red_stroke : null
                    vmShowErrorBackground = ((vmShowErrorUnboxed) ? (AppCompatResources.getDrawable(rootLayout.getContext(), R.drawable.round_corner_red_stroke)) : (null));
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (vm != null) {
                        // read vm.label
                        vmLabel = vm.label;
                    }
                    updateRegistration(2, vmLabel);


                    if (vmLabel != null) {
                        // read vm.label.get()
                        vmLabelGet = vmLabel.get();
                    }
            }
            // A null labelColor unboxes to 0, and setTextColor(0) makes the label text fully
            // transparent because 0 is a zero-alpha colour.
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (vm != null) {
                        // read vm.labelColor
                        vmLabelColor = vm.labelColor;
                    }
                    updateRegistration(3, vmLabelColor);


                    if (vmLabelColor != null) {
                        // read vm.labelColor.get()
                        vmLabelColorGet = vmLabelColor.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.labelColor.get())
                    vmLabelColorUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmLabelColorGet);
            }
            // hintColor stays boxed: the possibly null Integer goes unchanged to
            // CoachingSessionBindingAdapter.showTextColor.
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (vm != null) {
                        // read vm.hintColor
                        vmHintColor = vm.hintColor;
                    }
                    updateRegistration(4, vmHintColor);


                    if (vmHintColor != null) {
                        // read vm.hintColor.get()
                        vmHintColorGet = vmHintColor.get();
                    }
            }
            // show drives both the root layout's visibility and the flag passed to
            // setRecyclerViewItemHide; null counts as false, giving GONE.
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (vm != null) {
                        // read vm.show
                        vmShow = vm.show;
                    }
                    updateRegistration(5, vmShow);


                    if (vmShow != null) {
                        // read vm.show.get()
                        vmShowGet = vmShow.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.show.get())
                    vmShowUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmShowGet);
                if((dirtyFlags & 0xc20L) != 0) {
                    if(vmShowUnboxed) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.show.get()) ? View.VISIBLE : View.GONE
                    vmShowVISIBLEVISIBLEGONE = ((vmShowUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // A null or false showHint hides the hint with GONE, which also removes the space it
            // would take.
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (vm != null) {
                        // read vm.showHint
                        vmShowHint = vm.showHint;
                    }
                    updateRegistration(6, vmShowHint);


                    if (vmShowHint != null) {
                        // read vm.showHint.get()
                        vmShowHintGet = vmShowHint.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showHint.get())
                    vmShowHintUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmShowHintGet);
                if((dirtyFlags & 0xc40L) != 0) {
                    if(vmShowHintUnboxed) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.showHint.get()) ? View.VISIBLE : View.GONE
                    vmShowHintVISIBLEVISIBLEGONE = ((vmShowHintUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The asterisk is VISIBLE only when required is true; null or false gives GONE.
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (vm != null) {
                        // read vm.required
                        vmRequired = vm.required;
                    }
                    updateRegistration(7, vmRequired);


                    if (vmRequired != null) {
                        // read vm.required.get()
                        vmRequiredGet = vmRequired.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.required.get())
                    vmRequiredUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmRequiredGet);
                if((dirtyFlags & 0xc80L) != 0) {
                    if(vmRequiredUnboxed) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.required.get()) ? View.VISIBLE : View.GONE
                    vmRequiredVISIBLEVISIBLEGONE = ((vmRequiredUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // true disables the answer and gives it round_corner_grey_btn; false or null enables
            // it with round_corner_grey_stroke. The drawable is loaded through the answer's
            // context on every pass that matches 0xd00.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (vm != null) {
                        // read vm.disabled
                        vmDisabled = vm.disabled;
                    }
                    updateRegistration(8, vmDisabled);


                    if (vmDisabled != null) {
                        // read vm.disabled.get()
                        vmDisabledGet = vmDisabled.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.disabled.get())
                    vmDisabledUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmDisabledGet);
                if((dirtyFlags & 0xd00L) != 0) {
                    if(vmDisabledUnboxed) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.disabled.get()) ? @drawable/round_corner_grey_btn : @drawable/round_corner_grey_stroke
                    vmDisabledBackground = AppCompatResources.getDrawable(answer.getContext(),
                        vmDisabledUnboxed ? R.drawable.round_corner_grey_btn : R.drawable.round_corner_grey_stroke);



                    // read !androidx.databinding.ViewDataBinding.safeUnbox(vm.disabled.get())
                    answerEnabled = !vmDisabledUnboxed;
            }
            // Only reads the answer text here; the EditText is written after all fields are read.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (vm != null) {
                        // read vm.answer
                        vmAnswer = vm.answer;
                    }
                    updateRegistration(9, vmAnswer);


                    if (vmAnswer != null) {
                        // read vm.answer.get()
                        vmAnswerGet = vmAnswer.get();
                    }
            }
        }
        // Views are updated after every read, each under the same mask as its read block, so a
        // value is applied only when it was just recomputed.
        if ((dirtyFlags & 0xe00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.answer, vmAnswerGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            this.answer.setEnabled(answerEnabled);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.answer, vmDisabledBackground);
        }
        // 0xc00 contains no field bit, so afterTextChanged is rerun with the vm only when the vm
        // changes or everything is invalidated, not on each answer edit.
        if ((dirtyFlags & 0xc00L) != 0) {

            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.afterTextChanged(this.answer, vm);
        }
        // Installed only on full invalidation, which the constructor triggers, so the watcher
        // holding answerTextAttrChanged is attached once and kept across later vm changes.
        if ((dirtyFlags & 0x800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.answer, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, answerTextAttrChanged);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hint, vmHintGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.showTextColor(this.hint, vmHintColorGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            this.hint.setVisibility(vmShowHintVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, vmLabelGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            this.label.setTextColor(vmLabelColorUnboxed);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.rootLayout.setVisibility(vmShowVISIBLEVISIBLEGONE);
            // Receives the same show value used for the visibility just above, both computed in
            // the 0xc20 block.
            com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.rootLayout, vmShowUnboxed);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // A null drawable removes the root's background whenever showError is false or unset.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, vmShowErrorBackground);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            this.redAsterisk.setVisibility(vmRequiredVISIBLEVISIBLEGONE);
        }
    }
}
