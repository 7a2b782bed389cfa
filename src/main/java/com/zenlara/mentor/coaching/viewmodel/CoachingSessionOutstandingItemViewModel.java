/*
 * Backs one intervention row. The constructor fills status and form name once from the model's
 * translation methods, using the app context. itemClicked passes that same model on to the
 * navigator.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableField;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.coaching.navigator.CoachingSessionOutstandingItemNavigator;

import java.lang.ref.WeakReference;

/**
 * One intervention row of a driver's coaching list: its status and form name; a tap opens it.
 */
public class CoachingSessionOutstandingItemViewModel {
    public ObservableField<String> status = new ObservableField<>("");
    public ObservableField<String> coachingName = new ObservableField<>("");
    private final CoachingInterventionModel model;
    /**
     * Held weakly so the row does not keep the screen alive. If setNavigator was never called, or
     * the navigator has been collected, a tap does nothing.
     */
    private WeakReference<CoachingSessionOutstandingItemNavigator> navigator;

    public CoachingSessionOutstandingItemViewModel(CoachingInterventionModel model) {
        this.model = model;
        status.set(model.getFormStatusTranslation(EdMentorApp.Companion.getContext()));
        coachingName.set(model.getFormNameTranslation(EdMentorApp.Companion.getContext()));
    }

    public void setNavigator(CoachingSessionOutstandingItemNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }

    public void itemClicked() {
        if (navigator != null && navigator.get() != null)
            navigator.get().lunchCoachingSessionActivity(model);
    }
}
