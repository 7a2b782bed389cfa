/*
 * Holds the ordered list of page models and the title metadata of one coaching form, both read
 * only through getters.
 */
package com.zenlara.mentor.coaching.model.formModel;

import java.util.List;

/**
 * The pages and metadata of a coaching form.
 */
public class CoachingSessionStructureModel {
    private List<CoachingSessionFormModel> pages;
    private CoachingSessionMetadataModel metadata;

    public List<CoachingSessionFormModel> getPages() {
        return pages;
    }

    public CoachingSessionMetadataModel getMetadata() {
        return metadata;
    }
}
