package com.zenlara.mentor.coaching.model.formModel;

/**
 * The translation of one tag of a coaching form.
 */
public class CoachingSessionTranslationMode {
    private String translation_tag;
    private String translation;

    public String getTranslation_tag() {
        return translation_tag;
    }

    public String getTranslation() {
        return translation;
    }
}
