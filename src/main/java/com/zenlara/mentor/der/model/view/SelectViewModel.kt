/*
 * Turns a select form element into a drop-down row. The init block copies the element's flags,
 * builds two parallel lists of option texts and values, and loads the saved answer from
 * DerSession. SelectViewHolder.setView then either collapses the row when hidden or fills a
 * Spinner whose first row stands for no answer. When the user picks a row, its value becomes the
 * answer and is reported through UserUpdateAnswerCallBack. isAnswerProvided and updateUi always
 * read the stored session data rather than the in-memory answer.
 */
package com.zenlara.mentor.der.model.view

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession

/**
 * View model of a select (drop-down) form element: one option is picked, its value is the answer.
 */
class SelectViewModel(element: FormElementModel, translator: Map<String, String>) : BaseViewModel() {

    /**
     * optionTexts and optionValues share indices: entry i of each describes the same option.
     */
    var optionTexts: List<String> = ArrayList()
    var optionValues: List<String> = ArrayList()

    class SelectViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var asterisk: TextView = itemView.findViewById(R.id.red_asterisk)
        var label: TextView = itemView.findViewById(R.id.select_label)
        var spinner: Spinner = itemView.findViewById(R.id.select_answer)

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val currentViewModel = viewModel as SelectViewModel
            // A hidden row is given a zero size so it takes no space in the list. Its required
            // flag is dropped so it never counts as missing, and its current answer is still
            // reported to the callback.
            if (currentViewModel.hidden) {
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
                currentViewModel.required = false
                showRedBorderItem(spinner, false)
                callBack?.userUpdateAnswer(currentViewModel.answer, currentViewModel.id)
                return
            }
            container.visibility = View.VISIBLE
            container.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            asterisk.visibility = isHidden(!currentViewModel.required)
            label.text = currentViewModel.label
            label.visibility = isHidden(currentViewModel.label.isEmpty())
            showTextColor(label, currentViewModel.labelColor)
            // The border turns red when the element is required but has no answer, as decided by
            // the base class.
            showRedBorderItem(spinner, currentViewModel.showRedBorderBecauseAnswerMissing())

            // The first row stands for "no answer".
            val texts = listOf("") + currentViewModel.optionTexts
            // The old listener is removed before the adapter and selection change, so a recycled
            // row cannot report the restored selection as a user choice.
            spinner.onItemSelectedListener = null
            spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_item, texts).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            // indexOf gives -1 for an empty or unknown answer, and the +1 lands on the blank row
            // 0. With values ["a","b"] and answer "b", the spinner selects row 2.
            spinner.setSelection(currentViewModel.optionValues.indexOf(currentViewModel.answer) + 1, false)
            spinner.isEnabled = !currentViewModel.disabled
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Row 0 clears the answer to an empty string; any other row is shifted back by
                    // one to index the values.
                    val newAnswer = if (position == 0) "" else currentViewModel.optionValues[position - 1]
                    // Spinner may call this again for the same row, for example after layout. This
                    // check reports only real changes.
                    if (newAnswer != currentViewModel.answer) {
                        currentViewModel.answer = newAnswer
                        showRedBorderItem(spinner, false)
                        callBack?.userUpdateAnswer(newAnswer, currentViewModel.id)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }

    /**
     * Looks up this element's id in the last saved form data; a missing entry gives an empty
     * string.
     */
    private fun getSavedAnswer(): String {
        val formData = DerSession.lastUpdateData.formData
        return formData[id] as String? ?: ""
    }

    /**
     * Counts only the stored answer, so a pick not yet written to DerSession is not seen here.
     */
    override fun isAnswerProvided(): Boolean {
        return getSavedAnswer().isNotEmpty()
    }

    override fun updateUi() {
        // Reloads the answer from the session, dropping any unsaved in-memory choice.
        this.answer = getSavedAnswer()
    }

    init {
        // The translator must be set before the getTranslation calls below.
        this.translator = translator
        this.label = getTranslation(element.label ?: "", element.labelTranslationTag ?: "")
        this.required = element.isRequired
        this.type = element.type
        this.id = element.id
        this.disabled = element.isDisabled
        this.hidden = element.isHidden
        // Keeps the template's hidden state while hidden itself may change.
        this.baseHiddenState = element.isHidden
        this.hasCondition = !element.conditions.isNullOrEmpty()
        setLabelAndHintColor(element)
        // A null option list gives no options, so the spinner shows only the blank row.
        val options = element.options ?: emptyList()
        optionTexts = options.map { getTranslation(it.text ?: "", it.textTranslationTag ?: "") }
        optionValues = options.map { it.value ?: "" }
        this.answer = getSavedAnswer()
    }
}
