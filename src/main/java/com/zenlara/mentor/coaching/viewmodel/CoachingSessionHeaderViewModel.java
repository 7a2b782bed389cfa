package com.zenlara.mentor.coaching.viewmodel;

import java.util.Map;

/**
 * The header row of a grouped set of coaching form elements.
 */
public class CoachingSessionHeaderViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionHeaderViewModel(String name, String translationTag, Map<String, String> translator) {
        super();
        setTranslator(translator);
        type.set("groupName");
        if (canBeTranslated(translationTag))
            label.set(translator.get(translationTag));
        else
            label.set(name);
    }
}
