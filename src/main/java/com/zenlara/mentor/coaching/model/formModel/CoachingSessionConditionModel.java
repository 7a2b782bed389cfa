package com.zenlara.mentor.coaching.model.formModel;

import com.zenlara.mentor.der.model.form.FormRuleModel;

import java.util.List;

/**
 * A condition of a coaching form element: the action ("all" = show, "hide", "required") taken
 * when its rules match the answer of another element. logic "any" needs one matching rule; any
 * other value needs all of them.
 */
public class CoachingSessionConditionModel {
    private String action;
    private String logic;
    private List<FormRuleModel> rules;

    public String getAction() {
        return action;
    }

    public String getLogic() {
        return logic;
    }

    public List<FormRuleModel> getRules() {
        return rules;
    }

    /**
     * The element the rules look at, or "" when there is no rule.
     */
    public String getRuleElementId() {
        if (rules != null) {
            for (FormRuleModel rule : rules) {
                if (rule.getElement() != null) {
                    return rule.getElement();
                }
            }
        }
        return "";
    }

    /**
     * The action this condition takes when element elementId has answer value, or "" when its
     * rules do not match.
     */
    public String getConditionAction(String elementId, String value) {
        if (action == null || rules == null || rules.isEmpty()) {
            return "";
        }
        boolean any = "any".equalsIgnoreCase(logic);
        boolean matched = !any;
        for (FormRuleModel rule : rules) {
            boolean match = value != null && rule.match(elementId, value);
            if (any && match) {
                matched = true;
            } else if (!any && !match) {
                matched = false;
            }
        }
        return matched ? action : "";
    }
}
