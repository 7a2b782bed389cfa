/*
 * Loads a coaching form in three chained background steps and then shows it through the navigator.
 * The first step gets the form structure, either from a cached SessionManager copy that is under a
 * day old or from the network. The second step gets translations for the device language, and the
 * third gets the previously saved answers. The tasks share the outer fields, so getForm must run
 * first to set formType, eid and submissionId. Saving runs a separate task. The progress bar, the
 * save-button observables and a busy flag are switched at the start and end of each task.
 */
package com.zenlara.mentor.coaching.viewmodel;

import android.os.AsyncTask;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.listener.OnTaskCompletedListener;
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFormModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFormSaveResponseModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionMetadataModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionRootModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionStructureModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionTranslationMode;
import com.zenlara.mentor.coaching.navigator.CoachingSessionActivityNavigator;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.GenericResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CoachingSessionActivityViewModel extends ViewModel implements OnTaskCompletedListener<CoachingSessionPreviousFormModel> {
    /**
     * Held weakly, so the view model does not keep the navigator reachable. Every use checks for
     * both a null reference and a cleared referent.
     */
    private WeakReference<CoachingSessionActivityNavigator> navigator;
    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<Boolean> showProgressBar = new ObservableField<>(false);
    /**
     * disableSaveButton starts true, so saving stays off until loading ends. Each task that
     * finishes or fails copies readOnly back into it.
     */
    public ObservableField<Boolean> disableSaveButton = new ObservableField<>(true), showSaveButton = new ObservableField<>(true);
    /**
     * Set through setReadOnly. It becomes the value of disableSaveButton after a task ends, so a
     * read-only form keeps saving disabled.
     */
    private Boolean readOnly;
    private List<CoachingSessionFormModel> coachingSessionFormModels;
    private CoachingSessionMetadataModel metadataModel;
    private String formType, submissionId, eid;
    /**
     * True while the previous-answers load or a save is running. saveButtonClicked ignores clicks
     * while it is set.
     */
    private boolean saveOrCompleteButtonClicked;
    /**
     * Maps translation tags to text in the device language. listToMap fills it, and it goes to
     * displayForm with the structure.
     */
    private Map<String, String> translator;

    public CoachingSessionActivityViewModel(String coachingSessionName) {
        title.set(coachingSessionName);
        translator = new HashMap<>();
        saveOrCompleteButtonClicked = false;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setNavigator(CoachingSessionActivityNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }

    /**
     * Asks the navigator for the current answers, passing false. The call is skipped while a load
     * or save is in flight.
     */
    public void saveButtonClicked() {
        if (navigator != null && navigator.get() != null && !saveOrCompleteButtonClicked)
            navigator.get().getFormAnswer(false);
    }

    public void backButtonClicked() {
        if (navigator != null && navigator.get() != null)
            navigator.get().back();
    }

    /**
     * Records the identifiers that every later task reads, then chooses the cached path or the
     * network path for the structure.
     */
    public void getForm(CoachingInterventionModel item) {
        formType = item.getInterventionValue();
        submissionId = item.getSubmissionId();
        eid = item.getEid();
        // Driver improvement review forms are shown without a save button
        if(formType.equals("DriverImprovementReview"))
            showSaveButton.set(false);
        // Stays null for any form type other than the three handled below, which forces the
        // network path.
        JsonObject formJson = null;
        long formUpdatedTimeStamp = 0L;
        long date = new Date().getTime();
        if (formType.equals("DriverImprovementReview")) {
            formJson = SessionManager.Companion.getInstance().getDriverImprovementJson();
            formUpdatedTimeStamp = SessionManager.Companion.getInstance().getDriverImprovementFormUpdatedTimeStamp();
        } else if (formType.equals("OneToOne")) {
            formJson = SessionManager.Companion.getInstance().getOneToOneJson();
            formUpdatedTimeStamp = SessionManager.Companion.getInstance().getOneToOneFormUpdatedTimeStamp();
        } else if (formType.equals("PccReview")) {
            formJson = SessionManager.Companion.getInstance().getPccReviewJson();
            formUpdatedTimeStamp = SessionManager.Companion.getInstance().getPccReviewFormUpdatedTimeStamp();
        }
        // Use the cached form structure while it is less than a day old
        if (formJson != null && date - formUpdatedTimeStamp < TimeUnit.DAYS.toMillis(1)) {
            CoachingSessionRootModel coachingFormModel = new Gson().fromJson(formJson, CoachingSessionRootModel.class);
            coachingSessionFormModels = coachingFormModel.form_structure.getPages();
            metadataModel = coachingFormModel.form_structure.getMetadata();
            // The cached path skips only the structure fetch. It still loads translations and
            // previous answers, with this view model as the final listener.
            new CoachingFormTranslationTask(this).execute();
        } else {
            // execute returns at once, so the timestamp below is stored when the fetch starts,
            // before any result arrives.
            new CoachingFormTask(this).execute();
            if (formType.equals("DriverImprovementReview"))
                SessionManager.Companion.getInstance().setDriverImprovementFormUpdatedTimeStamp(new Date().getTime());
            else if (formType.equals("OneToOne"))
                SessionManager.Companion.getInstance().setOneToOneFormUpdatedTimeStamp(new Date().getTime());
            else if (formType.equals("PccReview"))
                SessionManager.Companion.getInstance().setPccReviewFormUpdatedTimeStamp(new Date().getTime());
        }
    }

    /**
     * complete selects the final-submit outcome over an interim save. SaveFormAnswerTask reports
     * either result to the navigator.
     */
    public void saveAnswer(Map<String, Object> answerMap, boolean complete) {
        new SaveFormAnswerTask(answerMap, complete).execute();
    }

    /**
     * CoachingPreviousFormTask wraps its single response in a one-element list, so index 0 holds
     * the previous answers.
     */
    @Override
    public void onTaskCompleted(List<CoachingSessionPreviousFormModel> formAnswers) {
        if (navigator != null && navigator.get() != null)
            navigator.get().displayForm(coachingSessionFormModels, metadataModel, formAnswers.get(0), translator);
    }

    /**
     * First step of the network path. On success it stores the structure and starts the
     * translation step with the same listener.
     */
    private class CoachingFormTask extends AsyncTask<Void, Void, GenericResponse> {
        OnTaskCompletedListener<CoachingSessionPreviousFormModel> listener;

        CoachingFormTask(OnTaskCompletedListener<CoachingSessionPreviousFormModel> listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            disableSaveButton.set(true);
            showProgressBar.set(true);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            // Runs off the main thread. The fields it reads were set by getForm beforehand.
            return SessionManager.Companion.getInstance().getStructure(formType, "1");
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            if (genericResponse.isSuccessful()) {
                // Writes into the outer fields so onTaskCompleted can pass them to displayForm
                // later.
                coachingSessionFormModels = ((CoachingSessionStructureModel) genericResponse.getResponseObject()).getPages();
                metadataModel = ((CoachingSessionStructureModel) genericResponse.getResponseObject()).getMetadata();
                new CoachingFormTranslationTask(listener).execute();
            } else {
                // On failure the chain stops here. The spinner is hidden, saving is restored
                // according to readOnly, and the error dialog appears only if the navigator is
                // still alive.
                disableSaveButton.set(readOnly);
                showProgressBar.set(false);
                if (navigator != null && navigator.get() != null)
                    handleErrorMessage(genericResponse);
            }
        }
    }

    /**
     * Second step, reached from both the cached and the network paths. On success it fills the
     * translator and starts the previous-answers step.
     */
    private class CoachingFormTranslationTask extends AsyncTask<Void, Void, GenericResponse> {
        OnTaskCompletedListener<CoachingSessionPreviousFormModel> listener;

        CoachingFormTranslationTask(OnTaskCompletedListener<CoachingSessionPreviousFormModel> listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            disableSaveButton.set(true);
            showProgressBar.set(true);
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            // The language code of the default locale, such as "en", chooses which translations
            // the server returns.
            String language = Locale.getDefault().getLanguage();
            return SessionManager.Companion.getInstance().getStructureTranslation(formType, "1", language);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            if (genericResponse.isSuccessful()) {
                // Unchecked cast. It relies on the response object being a list of translation
                // models.
                List<CoachingSessionTranslationMode> translationModels = (List<CoachingSessionTranslationMode>) genericResponse.getResponseObject();
                listToMap(translationModels);
                new CoachingPreviousFormTask(listener).execute();
            } else {
                disableSaveButton.set(readOnly);
                showProgressBar.set(false);
                if (navigator != null && navigator.get() != null)
                    handleErrorMessage(genericResponse);
            }
        }
    }

    /**
     * Last step. It loads the saved answers for this form type, eid and submissionId, and it is
     * the step that finally hands everything to the listener.
     */
    private class CoachingPreviousFormTask extends AsyncTask<Void, Void, GenericResponse> {
        OnTaskCompletedListener<CoachingSessionPreviousFormModel> listener;

        public CoachingPreviousFormTask(OnTaskCompletedListener<CoachingSessionPreviousFormModel> listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the view model busy, so save clicks during loading are ignored.
            saveOrCompleteButtonClicked = true;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().getPreviousCoachingForm(formType, eid, submissionId);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            // Resets the spinner, the save state and the busy flag whether or not the load
            // succeeded.
            disableSaveButton.set(readOnly);
            showProgressBar.set(false);
            saveOrCompleteButtonClicked = false;
            if (genericResponse.isSuccessful()) {
                List<CoachingSessionPreviousFormModel> previousFormModels = new ArrayList<>();
                // Wraps the single response object to fit the list-typed listener callback.
                previousFormModels.add((CoachingSessionPreviousFormModel) genericResponse.getResponseObject());
                listener.onTaskCompleted(previousFormModels);
            } else if (navigator != null && navigator.get() != null)
                handleErrorMessage(genericResponse);
        }
    }

    /**
     * Sends the answers to SessionManager.saveCoachingForm and routes the outcome to the
     * navigator.
     */
    private class SaveFormAnswerTask extends AsyncTask<Void, Void, GenericResponse> {
        Map<String, Object> answers;
        boolean complete;
        CoachingSessionFormSaveResponseModel model;

        public SaveFormAnswerTask(Map<String, Object> answers, boolean complete) {
            this.answers = answers;
            this.complete = complete;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar.set(true);
            disableSaveButton.set(true);
            // Blocks further save clicks until onPostExecute clears the flag.
            saveOrCompleteButtonClicked = true;
        }

        @Override
        protected GenericResponse doInBackground(Void... voids) {
            return SessionManager.Companion.getInstance().saveCoachingForm(formType, eid, submissionId, answers, complete);
        }

        @Override
        protected void onPostExecute(GenericResponse genericResponse) {
            showProgressBar.set(false);
            disableSaveButton.set(readOnly);
            saveOrCompleteButtonClicked = false;
            if (genericResponse.isSuccessful()) {
                model = (CoachingSessionFormSaveResponseModel) genericResponse.getResponseObject();
                if (navigator != null && navigator.get() != null) {
                    // A completed submission shows the success dialog. An interim save calls
                    // saveOrCompleteForm instead.
                    if (complete)
                        navigator.get().displaySubmitFormDialog(R.string.success, R.string.submit_form);
                    else
                        navigator.get().saveOrCompleteForm();
                }
            } else if (navigator != null && navigator.get() != null) {
                handleErrorMessage(genericResponse);
                // After showing the error, the navigator is told it may offer save and complete
                // again.
                navigator.get().setCanSaveAndComplete(true);
            }
        }
    }

    /**
     * Status -1 shows a no-network message, and -2 shows logged out. Status -3 or 400 shows an
     * internal error. Status 401 shows its own message only if SessionManager allows it, and any
     * other status shows nothing. navigator.get() is used unchecked here, so each caller checks
     * the navigator first.
     */
    private void handleErrorMessage(GenericResponse genericResponse) {
        if (genericResponse.getStatus() == -1)
            navigator.get().displayDialog(R.string.error_title, R.string.no_network);
        else if (genericResponse.getStatus() == -2)
            navigator.get().displayDialog(R.string.error_title, R.string.you_have_been_logged_out);
        else if (genericResponse.getStatus() == -3 || genericResponse.getStatus() == 400)
            navigator.get().displayDialog(R.string.error_title, R.string.internal_error);
        else if (genericResponse.getStatus() == 401 && SessionManager.Companion.getInstance().showFourOneErrorMessage())
            navigator.get().displayDialog(R.string.error_title, R.string.internal_error_401);
    }

    /**
     * Adds one entry per translation. If a tag repeats, the later translation overwrites the
     * earlier one.
     */
    private void listToMap(List<CoachingSessionTranslationMode> translationModels) {
        for (CoachingSessionTranslationMode translationMode : translationModels)
            translator.put(translationMode.getTranslation_tag(), translationMode.getTranslation());
    }
}
