package com.zenlara.mentor.coaching.viewmodel;

import com.zenlara.mentor.coaching.navigator.CoachingSessionActivityNavigator;
import java.lang.ref.WeakReference;

/**
 * The "complete" button row at the end of a coaching form: it asks the screen for the answers of a
 * completed form.
 */
public class CoachingSessionSaveAndCompleteButtonViewModel extends CoachingSessionElementViewModel {
    private WeakReference<CoachingSessionActivityNavigator> navigator;

    public CoachingSessionSaveAndCompleteButtonViewModel() {
        super();
        type.set("saveAndComplete");
    }

    public void setNavigator(CoachingSessionActivityNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }

    public void completeButtonClicked() {
        if (navigator != null && navigator.get() != null)
            navigator.get().getFormAnswer(true);
    }
}
