package com.zenlara.mentor.der.model.form;

/**
 * The translation of one tag of the event report form.
 */
public class FormTranslationModel {
    private String translationTag;
    private String translation;

    public String getTranslationTag() {
        return translationTag;
    }

    public String getTranslation() {
        return translation;
    }
}
