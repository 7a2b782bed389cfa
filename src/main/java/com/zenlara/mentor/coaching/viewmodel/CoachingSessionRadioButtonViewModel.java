/*
 * Builds a radio group's state from its element model. Label, flags and colours are set as for
 * other elements, followed by parallel lists of shown option texts and stored values. A saved
 * answer, matched against the values, decides which option starts selected.
 * setAnswerForRadioButton is the path for a user choice: it moves the selection, stores the value,
 * clears the error and tells the listener.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableArrayList;
import com.zenlara.mentor.coaching.listener.OnOptionChangedListener;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionOptionModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A one-of-many answer of a coaching form. answer holds the chosen option's value; the listener
 * hears each choice so elements that depend on it can show or hide.
 */
public class CoachingSessionRadioButtonViewModel extends CoachingSessionElementViewModel {
    public ObservableArrayList<String> options = new ObservableArrayList<>();
    public List<Boolean> optionsSelected = new ArrayList<>();
    /**
     * values, options and optionsSelected share indexes: entry i of each belongs to the model's
     * option i.
     */
    private final List<String> values = new ArrayList<>();
    private WeakReference<OnOptionChangedListener> listener;

    public CoachingSessionRadioButtonViewModel(CoachingSessionElementModel model, CoachingSessionPreviousFormModel previousFormModel, Map<String, String> translator) {
        super();
        setTranslator(translator);
        if (canBeTranslated(model.getLabelTranslationTag()))
            label.set(translator.get(model.getLabelTranslationTag()));
        else
            label.set(model.getLabel());
        this.required.set(model.isRequired());
        this.type.set(model.getType());
        this.id = model.getId();
        this.disabled.set(model.isDisabled());
        setLabelAndHintColor(model);
        if (model.getOptions() != null) {
            for (CoachingSessionOptionModel optionModel : model.getOptions()) {
                if (canBeTranslated(optionModel.getTextTranslationTag()))
                    options.add(translator.get(optionModel.getTextTranslationTag()));
                else
                    options.add(optionModel.getText());
                values.add(optionModel.getValue());
            }
        }
        if (previousFormModel != null && previousFormModel.getFormData() != null
                && previousFormModel.getFormData().get(id) instanceof String)
            answer.set((String) previousFormModel.getFormData().get(id));
        // Compares stored values, not shown texts. With values ["a","b"] and a saved "b",
        // optionsSelected becomes [false, true]; a saved value that matches none leaves every
        // entry false.
        for (String value : values)
            optionsSelected.add(value != null && value.equals(answer.get()));
    }

    public void setListener(OnOptionChangedListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * index must be less than the number of options, or values.get throws. For index 1 of three
     * options, optionsSelected becomes [false, true, false] and answer takes the second value.
     */
    public void setAnswerForRadioButton(int index) {
        for (int i = 0; i < optionsSelected.size(); i++)
            optionsSelected.set(i, i == index);
        answer.set(values.get(index));
        showError.set(false);
        if (listener != null && listener.get() != null)
            listener.get().onOptionChanged(id, values.get(index));
    }
}
