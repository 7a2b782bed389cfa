/*
 * Builds a checkbox form element from its model. The label and each option's text are translated
 * when a tag is available. Three index-aligned lists hold the display text, the selected flags and
 * the submitted values. A value-to-index map restores earlier selections from the previous form.
 * Toggling a box updates its flag and notifies a listener for the "Other" option, and getAnswer
 * returns the values of the checked boxes.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableArrayList;

import com.zenlara.mentor.coaching.listener.OnOptionChangedListener;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionOptionModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CoachingSessionCheckBoxViewModel extends CoachingSessionElementViewModel {
    public ObservableArrayList<String> options = new ObservableArrayList<>();
    /**
     * Index-aligned with options and values. The constructor appends to all three together, one
     * entry per option.
     */
    public List<Boolean> optionsSelected;
    /**
     * Maps an option value to its position. If two options share a value, the later index wins.
     */
    private Map<String, Integer> selectionToIndex;
    private List<String> values;
    private WeakReference<OnOptionChangedListener> listener;

    public CoachingSessionCheckBoxViewModel(CoachingSessionElementModel model, CoachingSessionPreviousFormModel previousFormModel, Map<String, String> translator) {
        super();
        setTranslator(translator);
        // Uses the translated label when the superclass reports the tag translatable, otherwise
        // the model's plain label.
        if (canBeTranslated(model.getLabelTranslationTag()))
            label.set(translator.get(model.getLabelTranslationTag()));
        else
            label.set(model.getLabel());
        this.required.set(model.isRequired());
        this.type.set(model.getType());
        this.id = model.getId();
        this.disabled.set(model.isDisabled());
        setLabelAndHintColor(model);
        Map<String, Object> previousForm = null;
        selectionToIndex = new HashMap<>();
        optionsSelected = new ArrayList<>();
        values = new ArrayList<>();
        if (previousFormModel != null)
            previousForm = previousFormModel.getFormData();
        if (model.getOptions() != null) {
            int i = 0;
            for (CoachingSessionOptionModel optionModel : model.getOptions()) {
                if (canBeTranslated(optionModel.getTextTranslationTag()))
                    options.add(translator.get(optionModel.getTextTranslationTag()));
                else
                    options.add(optionModel.getText());
                optionsSelected.add(false);
                values.add(optionModel.getValue());
                selectionToIndex.put(optionModel.getValue(), i++);
            }
        }
        // Saved answers are stored under this element's id as a list of values. Example: with
        // option values [A, B, Other] and saved [B, X], only index 1 is checked, and X is ignored
        // because it is not a known value.
        if (previousForm != null && previousForm.get(id) != null) {
            List<String> values = (List<String>) previousForm.get(id);
            if (values != null)
                for (String value : values)
                    if (selectionToIndex.containsKey(value))
                        optionsSelected.set(Objects.requireNonNull(selectionToIndex.get(value)), true);
        }
    }

    public void setListener(OnOptionChangedListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Clears any shown error. Only the option whose value is exactly "Other" notifies the
     * listener, with "Other" when checked and an empty string when cleared.
     */
    public void onCheckChanged(int index, boolean isChecked) {
        optionsSelected.set(index, isChecked);
        showError.set(false);
        if (listener != null && listener.get() != null && values.get(index).equals("Other"))
            if (isChecked)
                listener.get().onOptionChanged(id, "Other");
            else
                listener.get().onOptionChanged(id, "");
    }

    /**
     * Values come back in option order, not in the order the boxes were clicked.
     */
    public List<String> getAnswer() {
        List<String> answer = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            if (optionsSelected.get(i))
                answer.add(values.get(i));
        }
        return answer;
    }

    /**
     * Returns true as soon as one box is checked. An element with no options never reports that it
     * can complete.
     */
    public boolean canComplete() {
        for (int i = 0; i < optionsSelected.size(); i++)
            if (optionsSelected.get(i)) {
                return true;
            }
        return false;
    }
}
