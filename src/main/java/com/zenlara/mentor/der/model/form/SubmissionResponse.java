package com.zenlara.mentor.der.model.form;

/**
 * Answer to a saved event report: the id of the submission.
 */
public class SubmissionResponse {
    private String submissionId;

    public String getSubmissionId() {
        return submissionId;
    }
}
