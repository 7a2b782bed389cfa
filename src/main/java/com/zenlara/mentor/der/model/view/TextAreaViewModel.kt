/*
 * Keeps the state of one text-area form element and binds it to a recycled row. The constructor
 * takes the label, placeholder and hint from the translator map or the element, copies the
 * element's flags and loads any saved answer from DerSession. The nested holder writes that state
 * into the views and attaches a TextWatcher that sends typed text back into answer and out through
 * the callback. isAnswerProvided and updateUi read the session store again rather than the
 * in-memory answer.
 */
package com.zenlara.mentor.der.model.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger

/**
 * View model of a text area form element
 */
class TextAreaViewModel(element: FormElementModel, translator: Map<String, String>) : BaseViewModel() {
    private val logger : Logger = Logger.getLogger(TextAreaViewModel::class.java.simpleName)

    /**
     * Text for the hint view; stays null when the element has no hint, and can also be null when a
     * translatable tag has no entry in the map.
     */
    var hint : String? = null
    /**
     * Placeholder for the input itself.
     */
    var editTextHint: String? = null

    /**
     * Set from whether the element's raw hint is non-empty, before any translation is applied.
     */
    var showHint = false
    // a view holder that help view display information
    class TextAreaViewHolder(itemView: View) : BaseElementViewHolder(itemView) {

        private val logger : Logger = Logger.getLogger(TextAreaViewHolder::class.java.simpleName)
        var container : ConstraintLayout = itemView.findViewById(R.id.element_container)
        var asterisk : TextView = itemView.findViewById(R.id.red_asterisk)
        var label : TextView = itemView.findViewById(R.id.text_area_label)
        var hint : TextView = itemView.findViewById(R.id.text_area_hint)
        var answerText : EditText = itemView.findViewById(R.id.text_area_answer)
        private var textWatcher : TextWatcher? = null

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val currentViewModel = viewModel as TextAreaViewModel
            // The holder is reused across elements, so the watcher from the previous bind must be
            // detached first. Otherwise the setText below would fire it and write this text into
            // the earlier view model's answer.
            textWatcher?.let { answerText.removeTextChangedListener(it) }
            textWatcher = null

            // if the field is hidden, then make it gone (height 0)

            if (currentViewModel.hidden) {
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0,0)
                // Clears required on the view model itself, not only the asterisk. It still
                // reports the current answer, so the callback gets a value for this id while the
                // field is hidden.
                currentViewModel.required = false

                callBack?.userUpdateAnswer(currentViewModel.answer, currentViewModel.id)
            }
            else {
                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)

                // setting the text
                if (!currentViewModel.editTextHint.isNullOrEmpty()) {
                    // Set only when non-empty, so an element without a placeholder leaves whatever
                    // hint the recycled EditText already had.
                    answerText.hint = currentViewModel.editTextHint
                }
                asterisk.visibility = isHidden(!currentViewModel.required)
                label.text = currentViewModel.label
                hint.text = currentViewModel.hint
                hint.visibility = isHidden(!currentViewModel.showHint)

                // The text is written while no watcher is attached. Loading a saved answer
                // therefore does not call onTextChanged, the callback or the border reset.
                answerText.setText(currentViewModel.answer)
                answerText.background = if (currentViewModel.disabled) MentorValues.getDrawable(R.drawable.round_corner_grey_btn) else MentorValues.getDrawable(R.drawable.round_corner_grey_stroke)
                answerText.isEnabled = !currentViewModel.disabled

                // set the color of label and hint
                showTextColor(label, currentViewModel.labelColor)
                showTextColor(hint, currentViewModel.hintColor)

                // The red border follows showRedBorderBecauseAnswerMissing at bind time; any later
                // keystroke clears it again.
                if (currentViewModel.showRedBorderBecauseAnswerMissing()) {
                    showRedBorderItem(answerText, true)
                }
                else {
                    showRedBorderItem(answerText, false)
                }

                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        showRedBorderItem(answerText, false)
                        // Each change pushes the whole text, not the edit. For example, typing "d"
                        // after "abc" sets answer to "abcd" and calls userUpdateAnswer("abcd",
                        // id).
                        currentViewModel.answer = s.toString()
                        callBack?.userUpdateAnswer(currentViewModel.answer, currentViewModel.id)
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                }
                answerText.addTextChangedListener(watcher)
                // Kept so the next setView can remove exactly this listener.
                textWatcher = watcher

            }
        }
    }
    /**
     * Looks up this element's id in the session's last form data and returns an empty string when
     * the id is absent. The stored value is cast to String, so an entry of another type throws
     * ClassCastException.
     */
    private fun getSavedAnswer() : String {
        val formData = DerSession.lastUpdateData.formData
        if (formData.containsKey(id)){
            return formData[id] as String
        }
        return ""
    }

    /**
     * Reads the session copy rather than answer, so text typed into the field counts only once it
     * is present in formData.
     */
    override fun isAnswerProvided(): Boolean {
        return getSavedAnswer().isNotEmpty()
    }

    /**
     * Reloads answer from the session so the next bind shows the stored value.
     */
    override fun updateUi() {
        this.answer = getSavedAnswer()
    }

    init {
        this.translator = translator

        // set the label
        this.label = if (canBeTranslated(element.labelTranslationTag)) translator[element.labelTranslationTag] ?: element.label else element.label ?: ""
        this.baseHiddenState = element.isHidden

        // With a translatable tag, a missing map entry falls back to the raw placeholder. Without
        // one, a null placeholder becomes an empty string.
        this.editTextHint = if (canBeTranslated(element.placeholderTranslationTag)) translator[element.placeholderTranslationTag] ?: element.placeholder else element.placeholder ?: ""

        this.required = element.isRequired

        this.type = element.type
        this.id = element.id
        this.disabled = element.isDisabled
        this.hidden = element.isHidden
        this.baseHiddenState = element.isHidden
        // True only when the element has at least one condition.
        this.hasCondition = !element.conditions.isNullOrEmpty()

        setLabelAndHintColor(element)

        this.showHint = !element.hint.isNullOrEmpty()

        // With no element hint, hint stays null and showHint is false. With a hint and a
        // translatable tag, the map value is used even if it is null.
        if (null != element.hint) {
            this.hint = if (canBeTranslated(element.hintTranslationTag)) translator[element.hintTranslationTag] else element.hint
        }

        // The first bind shows whatever answer the session already holds for this id.
        this.answer = getSavedAnswer()
    }


}
