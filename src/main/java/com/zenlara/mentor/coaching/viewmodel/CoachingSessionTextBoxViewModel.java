/*
 * Builds a one-line text element's state from its element model. It sets the label, the required,
 * type, id and disabled values and the colours first, then the optional hint. A saved text answer
 * is copied in last, because it is found by the id.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableField;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;
import java.util.Map;

/**
 * A one-line text answer of a coaching form, with an optional hint.
 */
public class CoachingSessionTextBoxViewModel extends CoachingSessionElementViewModel {
    public ObservableField<String> hint = new ObservableField<>("");
    public ObservableField<Boolean> showHint = new ObservableField<>(false);

    public CoachingSessionTextBoxViewModel(CoachingSessionElementModel model, CoachingSessionPreviousFormModel previousFormModel, Map<String, String> translator) {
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
        // The hint text comes from the translator when the hint tag qualifies, otherwise from the
        // model's own hint.
        String hintText = canBeTranslated(model.getHintTranslationTag()) ? translator.get(model.getHintTranslationTag()) : model.getHint();
        // A null or empty hint keeps hint at "" and showHint at false.
        if (hintText != null && !hintText.isEmpty()) {
            hint.set(hintText);
            showHint.set(true);
        }
        // Only a String stored under this id is copied. A missing form, missing data or any other
        // value type leaves answer unchanged.
        if (previousFormModel != null && previousFormModel.getFormData() != null
                && previousFormModel.getFormData().get(id) instanceof String)
            answer.set((String) previousFormModel.getFormData().get(id));
    }
}
