/*
 * Holds one choice's shown text, the tag used to translate that text, and the value the radio and
 * select view models keep when the choice is picked.
 */
package com.zenlara.mentor.coaching.model.formModel;

/**
 * One choice of a coaching form element.
 */
public class CoachingSessionOptionModel {
    private String text;
    private String textTranslationTag;
    private String value;

    public String getText() {
        return text;
    }

    public String getTextTranslationTag() {
        return textTranslationTag;
    }

    public String getValue() {
        return value;
    }
}
