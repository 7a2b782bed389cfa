package com.zenlara.mentor.coaching.model.formModel;

import java.util.List;

/**
 * A group of elements on a page of a coaching form, or html content when its type is "html";
 * its conditions show, hide or require it depending on another element's answer.
 */
public class CoachingSessionElementGroupModel {
    public boolean showAsGrouped;
    private String groupId;
    private String groupName;
    private String nameTranslationTag;
    private String type;
    private String htmlContent;
    private String htmlTranslationTag;
    private List<CoachingSessionElementModel> elements;
    private List<CoachingSessionConditionModel> conditions;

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

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getHtmlTranslationTag() {
        return htmlTranslationTag;
    }

    public List<CoachingSessionElementModel> getElements() {
        return elements;
    }

    public List<CoachingSessionConditionModel> getConditions() {
        return conditions;
    }

    /**
     * The id of the element whose answer the conditions depend on: the element of the first rule, or
     * "" when there is no condition.
     */
    public String getConditionRuleElementId() {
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
}
