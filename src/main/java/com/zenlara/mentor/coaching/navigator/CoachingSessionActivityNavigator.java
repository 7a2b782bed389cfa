/*
 * Callbacks the coaching session screen implements. displayForm receives the pages, the title
 * metadata, the saved answers and a tag-to-text map. The two dialog methods take int values for
 * the title and the message.
 */
package com.zenlara.mentor.coaching.navigator;

import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFormModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionMetadataModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;

import java.util.List;
import java.util.Map;

/**
 * What the coaching session view model and its save button ask of the coaching session screen.
 */
public interface CoachingSessionActivityNavigator {
    void displayForm(List<CoachingSessionFormModel> formList, CoachingSessionMetadataModel formTitleModel,
                     CoachingSessionPreviousFormModel previousForm, Map<String, String> translateMap);

    /**
     * The complete button row calls this with true; the flag tells the screen the answers are for
     * a completed form.
     */
    void getFormAnswer(boolean isFormCompleted);

    void back();

    void saveOrCompleteForm();

    void displayDialog(int title, int msg);

    void displaySubmitFormDialog(int title, int msg);

    void setCanSaveAndComplete(boolean canSaveAndComplete);
}
