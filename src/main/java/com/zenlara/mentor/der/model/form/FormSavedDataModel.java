package com.zenlara.mentor.der.model.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The answers of an event report: the answer per element id, the ids of the uploaded photos, the
 * submission id once saved, and whether it is submitted and complete. Compared by value to tell
 * whether there are unsaved edits.
 */
public class FormSavedDataModel {
    private Map<String, Object> formData = new HashMap<>();
    private List<String> driverUploads = new ArrayList<>();
    private String submissionId;
    private boolean formSubmitted;
    private boolean formComplete;

    /**
     * An independent copy (the map and list are copied too); null gives an empty model.
     */
    public static FormSavedDataModel copy(FormSavedDataModel model) {
        FormSavedDataModel copy = new FormSavedDataModel();
        if (model != null) {
            if (model.formData != null) {
                copy.formData = new HashMap<>(model.formData);
            }
            if (model.driverUploads != null) {
                copy.driverUploads = new ArrayList<>(model.driverUploads);
            }
            copy.submissionId = model.submissionId;
            copy.formSubmitted = model.formSubmitted;
            copy.formComplete = model.formComplete;
        }
        return copy;
    }

    public Map<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, Object> formData) {
        this.formData = formData;
    }

    public List<String> getDriverUploads() {
        return driverUploads;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public boolean getFormSubmitted() {
        return formSubmitted;
    }

    public void setFormSubmitted(boolean formSubmitted) {
        this.formSubmitted = formSubmitted;
    }

    public boolean getFormComplete() {
        return formComplete;
    }

    public void setFormComplete(boolean formComplete) {
        this.formComplete = formComplete;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FormSavedDataModel)) return false;
        FormSavedDataModel that = (FormSavedDataModel) o;
        return formSubmitted == that.formSubmitted && formComplete == that.formComplete
                && Objects.equals(formData, that.formData)
                && Objects.equals(driverUploads, that.driverUploads)
                && Objects.equals(submissionId, that.submissionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(formData, driverUploads, submissionId, formSubmitted, formComplete);
    }
}
