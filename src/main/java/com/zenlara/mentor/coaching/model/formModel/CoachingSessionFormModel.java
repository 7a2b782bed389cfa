package com.zenlara.mentor.coaching.model.formModel;

import java.util.List;

/**
 * One page of a coaching form: its name and element groups, or html content when its type is "html".
 */
public class CoachingSessionFormModel {
    private String name;
    private String nameTranslationTag;
    private String type;
    private String htmlContent;
    private String htmlTranslationTag;
    private List<CoachingSessionElementGroupModel> elementGroups;

    public String getName() {
        return name;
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

    public List<CoachingSessionElementGroupModel> getElementGroups() {
        return elementGroups;
    }
}
