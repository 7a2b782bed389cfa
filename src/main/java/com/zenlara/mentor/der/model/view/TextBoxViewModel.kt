/*
 * Keeps the state of one single-line text-box form element and binds it to a recycled row. The
 * constructor resolves the label, placeholder and hint through the translator map, copies the
 * element's flags and seeds answer from DerSession. The nested holder either collapses the row or
 * fills in the label, spacer, hint, answer, background and red border. It then attaches a
 * TextWatcher that sends every edit into answer and through the callback. isAnswerProvided and
 * updateUi go back to the session's form data rather than the in-memory answer.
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

class TextBoxViewModel(element: FormElementModel, translator: Map<String, String>) : BaseViewModel() {

    private val logger : Logger = Logger.getLogger(TextBoxViewModel::class.java.simpleName)

    /**
     * Text for the hint view; null when the element has no hint, and possibly null after a
     * translation lookup that finds nothing.
     */
    var hint : String? = null
    /**
     * Placeholder shown inside the EditText while it is empty.
     */
    var editTextHint: String? = null

    /**
     * Decided from the raw element hint being non-empty, not from the translated text.
     */
    var showHint = false
    /*
        create a view holder to pass along data and reuse information if possible
     */
    class TextBoxViewHolder(itemView: View) : BaseElementViewHolder(itemView) {

        private val logger : Logger = Logger.getLogger(TextBoxViewHolder::class.java.simpleName)
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var asterisk: TextView = itemView.findViewById(R.id.red_asterisk)
        var label : TextView = itemView.findViewById(R.id.text_box_label)
        var hint : TextView = itemView.findViewById(R.id.text_box_hint)
        var answerText: EditText = itemView.findViewById(R.id.text_box_answer)
        var extraSpace: TextView = itemView.findViewById(R.id.hidden_label)
        /**
         * Remembers the listener added in the last visible bind so that a later bind can detach
         * it.
         */
        private var answerWatcher: TextWatcher? = null
        override fun setView(viewModel: BaseViewModel, callBack : UserUpdateAnswerCallBack?) {
            // the data we want to display
            val currentViewModel = viewModel as TextBoxViewModel

            // if the field is hidden, then make it gone (height 0)
            if (currentViewModel.hidden) {
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0,0)
                // Marks the view model itself as not required and clears any red border. It still
                // sends the current answer for this id through the callback.
                currentViewModel.required = false
                // if the field is hidden, then remove the red border
                showRedBorderItem(answerText, false)

                callBack?.userUpdateAnswer(currentViewModel.answer, currentViewModel.id)
            }
            else {
                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // settup the label and hint text
                if (!currentViewModel.editTextHint.isNullOrEmpty()) {
                    // Applied only when non-empty, so a recycled EditText keeps its earlier
                    // placeholder if the new element has none.
                    answerText.hint = currentViewModel.editTextHint
                }
                asterisk.visibility = isHidden(!currentViewModel.required)
                label.text = currentViewModel.label
                hint.text = currentViewModel.hint
                hint.visibility = isHidden(!currentViewModel.showHint)
                // The == false comparison treats a null label like an empty one, so in both cases
                // the label view gets the hidden state.
                label.visibility = isHidden(!(currentViewModel.label?.isEmpty() == false))

                // A required field with an empty label shows the extraSpace view. For example,
                // label "" with required true shows it, while label "Name" with required true
                // hides it.
                if (currentViewModel.label.isEmpty() && currentViewModel.required) {
                    extraSpace.visibility = View.VISIBLE
                }
                else { extraSpace.visibility = View.GONE}

                // update answer
                answerWatcher?.let { answerText.removeTextChangedListener(it) }
                // The old watcher was removed just above, and the new one is added only after this
                // setText. Writing the stored answer therefore neither reaches an earlier view
                // model nor triggers the callback or the border reset.
                answerText.setText(currentViewModel.answer)
                answerText.background = if (currentViewModel.disabled) MentorValues.getDrawable(R.drawable.round_corner_grey_btn) else MentorValues.getDrawable(R.drawable.round_corner_grey_stroke)
                // A disabled element gets the filled grey background and cannot be edited.
                answerText.isEnabled = !currentViewModel.disabled

                // set the color of the hint
                showTextColor(hint, currentViewModel.hintColor)

                // display red border when answer is missing
                if (currentViewModel.showRedBorderBecauseAnswerMissing()) {
                    showRedBorderItem(answerText, true)
                }
                else {
                    showRedBorderItem(answerText, false)
                }


                // add a text listener to save answer
                answerWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged (s: CharSequence?, start: Int, before: Int, count: Int) {
                        // save the input to the answer
                        showRedBorderItem(answerText, false)
                        // Each change replaces answer with the full current text. For example,
                        // deleting the last character of "abcd" sets answer to "abc" and calls
                        // userUpdateAnswer("abc", id).
                        currentViewModel.answer = s.toString()

                        callBack?.userUpdateAnswer(currentViewModel.answer, currentViewModel.id)
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                }.also { answerText.addTextChangedListener(it) }
            }

        }

    }

    /**
     * Returns this id's entry from the session's last form data, or an empty string when the id
     * has no entry. The value is cast to String, so a non-String entry throws ClassCastException.
     */
    private fun getSavedAnswer() : String {
        val formData = DerSession.lastUpdateData.formData
        if (formData.containsKey(id)){
            return formData[id] as String
        }
        return ""
    }

    /**
     * Uses the session store, not answer, so unsaved typing does not count as provided.
     */
    override fun isAnswerProvided(): Boolean {
        return getSavedAnswer().isNotEmpty()
    }

    override fun updateUi() {
        // Brings answer back in line with the session before the row is bound again.
        this.answer = getSavedAnswer()
    }

    init {
        this.translator = translator

        // set the label
        this.label = if (canBeTranslated(element.labelTranslationTag)) translator[element.labelTranslationTag] ?: element.label else element.label ?: ""

        // If the tag can be translated but the map has no entry, the raw placeholder is used.
        // Otherwise a null placeholder becomes an empty string.
        this.editTextHint = if (canBeTranslated(element.placeholderTranslationTag)) translator[element.placeholderTranslationTag] ?: element.placeholder else element.placeholder ?: ""

        this.required = element.isRequired

        this.type = element.type
        this.id = element.id
        this.disabled = element.isDisabled
        this.hidden = element.isHidden
        this.baseHiddenState = element.isHidden
        // True only when the element carries at least one condition.
        this.hasCondition = !element.conditions.isNullOrEmpty()

        setLabelAndHintColor(element)

        this.showHint = !element.hint.isNullOrEmpty()

        // The hint stays null when the element has none. A translatable tag with no map entry also
        // yields null.
        if (null != element.hint) {
            this.hint = if (canBeTranslated(element.hintTranslationTag)) translator[element.hintTranslationTag] else element.hint
        }

        // The starting answer is whatever the session already holds for this id, or an empty
        // string.
        this.answer = getSavedAnswer()
    }
}
