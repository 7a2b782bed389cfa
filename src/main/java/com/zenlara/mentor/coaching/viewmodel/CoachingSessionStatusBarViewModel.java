package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableField;

/**
 * The status bar row at the top of a coaching form, showing the intervention's status.
 */
public class CoachingSessionStatusBarViewModel extends CoachingSessionElementViewModel {
    public ObservableField<String> status = new ObservableField<>("");

    public CoachingSessionStatusBarViewModel(String status) {
        super();
        type.set("status");
        this.status.set(status == null ? "" : status);
    }
}
