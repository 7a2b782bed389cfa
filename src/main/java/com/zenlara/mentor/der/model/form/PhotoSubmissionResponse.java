package com.zenlara.mentor.der.model.form;

/**
 * Answer to an uploaded photo of an event report: the id of the stored document.
 */
public class PhotoSubmissionResponse {
    private String id;

    public String getId() {
        return id;
    }
}
