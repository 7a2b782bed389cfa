package com.zenlara.mentor.coaching.model.formModel;

/**
 * Title of a coaching form, and its translation tag.
 */
public class CoachingSessionMetadataModel {
    private String title;
    private String titleTranslationTag;

    public String getTitle() {
        return title;
    }

    public String getTitleTranslationTag() {
        return titleTranslationTag;
    }
}
