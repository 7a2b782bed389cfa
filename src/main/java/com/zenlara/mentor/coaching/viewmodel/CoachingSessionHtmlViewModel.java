/*
 * Holds the html of an html element row. The model constructor passes content, type and html tag
 * to the string constructor, then sets the id, which the string constructor leaves unset.
 */
package com.zenlara.mentor.coaching.viewmodel;

import androidx.databinding.ObservableField;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import java.util.Map;

/**
 * An html block of a coaching form: html text or a page url, shown in a web view.
 */
public class CoachingSessionHtmlViewModel extends CoachingSessionElementViewModel {
    public ObservableField<String> html = new ObservableField<>("");

    public CoachingSessionHtmlViewModel(String htmlContent, String type, String translationTag, Map<String, String> translator) {
        super();
        setTranslator(translator);
        this.type.set(type);
        // A tag the translator accepts wins over the element's own content. Without one, null
        // content is stored as an empty string.
        if (canBeTranslated(translationTag))
            html.set(translator.get(translationTag));
        else
            html.set(htmlContent == null ? "" : htmlContent);
    }

    public CoachingSessionHtmlViewModel(CoachingSessionElementModel model, Map<String, String> translator) {
        this(model.getHtmlContent(), model.getType(), model.getHtmlTranslationTag(), translator);
        this.id = model.getId();
    }
}
