/*
 * Builds a read-only text row: the label comes from the translator when its tag qualifies,
 * otherwise from the element, plus type, id and colours. It reads no saved answer and no required
 * or disabled flag.
 */
package com.zenlara.mentor.coaching.viewmodel;

import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import java.util.Map;

/**
 * A plain text row of a coaching form.
 */
public class CoachingSessionLabelViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionLabelViewModel(CoachingSessionElementModel model, Map<String, String> translator) {
        super();
        setTranslator(translator);
        if (canBeTranslated(model.getLabelTranslationTag()))
            label.set(translator.get(model.getLabelTranslationTag()));
        else
            label.set(model.getLabel());
        type.set(model.getType());
        id = model.getId();
        setLabelAndHintColor(model);
    }
}
