/*
 * Holds the title and score for a detail screen and tracks which of two tabs is showing, list or
 * chart. A tab click flips showList and asks the navigator to switch fragments, but only when the
 * tab actually changes.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.zenlara.mentor.coaching.navigator.CoachingSessionDetailFragmentNavigator;
import com.zenlara.mentor.coaching.util.CoachingSessionFragmentType;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class CoachingSessionDetailFragmentViewModel extends ViewModel {
    private WeakReference<CoachingSessionDetailFragmentNavigator> navigator;
    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<String> score = new ObservableField<>("");
    public ObservableField<Boolean> showList = new ObservableField<>(true);

    /**
     * The score must be non-null. Exactly "0.0" is shown as "0", and any other string, such as
     * "0.50", is kept as given.
     */
    public CoachingSessionDetailFragmentViewModel(String title, String score) {
        this.title.set(title);
        if (score.equals("0.0"))
            this.score.set("0");
        else
            this.score.set(score);
    }

    public void setNavigator(CoachingSessionDetailFragmentNavigator navigator) {
        this.navigator = new WeakReference<>(navigator);
    }

    /**
     * Clicking the tab that is already active does nothing, so the fragment is not switched again.
     */
    public void listTabClicked() {
        if (!Objects.requireNonNull(showList.get())) {
            showList.set(true);
            if (navigator != null && navigator.get() != null)
                navigator.get().switchFragment(CoachingSessionFragmentType.LIST);
        }
    }

    public void chartTabClicked() {
        if (Objects.requireNonNull(showList.get())) {
            showList.set(false);
            if (navigator != null && navigator.get() != null)
                navigator.get().switchFragment(CoachingSessionFragmentType.CHART);
        }
    }

    public void backButtonClicked() {
        if (navigator != null && navigator.get() != null)
            navigator.get().back();
    }
}
