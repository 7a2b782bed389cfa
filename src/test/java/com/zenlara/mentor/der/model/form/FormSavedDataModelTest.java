/*
 * Unit tests of FormSavedDataModel.copy. A copy must equal its source, yet an edit to the copy's
 * form data makes the two unequal and leaves the original's value in place. Copying null must give
 * a model with empty form data.
 */
package com.zenlara.mentor.der.model.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormSavedDataModelTest {

    @Test
    public void copyIsEqualButEditsOfItDoNotReachTheOriginal() {
        FormSavedDataModel saved = new FormSavedDataModel();
        saved.getFormData().put("incidentType", "collision");
        saved.setSubmissionId("s1");

        FormSavedDataModel edited = FormSavedDataModel.copy(saved);
        assertEquals(saved, edited);

        edited.getFormData().put("incidentType", "other");
        assertNotEquals(saved, edited);
        assertEquals("collision", saved.getFormData().get("incidentType"));
    }

    @Test
    public void copyOfNothingIsAnEmptyModel() {
        assertTrue(FormSavedDataModel.copy(null).getFormData().isEmpty());
    }
}
