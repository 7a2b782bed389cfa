/*
 * Holds one element of the report form as received, exposing it through getters only. Its nested
 * Option, Trigger and ModalAction types describe choices, dialogs and dialog buttons. Readers such
 * as SelectViewModel turn label and labelTranslationTag pairs into shown text and copy the flags
 * into their own state.
 */
package com.zenlara.mentor.der.model.form;

import java.util.List;

/**
 * One element of the event report form: its id and type, texts with their translation tags,
 * flags, colours, options, triggers and the conditions that show, hide or require it.
 */
public class FormElementModel {
    /**
     * Nothing in this class assigns these fields. Object and list fields therefore default to null
     * and the booleans to false, which is why readers such as SelectViewModel fall back to empty
     * strings and empty lists.
     */
    private String id;
    private String type;
    /**
     * Each text comes with a translation tag; SelectViewModel passes both to getTranslation,
     * turning a null into an empty string first.
     */
    private String label;
    private String labelTranslationTag;
    private String hint;
    private String hintTranslationTag;
    private String placeholder;
    private String placeholderTranslationTag;
    private boolean required;
    private boolean disabled;
    /**
     * SelectViewModel copies this into both its hidden flag and baseHiddenState, so the template's
     * starting visibility survives later changes.
     */
    private boolean hidden;
    private String labelColor;
    private String hintColor;
    /**
     * A non-empty list makes SelectViewModel set hasCondition; a null or empty list leaves it
     * false.
     */
    private List<FormConditionModel> conditions;
    /**
     * SelectViewModel maps options in list order into parallel lists of shown texts and stored
     * values.
     */
    private List<Option> options;
    private List<Trigger> triggers;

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

    public String getHint() {
        return hint;
    }

    public String getHintTranslationTag() {
        return hintTranslationTag;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPlaceholderTranslationTag() {
        return placeholderTranslationTag;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getHintColor() {
        return hintColor;
    }

    public List<FormConditionModel> getConditions() {
        return conditions;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    /**
     * A choice of a select element; hasScreen marks a choice that opens the sub-screen screenId.
     */
    public static class Option {
        /**
         * The shown choice text; value is what gets saved as the answer.
         */
        private String text;
        private String textTranslationTag;
        private String value;
        /**
         * Boxed, so it can be null as well as true or false.
         */
        private Boolean hasScreen;
        private String screenId;

        public String getText() {
            return text;
        }

        public String getTextTranslationTag() {
            return textTranslationTag;
        }

        public String getValue() {
            return value;
        }

        /**
         * May return null, so a caller that unboxes it to a boolean must check for null first.
         */
        public Boolean isHasScreen() {
            return hasScreen;
        }

        public String getScreenId() {
            return screenId;
        }
    }

    /**
     * A dialog the element opens: its text and its buttons (first cancel, then confirm).
     */
    public static class Trigger {
        private String label;
        private String labelTranslationTag;
        /**
         * Buttons in list order; the class comment gives that order's meaning.
         */
        private List<ModalAction> modalActions;

        public String getLabel() {
            return label;
        }

        public String getLabelTranslationTag() {
            return labelTranslationTag;
        }

        public List<ModalAction> getModalActions() {
            return modalActions;
        }
    }

    /**
     * A button of a trigger's dialog.
     */
    public static class ModalAction {
        private String label;
        private String labelTranslationTag;

        public String getLabel() {
            return label;
        }

        public String getLabelTranslationTag() {
            return labelTranslationTag;
        }
    }
}
