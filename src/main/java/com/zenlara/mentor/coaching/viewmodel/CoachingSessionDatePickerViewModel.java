/*
 * Builds the date element's row state from its element model. The label comes through the
 * translator when its tag qualifies, followed by the required, type, id and disabled values and
 * the colours. The saved answer is copied in last, because it is looked up by the id set just
 * before.
 */
package com.zenlara.mentor.coaching.viewmodel;

import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;
import java.util.Map;

/**
 * A date answer (yyyy-M-d) of a coaching form, picked in a date dialog.
 */
public class CoachingSessionDatePickerViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionDatePickerViewModel(CoachingSessionElementModel model, CoachingSessionPreviousFormModel previousFormModel, Map<String, String> translator) {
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
        // Only a String answer is taken. A missing form, a missing data map, an absent id or a
        // non-string value leaves answer untouched.
        if (previousFormModel != null && previousFormModel.getFormData() != null
                && previousFormModel.getFormData().get(id) instanceof String)
            answer.set((String) previousFormModel.getFormData().get(id));
    }
}
