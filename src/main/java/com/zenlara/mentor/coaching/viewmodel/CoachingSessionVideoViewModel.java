package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableField;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import java.util.Map;

/**
 * A video of a coaching form, played from its url in a web view.
 */
public class CoachingSessionVideoViewModel extends CoachingSessionElementViewModel {
    public ObservableField<String> url = new ObservableField<>("");

    public CoachingSessionVideoViewModel(CoachingSessionElementModel model, Map<String, String> translator) {
        super();
        setTranslator(translator);
        type.set(model.getType());
        id = model.getId();
        url.set(model.getUrl() == null ? "" : model.getUrl());
    }
}
