package com.zenlara.mentor.coaching.viewmodel;

import java.util.Map;

/**
 * The form title row at the top of a coaching form.
 */
public class CoachingSessionFormNameViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionFormNameViewModel(String name, String translationTag, Map<String, String> translator) {
        super();
        setTranslator(translator);
        type.set("formName");
        if (canBeTranslated(translationTag))
            label.set(translator.get(translationTag));
        else
            label.set(name);
    }
}
