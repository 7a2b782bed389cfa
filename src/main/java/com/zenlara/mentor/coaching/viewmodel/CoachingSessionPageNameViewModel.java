/*
 * Makes a page title row of type "pageName". The label comes from the translator when the tag
 * qualifies, and from the given name otherwise.
 */
package com.zenlara.mentor.coaching.viewmodel;

import java.util.Map;

/**
 * The name row of one page of a coaching form.
 */
public class CoachingSessionPageNameViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionPageNameViewModel(String name, String translationTag, Map<String, String> translator) {
        super();
        setTranslator(translator);
        type.set("pageName");
        if (canBeTranslated(translationTag))
            label.set(translator.get(translationTag));
        else
            label.set(name);
    }
}
