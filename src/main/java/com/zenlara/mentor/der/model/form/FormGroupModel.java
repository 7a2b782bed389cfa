package com.zenlara.mentor.der.model.form;

import java.util.List;

/**
 * A group of elements of the event report form, shown under a header when showAsGrouped; a group
 * with a type has no element rows.
 */
public class FormGroupModel {
    private String groupId;
    private String groupName;
    private String nameTranslationTag;
    private String type;
    private List<FormElementModel> elements;
    private List<FormConditionModel> conditions;
    private boolean showAsGrouped;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNameTranslationTag() {
        return nameTranslationTag;
    }

    public String getType() {
        return type;
    }

    public List<FormElementModel> getElements() {
        return elements;
    }

    public List<FormConditionModel> getConditions() {
        return conditions;
    }

    public boolean getShowAsGrouped() {
        return showAsGrouped;
    }
}
