package com.zenlara.mentor.der.model.form;

import java.util.List;

/**
 * A sub-screen of a multi-select element: its id and its options.
 */
public class FormMultiSelectModel {
    private String id;
    private List<FormElementModel.Option> options;

    public String getId() {
        return id;
    }

    public List<FormElementModel.Option> getOptions() {
        return options;
    }
}
