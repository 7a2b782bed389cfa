/*
 * Read-only data for one form element; every field has only a getter. The one derived value,
 * getConditionRuleElementId, asks each CoachingSessionConditionModel in order for its rule
 * element. This lets a caller find which other element's answer controls this one and listen for
 * changes to it.
 */
package com.zenlara.mentor.coaching.model.formModel;

import java.util.List;

/**
 * One element of a coaching form: its type, id, label, options, colours, flags and conditions.
 */
public class CoachingSessionElementModel {
    private String id;
    private String type;
    private String label;
    private String labelTranslationTag;
    /**
     * required and disabled are false unless a value is supplied.
     */
    private boolean required;
    private boolean disabled;
    private List<CoachingSessionOptionModel> options;
    private String labelColor;
    private String hintColor;
    private List<CoachingSessionConditionModel> conditions;
    private String hint;
    private String hintTranslationTag;
    private String htmlContent;
    private String htmlTranslationTag;
    private String url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelTranslationTag() {
        return labelTranslationTag;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public List<CoachingSessionOptionModel> getOptions() {
        return options;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getHintColor() {
        return hintColor;
    }

    public List<CoachingSessionConditionModel> getConditions() {
        return conditions;
    }

    /**
     * The id of the element whose answer the conditions depend on: the element of the first rule, or
     * "" when there is no condition.
     */
    public String getConditionRuleElementId() {
        // A null list, an empty list, or conditions whose rules name no element all give "".
        // Conditions with no element are skipped: for [one condition with no rules, one with a
        // rule on q3] the method returns q3.
        if (conditions != null) {
            for (CoachingSessionConditionModel condition : conditions) {
                String element = condition.getRuleElementId();
                if (!element.isEmpty()) {
                    return element;
                }
            }
        }
        return "";
    }

    public String getHint() {
        return hint;
    }

    public String getHintTranslationTag() {
        return hintTranslationTag;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getHtmlTranslationTag() {
        return htmlTranslationTag;
    }

    public String getUrl() {
        return url;
    }
}
