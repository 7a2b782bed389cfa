/*
 * Keeps one coaching-session text-area row in sync with a CoachingSessionTextAreaViewModel: a
 * label, a hint, a red asterisk, an editable answer box and the row container. Each of the view
 * model's ten observable fields has a listener slot (0–9) and its own dirty bit; setting the view
 * model or invalidating everything sets two further bits. A change only records its bit under the
 * object lock and asks for a rebind. executeBindings later reads the recorded bits and re-reads
 * and re-applies just the views those bits cover. Text the user types flows the other way, from
 * the EditText into vm.answer through an inverse listener.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zenlara.mentor.coaching.ui.adaptor.bindingAdapter.CoachingSessionBindingAdapter;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextAreaViewModel;
import com.zenlara.mentor.copilotandroid.R;

public class CoachingSessionElementTextAreaItemBindingImpl extends CoachingSessionElementTextAreaItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are handed to mapBindings: the layout includes no other layouts and no extra views
        // are looked up by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener answerandroidTextAttrChanged = new InverseBindingListener() {
        // Called by the text watcher installed in executeBindings each time the answer box's text
        // changes. It pushes the typed text into vm.answer. That set then fires onChangeVmAnswer,
        // which marks bit 0x200 so the next pass re-applies the same text. A missing view model or
        // a missing answer field silently drops the edit.
        @Override
        public void onChange() {
            // Inverse of vm.answer.get()
            //         is vm.answer.set(answerText)
            String answerText = TextViewBindingAdapter.getTextString(answer);
            // localize variables for thread safety
            // vm.answer != null
            boolean vmAnswerJavaLangObjectNull = false;
            // vm
            CoachingSessionTextAreaViewModel vm = mVm;
            // vm.answer
            ObservableField<String> vmAnswer = null;
            // vm != null
            boolean vmJavaLangObjectNull = false;

            // mVm is read once into vm, so a setVm racing with this callback cannot swap the
            // object between the null check and the write.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmAnswer = vm.answer;

                vmAnswerJavaLangObjectNull = (vmAnswer) != (null);
                if (vmAnswerJavaLangObjectNull) {

                    vmAnswer.set(answerText);
                }
            }
        }
    };

    // State
    private long mDirtyFlags = -1L;
    /**
     * The layout holds five bound views. mapBindings collects them into an array, and the private
     * constructor unpacks it.
     */
    public CoachingSessionElementTextAreaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CoachingSessionElementTextAreaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable listener slots, matching local field ids 0–9 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 10
            , (EditText) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            );
        // Tags are cleared after mapBindings has used them to find the views. The root then
        // receives the binding's own tag through setRootTag.
        this.answer.setTag(null);
        this.hint.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.redAsterisk.setTag(null);
        setRootTag(root);
        // Sets only bit 0x800, which every mask in executeBindings includes. The first pass
        // therefore reads every field and is the only place the answer text watcher gets
        // installed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x800 already forces every block, so earlier
                // bits add nothing.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the vm bit 0x400 or a single field bit, counts as a pending
            // rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1 (vm) is known here. Any other id returns false so the caller can tell
        // the variable was not applied.
        boolean variableSet = true;
        // variable id 1 is vm
        if (1 == variableId) {
            setVm((CoachingSessionTextAreaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable CoachingSessionTextAreaViewModel Vm) {
        // The field is assigned before the bit is set. A pass that starts after requestRebind
        // therefore already sees the new view model.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x400 is part of every field mask (0xc01 through 0xe00). A new view model
            // re-reads all ten fields and moves each registration to the new object's fields.
            mDirtyFlags |= 0x400L;
        }
        // Notifies observers of this binding that property id 1 (vm) changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number is the one given to updateRegistration in executeBindings: 0 hint, 1
        // showError, 2 label, 3 labelColor, 4 hintColor, 5 show, 6 showHint, 7 required, 8
        // disabled, 9 answer. An unknown slot returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeVmHint((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeVmShowError((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeVmLabel((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeVmLabelColor((ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeVmHintColor((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeVmShow((ObservableField<Boolean>) object, fieldId);
            case 6 :
                return onChangeVmShowHint((ObservableField<Boolean>) object, fieldId);
            case 7 :
                return onChangeVmRequired((ObservableField<Boolean>) object, fieldId);
            case 8 :
                return onChangeVmDisabled((ObservableField<Boolean>) object, fieldId);
            case 9 :
                return onChangeVmAnswer((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmHint(ObservableField<String> VmHint, int fieldId) {
        // An ObservableField reports its value change with field id 0. Other ids leave the flags
        // untouched and return false, so no rebind follows. The nine handlers below repeat this
        // pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowError(ObservableField<Boolean> VmShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabel(ObservableField<String> VmLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLabelColor(ObservableField<Integer> VmLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHintColor(ObservableField<Integer> VmHintColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShow(ObservableField<Boolean> VmShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowHint(ObservableField<Boolean> VmShowHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmRequired(ObservableField<Boolean> VmRequired, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDisabled(ObservableField<Boolean> VmDisabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAnswer(ObservableField<String> VmAnswer, int fieldId) {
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
        // The flags are copied and zeroed under the lock. A field that changes while views are
        // being updated sets a fresh bit and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String vmHintGet = null;
        String vmLabelGet = null;
        int vmLabelColorGet = 0;
        boolean showIsOn = false;
        int showIsOnViewVISIBLEViewGONE = 0;
        int showHintGetViewVISIBLEViewGONE = 0;
        int vmRequiredViewVISIBLEViewGONE = 0;
        String vmAnswerGet = null;
        Integer vmHintColorGet = null;
        Drawable showErrorBackground = null;
        Drawable answerBackground = null;
        boolean answerEnabled = false;
        CoachingSessionTextAreaViewModel vm = mVm;
        ObservableField<String> vmHint = null;
        ObservableField<Boolean> vmShowError = null;
        ObservableField<String> vmLabel = null;
        ObservableField<Integer> vmLabelColor = null;
        ObservableField<Integer> vmHintColor = null;
        ObservableField<Boolean> vmShow = null;
        ObservableField<Boolean> vmShowHint = null;
        ObservableField<Boolean> vmRequired = null;
        ObservableField<Boolean> vmDisabled = null;
        ObservableField<String> vmAnswer = null;

        // 0xfff covers the ten field bits plus 0x400 (vm) and 0x800 (all). Outside it nothing is
        // read, though the apply steps below still test their own masks.
        if ((dirtyFlags & 0xfffL) != 0) {

            // Each mask is the field's own bit plus 0xc00 (vm or all). For example,
            // vm.hint.set("x") marks 0x1, which passes 0xc01 and no other mask, so only the hint
            // text is re-read and re-applied.
            if ((dirtyFlags & 0xc01L) != 0) {
                    if (vm != null) {
                        // read vm.hint
                        vmHint = vm.hint;
                    }
                    // Moves slot 0's listener to the current hint field. With no view model the
                    // field is null and the slot ends up watching nothing.
                    updateRegistration(0, vmHint);

                    if (vmHint != null) {
                        // read vm.hint.get()
                        vmHintGet = vmHint.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    if (vm != null) {
                        // read vm.showError
                        vmShowError = vm.showError;
                    }
                    // safeUnbox turns a null Boolean, from a missing field or an empty one, into
                    // false. So an unset showError means no error border.
                    updateRegistration(1, vmShowError);

                    // read safeUnbox(vm.showError.get())
                    boolean showErrorIsOn = ViewDataBinding.safeUnbox(vmShowError != null ? vmShowError.get() : null);
                if((dirtyFlags & 0xc02L) != 0) {
                    if(showErrorIsOn) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                    // read safeUnbox(vm.showError.get()) ? @drawable/round_corner_red_stroke : null
                    if (showErrorIsOn) {
                        // When showError is false the background stays null. Applying it later
                        // clears any red border left from an earlier pass.
                        showErrorBackground = AppCompatResources.getDrawable(mboundView0.getContext(), R.drawable.round_corner_red_stroke);
                    }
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
            if ((dirtyFlags & 0xc08L) != 0) {
                    if (vm != null) {
                        // read vm.labelColor
                        vmLabelColor = vm.labelColor;
                    }
                    // A missing labelColor unboxes to 0. setTextColor(0) then makes the label text
                    // fully transparent rather than keeping its previous color.
                    updateRegistration(3, vmLabelColor);

                    // read safeUnbox(vm.labelColor.get())
                    vmLabelColorGet = ViewDataBinding.safeUnbox(vmLabelColor != null ? vmLabelColor.get() : null);
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    if (vm != null) {
                        // read vm.hintColor
                        vmHintColor = vm.hintColor;
                    }
                    updateRegistration(4, vmHintColor);

                    // hintColor stays boxed, so showTextColor can receive null when the field or
                    // its value is missing.
                    if (vmHintColor != null) {
                        // read vm.hintColor.get()
                        vmHintColorGet = vmHintColor.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    if (vm != null) {
                        // read vm.show
                        vmShow = vm.show;
                    }
                    // show drives both the row's visibility and setRecyclerViewItemHide. A null
                    // show hides the row, because safeUnbox gives false and the row becomes GONE.
                    updateRegistration(5, vmShow);

                    // read safeUnbox(vm.show.get())
                    showIsOn = ViewDataBinding.safeUnbox(vmShow != null ? vmShow.get() : null);
                if((dirtyFlags & 0xc20L) != 0) {
                    if(showIsOn) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                    // read safeUnbox(vm.show.get()) ? View.VISIBLE : View.GONE
                    showIsOnViewVISIBLEViewGONE = ((showIsOn) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    if (vm != null) {
                        // read vm.showHint
                        vmShowHint = vm.showHint;
                    }
                    // showHint false or missing gives GONE, so the hint takes no space rather than
                    // just becoming invisible.
                    updateRegistration(6, vmShowHint);

                    // read safeUnbox(vm.showHint.get())
                    boolean showHintIsOn = ViewDataBinding.safeUnbox(vmShowHint != null ? vmShowHint.get() : null);
                if((dirtyFlags & 0xc40L) != 0) {
                    if(showHintIsOn) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                    // read safeUnbox(vm.showHint.get()) ? View.VISIBLE : View.GONE
                    showHintGetViewVISIBLEViewGONE = ((showHintIsOn) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    if (vm != null) {
                        // read vm.required
                        vmRequired = vm.required;
                    }
                    // required controls only the red asterisk's visibility: VISIBLE when true,
                    // GONE when false or missing.
                    updateRegistration(7, vmRequired);

                    // read safeUnbox(vm.required.get())
                    boolean requiredIsOn = ViewDataBinding.safeUnbox(vmRequired != null ? vmRequired.get() : null);
                if((dirtyFlags & 0xc80L) != 0) {
                    if(requiredIsOn) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }

                    // read safeUnbox(vm.required.get()) ? View.VISIBLE : View.GONE
                    vmRequiredViewVISIBLEViewGONE = ((requiredIsOn) ? (View.VISIBLE) : (View.GONE));
            }
            // 0xd00 is disabled's bit 0x100 plus 0xc00. One flag sets two things: disabled true
            // picks the filled grey background and turns editing off, while false picks the grey
            // outline and turns editing on.
            if ((dirtyFlags & 0xd00L) != 0) {
                    if (vm != null) {
                        // read vm.disabled
                        vmDisabled = vm.disabled;
                    }
                    updateRegistration(8, vmDisabled);

                    // read safeUnbox(vm.disabled.get())
                    boolean disabledIsOn = ViewDataBinding.safeUnbox(vmDisabled != null ? vmDisabled.get() : null);
                if((dirtyFlags & 0xd00L) != 0) {
                    if(disabledIsOn) {
                            dirtyFlags |= 0x8000L | 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L | 0x40000L;
                    }
                }

                    // read safeUnbox(vm.disabled.get()) ? @drawable/round_corner_grey_btn : @drawable/round_corner_grey_stroke
                    answerBackground = AppCompatResources.getDrawable(this.answer.getContext(), disabledIsOn ? R.drawable.round_corner_grey_btn : R.drawable.round_corner_grey_stroke);

                    // read !safeUnbox(vm.disabled.get())
                    answerEnabled = !disabledIsOn;
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    if (vm != null) {
                        // read vm.answer
                        vmAnswer = vm.answer;
                    }
                    // Slot 9 is the field the inverse listener also writes to. The round trip from
                    // typing to set to bit 0x200 ends back here.
                    updateRegistration(9, vmAnswer);

                    if (vmAnswer != null) {
                        // read vm.answer.get()
                        vmAnswerGet = vmAnswer.get();
                    }
            }
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            // Runs for an answer change as well as a vm or full pass. Typed text therefore comes
            // back to the EditText through this setText.
            TextViewBindingAdapter.setText(this.answer, vmAnswerGet);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            // This adapter receives the whole view model and runs only when vm is set or
            // everything is invalidated, never on a single field change.
            CoachingSessionBindingAdapter.afterTextChanged(this.answer, vm);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            ViewBindingAdapter.setBackground(this.answer, answerBackground);
            // Background and enabled state are applied together, so the look of the box always
            // matches whether it can be edited.
            this.answer.setEnabled(answerEnabled);
        }
        if ((dirtyFlags & 0x800L) != 0) {
            // The watcher is attached only on a full pass (0x800). setVm alone does not re-add it.
            // The inverse listener reads mVm at call time, so it follows a new view model without
            // being reattached.
            TextViewBindingAdapter.setTextWatcher(this.answer, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, answerandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            TextViewBindingAdapter.setText(this.hint, vmHintGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            // Coloring the hint is delegated to the view model's binding adapter, which receives
            // the boxed and possibly null color.
            CoachingSessionBindingAdapter.showTextColor(this.hint, vmHintColorGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            this.hint.setVisibility(showHintGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            TextViewBindingAdapter.setText(this.label, vmLabelGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            this.label.setTextColor(vmLabelColorGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            // The root is hidden through View.GONE, and the same raw flag also goes to
            // setRecyclerViewItemHide for whatever extra hiding the list row needs.
            this.mboundView0.setVisibility(showIsOnViewVISIBLEViewGONE);
            CoachingSessionBindingAdapter.setRecyclerViewItemHide(this.mboundView0, showIsOn);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            // Always applied when showError, vm or all changed, whether the drawable is the red
            // stroke or null.
            ViewBindingAdapter.setBackground(this.mboundView0, showErrorBackground);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            // The asterisk is shown or collapsed from vm.required alone, so a required field
            // without a label still shows it.
            this.redAsterisk.setVisibility(vmRequiredViewVISIBLEViewGONE);
        }
    }
}
