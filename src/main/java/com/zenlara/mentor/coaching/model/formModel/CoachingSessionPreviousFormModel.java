package com.zenlara.mentor.coaching.model.formModel;

import java.util.Map;

/**
 * The saved answers of a coaching form: answer per element id, whether it is complete, and its
 * submission id.
 */
public class CoachingSessionPreviousFormModel {
    private Map<String, Object> formData;
    private boolean formComplete;
    private String submissionId;

    public Map<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, Object> formData) {
        this.formData = formData;
    }

    public boolean getFormComplete() {
        return formComplete;
    }

    public void setFormComplete(boolean formComplete) {
        this.formComplete = formComplete;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }
}
