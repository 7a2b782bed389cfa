package com.zenlara.mentor.der.model.form;

/**
 * The event report form as the backend sends it.
 */
public class FormRootModel {
    private FormStructureModel formStructure;

    public FormStructureModel getFormStructure() {
        return formStructure;
    }
}
