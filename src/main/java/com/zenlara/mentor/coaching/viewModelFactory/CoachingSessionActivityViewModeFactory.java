/*
 * Lets a ViewModelProvider build a CoachingSessionActivityViewModel, which needs the coaching
 * session name. create never looks at modelClass and always returns that view model cast to T, so
 * ask this factory for no other type.
 */
package com.zenlara.mentor.coaching.viewModelFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.coaching.viewmodel.CoachingSessionActivityViewModel;

/**
 * Creates the CoachingSessionActivityViewModel with its constructor arguments.
 */
public class CoachingSessionActivityViewModeFactory implements ViewModelProvider.Factory {
    private final String coachingSessionName;

    public CoachingSessionActivityViewModeFactory(String coachingSessionName) {
        this.coachingSessionName = coachingSessionName;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new CoachingSessionActivityViewModel(coachingSessionName);
    }
}
