package com.zenlara.mentor.coaching.util;

/**
 * The kinds of rows of a coaching form. The form's own elements carry their type in the JSON
 * ("textbox", "select", ...); the rows the screen adds itself (status bar, form and page names,
 * group headers, the save button) use the types named here.
 */
public enum CoachingSessionElementConstant {
    TEXT_AREA("textarea"),
    TEXT_BOX("textbox"),
    RADIO_BUTTON("radio"),
    DATE_PICKER("datepicker"),
    SELECT("select"),
    CHECK_BOX("checkbox"),
    NOT_SUPPORTED(null),
    STATUS("status"),
    FORM_NAME("formName"),
    PAGE_NAME("pageName"),
    LABEL("label"),
    GROUP_NAME("groupName"),
    HTML("html"),
    VIDEO("video"),
    SAVE_AND_COMPLETE("saveAndComplete");

    private final String type;

    CoachingSessionElementConstant(String type) {
        this.type = type;
    }

    /**
     * The kind named by the type string, ignoring case; null or an unknown type gives
     * NOT_SUPPORTED.
     */
    public static CoachingSessionElementConstant getType(String type) {
        for (CoachingSessionElementConstant value : values()) {
            if (value.type != null && value.type.equalsIgnoreCase(type)) {
                return value;
            }
        }
        return NOT_SUPPORTED;
    }
}
