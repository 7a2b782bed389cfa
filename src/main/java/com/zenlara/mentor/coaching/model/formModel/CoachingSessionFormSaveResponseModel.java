package com.zenlara.mentor.coaching.model.formModel;

/**
 * Answer to a saved coaching form.
 */
public class CoachingSessionFormSaveResponseModel {
    private String submissionId;

    public String getSubmissionId() {
        return submissionId;
    }
}
