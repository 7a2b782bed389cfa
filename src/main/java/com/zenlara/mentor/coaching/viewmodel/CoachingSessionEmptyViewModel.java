package com.zenlara.mentor.coaching.viewmodel;

import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;

/**
 * Stands for an element whose type the app does not support: an empty row that collects nothing.
 */
public class CoachingSessionEmptyViewModel extends CoachingSessionElementViewModel {

    public CoachingSessionEmptyViewModel(CoachingSessionElementModel model) {
        super();
        type.set(model.getType());
        id = model.getId();
    }
}
