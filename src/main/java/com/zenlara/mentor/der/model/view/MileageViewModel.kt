/*
 * Builds a mileage text field for a dynamic form: MileageViewModel copies an element's label,
 * placeholder, hint and flags, translating them through the translator map, and reads the saved
 * answer from DerSession.lastUpdateData.formData under the element id. MileageViewHolder binds
 * that model to an EditText and reports each edit through UserUpdateAnswerCallBack. The holder
 * shows the answer field rather than the session, so updateUi has to run to pull a newer session
 * value into answer.
 */
package com.zenlara.mentor.der.model.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger

class MileageViewModel(element: FormElementModel, translator: Map<String, String>) : BaseViewModel() {

    private val logger = Logger.getLogger(MileageViewModel::class.java.simpleName)

    var hint: String? = null
    var showHint = false
    var editTextHint: String? = "" // inside EditText

    init {
        this.translator = translator
        // When canBeTranslated accepts the tag, the translated text is used, with the raw label as
        // fallback for a missing map entry; otherwise the raw label is used, or "" when it is
        // null. Example: a tag mapping to "Odometer" yields "Odometer", while an unmapped tag
        // yields element.label.
        val label = if (canBeTranslated(element.labelTranslationTag)) translator[element.labelTranslationTag]
                ?: element.label!! else element.label
                ?: ""
        this.label = label
        this.baseHiddenState = element.isHidden
        // Same choice as for the label, except that the translated branch falls back to the raw
        // placeholder without the "" default, so editTextHint can end up null; the holder skips
        // null or empty values.
        editTextHint = if (canBeTranslated(element.placeholderTranslationTag)) translator[element.placeholderTranslationTag]
                ?: element.placeholder else element.placeholder
                ?: ""
        this.required = element.isRequired
        this.type = element.type
        this.id = element.id
        this.disabled = element.isDisabled
        this.hidden = element.isHidden
        this.hasCondition = element.conditions.isNullOrEmpty().not()
        setLabelAndHintColor(element)
        showHint = element.hint.isNullOrEmpty().not()
        // hint stays null when the element has no hint; in the translated branch the map lookup
        // alone decides the value.
        if (element.hint != null) this.hint = if (canBeTranslated(element.hintTranslationTag)) translator[element.hintTranslationTag]
        else element.hint

        this.answer = getSavedAnswer()
    }

    override fun isAnswerProvided(): Boolean {
        // Reads the session store, not the answer field, so the result follows whatever formData
        // holds for this id at call time; a missing id counts as no answer.
        return getSavedAnswer().isNotEmpty()
    }

    private fun getSavedAnswer(): String {
        val allData = DerSession.lastUpdateData.formData
        return if (allData.containsKey(id)) allData[id] as String
        else ""
    }

    override fun updateUi() {
        this.answer = getSavedAnswer()
    }

    class MileageViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        private val logger = Logger.getLogger(MileageViewHolder::class.java.simpleName)

        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)

        var asterisk: TextView = itemView.findViewById(R.id.red_asterisk)
        var label: TextView = itemView.findViewById(R.id.mileage_label)
        var hint: TextView = itemView.findViewById(R.id.mileage_hint)
        var answerText: EditText = itemView.findViewById(R.id.mileage_answer)
        private var watcher: TextWatcher? = null

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val element = viewModel as MileageViewModel
            // Detach the watcher left from a previous bind first, so a recycled holder does not
            // push edits to an earlier element.
            watcher?.let { answerText.removeTextChangedListener(it) }
            watcher = null
            if (element.hidden) { // 8 GONE 0 VISIBLE 4 INVISIBLE
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
                // A hidden field drops its value and its required flag, and reports an empty
                // answer for its id through the callback.
                element.answer = ""
                element.required = false
                showRedBorderItem(container, false)
                callBack?.userUpdateAnswer("", element.id)
            } else {
                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                if (element.editTextHint.isNullOrEmpty().not()) {
                    answerText.hint = element.editTextHint
                }

                asterisk.visibility = isHidden(!element.required)
                label.text = element.label
                hint.text = element.hint
                hint.visibility = isHidden(!element.showHint)
                label.visibility = isHidden(element.label.isNullOrEmpty())
                // The text is set before the new watcher is attached, so filling the field from
                // the model does not come back as a user edit.
                answerText.setText(element.answer)
                answerText.background =
                        if (element.disabled) MentorValues.getDrawable(R.drawable.round_corner_grey_btn)
                        else MentorValues.getDrawable(R.drawable.round_corner_grey_stroke)

                answerText.isEnabled = !element.disabled

                showTextColor(label, element.labelColor)
                showTextColor(hint, element.hintColor)
                if (viewModel.showRedBorderBecauseAnswerMissing()) {
                    showRedBorderItem(answerText, true)
                } else showRedBorderItem(answerText, false)
                answerText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // store the typed mileage and report it
                    override fun afterTextChanged(s: Editable?) {
                        // Any edit, including clearing the field, removes the missing-answer
                        // border and reports the whole current text, not just the change.
                        val answer = s?.toString() ?: ""
                        element.answer = answer
                        showRedBorderItem(answerText, false)
                        callBack?.userUpdateAnswer(answer, element.id)
                    }
                }.also { watcher = it })
            }
        }
    }
}
