/*
 * Holds the shared state of one form field's view model (label, answer, visibility, required flag
 * and colours) and evaluates its display conditions. Subclasses supply updateUi and
 * isAnswerProvided. checkForChangeEffects reads other fields' answers from
 * DerSession.lastUpdateData and sets hidden or required from the matching conditions, calling
 * updateUi after each match. baseHiddenState is the visibility restored when no show or hide
 * condition matches. While translator is null, getTranslation returns the label it was given.
 */
package com.zenlara.mentor.der.model.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormConditionModel
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.model.form.FormRuleModel
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger

abstract class BaseViewModel() {
    /**
     * Maps tags to translated text; when null, the lookup in canBeTranslated throws and is caught,
     * so every label stays untranslated.
     */
    protected var translator: Map<String, String>? = null
    private val logger = Logger.getLogger(BaseViewModel::class.java.simpleName)
    var label = ""
    var type = ""
    var required = false
    var disabled = false
    var showError: Drawable? = null
    var hasCondition = false
    var answer = ""
    var hidden = false
    var showRedBorder = false
    var labelColor = MentorValues.getColor(R.color.black)
    var hintColor: Int? = null
    var id = ""
    var error = ""
    var conditions: List<FormConditionModel>? = null
    /**
     * Visibility restored by checkForChangeEffects when no show or hide condition matches.
     */
    var baseHiddenState = false

    override fun toString(): String {
        return "BaseViewModel(" +
            "id:[$id], label='$label', type='$type', required=$required, disabled=$disabled, showError=$showError" +
            ", answer='$answer', show=$hidden, labelColor=$labelColor, hintColor=$hintColor, id='$id', error='$error')"
    }

    /**
     * True only for a non-empty tag that maps to non-empty text; any exception, including one from
     * a null translator, is logged and yields false.
     */
    fun canBeTranslated(translationTag: String?): Boolean {
        return try {
             !translationTag.isNullOrEmpty() && !translator!![translationTag].isNullOrEmpty()
        } catch (e: Exception) {
            logger.error("Failed to check, ${e.localizedMessage}")
            false
        }
    }

    abstract fun updateUi()

    fun showRedBorderBecauseAnswerMissing(): Boolean{
        return showRedBorder && !isAnswerProvided() && !hidden
    }

    abstract fun isAnswerProvided(): Boolean

    /**
     * Returns the translated text for the tag, otherwise itemLabel; e.g. a tag mapped to "" gives
     * itemLabel.
     */
    fun getTranslation(itemLabel: String, translationTag: String): String {
        return if (canBeTranslated(translationTag)) {
            translator!![translationTag]?.ifEmpty { itemLabel } ?: itemLabel
        } else {
            itemLabel
        }
    }

    /**
     * Optional fields always pass; required ones pass once answer holds at least one character.
     */
    fun canBeComplete(): Boolean {
        return !required || answer.isNotEmpty()
    }

    /**
     * A null, empty or unparsable colour string leaves the current colour unchanged; parse
     * failures are only logged.
     */
    protected open fun setLabelAndHintColor(element: FormElementModel) {
        element.labelColor?.takeIf { it.isNotEmpty() }?.let {
            try {
                val parsedColor = Color.parseColor(it)
                labelColor = parsedColor
            } catch (e: Exception) {
                logger.error("failed to parse the label color")
            }
        }

        element.hintColor?.takeIf { it.isNotEmpty() }?.let {
            try {
                hintColor = Color.parseColor(it)
            } catch (e: Exception) {
                logger.error("failed to parse the hint color")
            }
        }
    }

    // Applies the conditions' actions whose rules match the current form data
    fun checkForChangeEffects() {
        // These record only matched SHOW or HIDE actions and decide whether hidden falls back to
        // baseHiddenState at the end.
        var haveHide = false
        var haveShow = false
        conditions?.forEach { conditionModel ->
            val action = Action.getAction(conditionModel.action)
            val logic = FormConditionModel.Logic.getLogical(conditionModel.logic)
            // Per-condition match state; a condition with no rules stays unmatched.
            var matchOneTime = false
            var matchAllTime = false
            conditionModel.rules?.forEach { ruleModel ->
                val elementId = ruleModel.element
                val refElementText = DerSession.lastUpdateData.getFormData()[elementId] as String?
                val isAny = ruleModel.value == "*"
                val result = when (FormRuleModel.Comparison.getComparison(ruleModel.comparison)) {
                    FormRuleModel.Comparison.EQUAL -> {
                        if (isAny) {
                            !refElementText.isNullOrEmpty()
                        } else {
                            ruleModel.value == refElementText
                        }
                    }
                    FormRuleModel.Comparison.NOT_EQUAL -> {
                        if (isAny) {
                            refElementText.isNullOrEmpty()
                        } else {
                            ruleModel.value != refElementText
                        }
                    }
                    // A missing answer never includes the value, so INCLUDES gives false here and
                    // NOT_INCLUDES gives true.
                    FormRuleModel.Comparison.INCLUDES -> {
                        refElementText?.contains(ruleModel.value!!) ?: false
                    }
                    FormRuleModel.Comparison.NOT_INCLUDES -> {
                        refElementText == null || !refElementText.contains(ruleModel.value!!)
                    }
                    else -> {
                        logger.warn("This comparison:${ruleModel.comparison} is not supported for now!!")
                        false
                    }
                }
                when (logic) {
                    FormConditionModel.Logic.ANY -> {
                        if (result) {
                            matchOneTime = true
                        }
                    }
                    // Once one rule fails, matchAllTime stays true and forces matchOneTime false
                    // for the remaining rules; e.g. results true, false, true end false, while
                    // true, true end true.
                    FormConditionModel.Logic.ALL -> {
                        if (!matchAllTime && result) {
                            matchOneTime = true
                        } else {
                            matchOneTime = false
                            matchAllTime = true
                        }
                    }
                    else -> {
                        logger.warn("This logic:${logic} is not supported for now!!")
                    }
                }
            }
            // Conditions apply in order, so a later matching condition overrides the hidden value
            // set by an earlier one; required is set here but never cleared.
            if (matchOneTime) {
                when (action) {
                    Action.SHOW -> {
                        hidden = false
                        haveShow = true
                    }
                    Action.HIDE -> {
                        hidden = true
                        haveHide = true
                    }
                    Action.REQUIRED -> {
                        hidden = false
                        required = true
                    }
                    else -> {
                        hidden = false
                    }
                }
                updateUi()
            }
        }
        // A matched REQUIRED or unsupported action alone does not prevent this reset, so the
        // visibility it set is replaced by baseHiddenState.
        if (!haveHide && !haveShow) {
            hidden = baseHiddenState
        }
    }

    // set of actions element can do
    enum class Action(private val action: String?) {
        SHOW("show"), HIDE("hide"), REQUIRED("required"), NOT_SUPPORTED(null);

        companion object {
            /**
             * Matches the action text exactly and case-sensitively; null or unknown text, e.g.
             * "Show", gives NOT_SUPPORTED.
             */
            fun getAction(actionString: String?): Action {
                if (actionString == null) {
                    return NOT_SUPPORTED
                } else {
                    for (act in values()) {
                        if (act.action == actionString) {
                            return act
                        }
                    }
                }
                return NOT_SUPPORTED
            }
        }
    }
}
