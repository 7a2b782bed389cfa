/*
 * Builds a drop-down's state from its element model, keeping shown option texts and stored values
 * in two lists that share indexes. The constructor turns a saved value into its shown text, and
 * getSelectAnswer turns the current text back into the value to store.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableArrayList;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionOptionModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A drop-down answer of a coaching form. answer holds the shown text of the chosen option; the
 * stored answer is that option's value.
 */
public class CoachingSessionSelectViewModel extends CoachingSessionElementViewModel {
    public ObservableArrayList<String> options = new ObservableArrayList<>();
    private final List<String> values = new ArrayList<>();

    public CoachingSessionSelectViewModel(CoachingSessionElementModel model, CoachingSessionPreviousFormModel previousFormModel, Map<String, String> translator) {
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
                && previousFormModel.getFormData().get(id) instanceof String) {
            // A saved value that is not among the option values leaves answer unset. With values
            // ["y","n"], texts ["Yes","No"] and a saved "n", answer becomes "No".
            int index = values.indexOf((String) previousFormModel.getFormData().get(id));
            if (index >= 0)
                answer.set(options.get(index));
        }
    }

    /**
     * indexOf finds the first option with the same text, so two options sharing a text both map to
     * the first option's value. Text that matches no option is returned unchanged.
     */
    public Object getSelectAnswer() {
        int index = options.indexOf(answer.get());
        return index >= 0 ? values.get(index) : answer.get();
    }
}
