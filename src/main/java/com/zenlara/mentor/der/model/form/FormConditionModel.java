package com.zenlara.mentor.der.model.form;

import java.util.List;

/**
 * A condition of a form element: the action ("show", "hide", "required") taken when its rules
 * match, any one of them or all of them according to logic ("any", "all").
 */
public class FormConditionModel {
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

    public enum Logic {
        ANY("any"),
        ALL("all"),
        NOT_SUPPORTED(null);

        private final String logic;

        Logic(String logic) {
            this.logic = logic;
        }

        /**
         * The Logic named by the string, ignoring case; null or an unknown string gives
         * NOT_SUPPORTED.
         */
        public static Logic getLogical(String logicString) {
            for (Logic value : values()) {
                if (value.logic != null && value.logic.equalsIgnoreCase(logicString)) {
                    return value;
                }
            }
            return NOT_SUPPORTED;
        }
    }
}
