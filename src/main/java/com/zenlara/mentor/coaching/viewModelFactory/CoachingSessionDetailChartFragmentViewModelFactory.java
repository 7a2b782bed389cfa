/*
 * Hands the stored eid to a new DriverInsightsFragmentViewModel whenever a ViewModelProvider calls
 * create. The requested class is not checked, so use this factory only for that view model.
 */
package com.zenlara.mentor.coaching.viewModelFactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel;

/**
 * Creates the DriverInsightsFragmentViewModel with its constructor arguments.
 */
public class CoachingSessionDetailChartFragmentViewModelFactory implements ViewModelProvider.Factory {
    private final String eid;

    public CoachingSessionDetailChartFragmentViewModelFactory(String eid) {
        this.eid = eid;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DriverInsightsFragmentViewModel(eid);
    }
}
