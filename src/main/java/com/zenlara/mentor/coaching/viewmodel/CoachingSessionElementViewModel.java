package com.zenlara.mentor.coaching.viewmodel;

import android.graphics.Color;

import androidx.databinding.ObservableField;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionConditionModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.util.MentorValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Base view model for one coaching form element. Its observable fields drive the bound UI, and the
 * element shows, hides or becomes required when another element it depends on changes.
 */
public abstract class CoachingSessionElementViewModel {
    private final static Logger logger = Logger.getLogger(CoachingSessionElementViewModel.class.getSimpleName());
    public ObservableField<String> label = new ObservableField<>("");
    public ObservableField<String> type = new ObservableField<>("");
    public ObservableField<Boolean> required = new ObservableField<>(false);
    public ObservableField<Boolean> disabled = new ObservableField<>(false);
    public ObservableField<Boolean> showError = new ObservableField<>(false);
    public ObservableField<String> answer = new ObservableField<>("");
    public ObservableField<Boolean> show = new ObservableField<>(true);
    public ObservableField<Integer> labelColor = new ObservableField<>(MentorValues.INSTANCE.getColor(R.color.black));
    public ObservableField<Integer> hintColor = null;
    public ObservableField<String> error = new ObservableField<>("");
    public String id; //element id for data post back
    public List<CoachingSessionConditionModel> elementConditions;
    public List<CoachingSessionConditionModel> elementGroupConditions;
    public String affectedElementGroupId;
    public String affectedElementId;
    protected Map<String, String> translator;

    enum Action {
        SHOW("all"), HIDE("hide"), REQUIRED("required"), NOT_SUPPORTED(null);

        private final String action;

        Action(String a) {
            action = a;
        }

        /**
         * Maps a condition action string to an Action. "all" means SHOW, and a null string gives
         * NOT_SUPPORTED, as does any string not listed.
         */
        public static Action getAction(String action) {
            Action[] actions = Action.values();
            for (Action act : actions) {
                // NOT_SUPPORTED carries a null action, so it matches only a null input, and equals
                // is never called on a null field.
                if (act.action == null) {
                    if (action == null) {
                        return act;
                    }
                } else if (act.action.equals(action)) {
                    return act;
                }
            }
            return NOT_SUPPORTED;
        }
    }


    /**
     * The method provides coaching session element's type.
     *
     * @return the coaching session element type.
     */
    public String getType() {
        return type.get();
    }

    /**
     * The method provides coaching session element's internal id.
     *
     * @return the internal id of the coaching session element.
     */
    public String getId() {
        return id;
    }

    /**
     * The method set the translator map.
     *
     * @param translator The translator map used to handle translation.
     */
    public void setTranslator(Map<String, String> translator) {
        this.translator = translator;
    }

    /**
     * The function returns true if the key provided in newValue field is in the translator map.
     *
     * @param newValue may be a label or hint and is considered as key to retrieve corresponding
     *                 text value from translator map.
     * @return true if alternate text is found.
     */
    public boolean canBeTranslated(String newValue) {
        // The translator map is read directly for any non-empty key, so setTranslator must have
        // been called first. A key with a missing or empty translation counts as untranslatable.
        if (newValue == null || newValue.isEmpty() || translator.get(newValue) == null || translator.get(newValue).isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The function returns true if the field is either not required or if it is a required then it must have a value.
     *
     * @return false if a field is required with no answer otherwise true.
     */
    public boolean canBeComplete() {
        // A null required flag is treated as not required. A required element with a null or empty
        // answer cannot be complete.
        return (required.get() == null || !required.get() || (answer.get() != null && !answer.get().isEmpty()));
    }

    /**
     * The method shows red error boarder around the element when the field is invalid.
     *
     * @param show Indicates whether to show or hide error border.
     */
    public void showRedBoarder(boolean show) {
        showError.set(show);
    }

    /**
     * The method updates the UI element based got update in underline answer.
     *
     * @param id    The element ID that changed.
     * @param value The new value received from undeline element.
     */
    public void changeAffectedElementCondition(String id, String value) {
        // id must not be null. Only changes to this element's group trigger or element trigger
        // have any effect.
        if (id.equals(affectedElementGroupId) || id.equals(affectedElementId)) {
            String action = getAction(id, value);
            if (action != null && !action.isEmpty()) {
                //do needed action
                Action a = Action.getAction(action);
                if (a == Action.SHOW) {
                    show.set(true);
                } else if (a == Action.HIDE) {
                    show.set(false);
                } else if (a == Action.REQUIRED) {
                    // REQUIRED also makes the element visible. Nothing here sets required back to
                    // false, so a later SHOW or HIDE leaves it set.
                    show.set(true);
                    required.set(true);
                }
            } // no action therefore nothing to do.

        }// it does not impact this element, therefore not a problem.
    }

    private String getAction(String id, String value) {
        List<CoachingSessionConditionModel> conditions;
        // The group id is checked first, so if both ids are equal, the group conditions are used.
        if (id.equals(affectedElementGroupId)) {
            conditions = elementGroupConditions;
        } else {
            if (id.equals(affectedElementId)) {
                conditions = elementConditions;
            } else {
                return "";
            } // id does not belong to any conditions therefore no action
        }
        String result = "";
        if (conditions != null) {
            // The last condition giving a non-empty action wins. For example, results "hide", ""
            // and "required" give "required". A null or empty list gives "", which means no
            // action.
            for (CoachingSessionConditionModel condition : conditions) {
                String tmp = condition.getConditionAction(id, value);
                if (!tmp.isEmpty()) {
                    result = tmp;
                }
            }
        }
        return result;
    }

    /**
     * The method set the label and hint color of this element
     *
     * @param model
     */
    protected void setLabelAndHintColor(CoachingSessionElementModel model) {
        // An unparseable color is logged and the current value is kept, which is black by default.
        if (model.getLabelColor() != null && !model.getLabelColor().isEmpty()) {
            try {
                int labelColor = Color.parseColor(model.getLabelColor());
                this.labelColor.set(labelColor);
            } catch (Exception e) {
                logger.error("failed to parse the label color");
            }
        }

        //Set hint text color
        if (model.getHintColor() != null && !model.getHintColor().isEmpty()) {
            try {
                int hintColor = Color.parseColor(model.getHintColor());
                // hintColor stays null unless the model gives a parseable color, so readers of it
                // must handle null.
                this.hintColor = new ObservableField<>(hintColor);
            } catch (Exception e) {
                logger.error("failed to parse the hint color");
            }
        }
    }
}
