/*
 * Builds a CoachingSessionDetailFragmentViewModel from the title and score strings kept since
 * construction. The provider calls create when it has no cached instance for its owner. modelClass
 * is ignored, so any other requested type gets the wrong object.
 */
package com.zenlara.mentor.coaching.viewModelFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.coaching.viewmodel.CoachingSessionDetailFragmentViewModel;

/**
 * Creates the CoachingSessionDetailFragmentViewModel with its constructor arguments.
 */
public class CoachingSessionDetailFragmentViewModelFactory implements ViewModelProvider.Factory {
    private final String title;
    private final String score;

    public CoachingSessionDetailFragmentViewModelFactory(String title, String score) {
        this.title = title;
        this.score = score;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new CoachingSessionDetailFragmentViewModel(title, score);
    }
}
