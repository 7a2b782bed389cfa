/*
 * Builds a date-picker form element: the view model copies label, flags and conditions from the
 * form element and reads its answer from the session's last update data, keyed by element id. The
 * nested view holder renders that state and opens a calendar dialog. A chosen date is written to
 * the answer text as year-month-day with a zero-padded month and day, then handed to the callback
 * with the element id. The view model's own answer changes only when updateUi rereads the session.
 */
package com.zenlara.mentor.der.model.view

import android.app.DatePickerDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession
import java.util.Calendar
import org.apache.log4j.Logger

/**
 * Date Picker Element view model
 */
class DatePickerViewModel(currentElement: FormElementModel, translator: Map<String, String>) :
    BaseViewModel() {
    private val logger = Logger.getLogger(DatePickerViewModel::class.java.simpleName)

    // check this element need to show a hint TextView or not
    var showHint = false

    // The hint to show for this element
    var hint: String? = null

    init {
        this.translator = translator
        // Uses the translated label when the tag can be translated, falling back to the raw label
        // if the map has no entry for that tag; otherwise a null label becomes an empty string.
        label = if (canBeTranslated(currentElement.labelTranslationTag))
            translator[currentElement.labelTranslationTag] ?: currentElement.label
        else
            currentElement.label ?: ""
        required = currentElement.isRequired
        type = currentElement.type
        id = currentElement.id
        disabled = currentElement.isDisabled
        hidden = currentElement.isHidden
        // Keeps the element's starting hidden flag apart from hidden, so both values stay
        // available after hidden changes.
        baseHiddenState = currentElement.isHidden
        hasCondition = !(currentElement.conditions.isNullOrEmpty())
        setLabelAndHintColor(currentElement)
        // Must run after id is assigned, because the saved answer is looked up by id; it yields an
        // empty string when the session has no entry.
        answer = getSavedAnswer()
    }

    override fun isAnswerProvided(): Boolean {
        // Rereads the session rather than the cached answer, so a value saved after the last
        // updateUi still counts as provided.
        val answer = getSavedAnswer()
        return if (answer.isNotEmpty()) {
            true
        } else {
            false
        }
    }

    private fun getSavedAnswer(): String {
        // A present entry is cast straight to String; an absent id gives the empty answer.
        return if (DerSession.lastUpdateData.formData.contains(id)) {
            DerSession.lastUpdateData.formData[id] as String
        } else
            ""
    }

    override fun updateUi() {
        answer = getSavedAnswer()
    }

    /**
     * view holder
     */
    class DatePickerViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        private val logger = Logger.getLogger(DatePickerViewModel::class.java.simpleName)

        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var asterisk: TextView = itemView.findViewById(R.id.red_asterisk)
        var label: TextView = itemView.findViewById(R.id.date_picker_label)
        var answerText: TextView = itemView.findViewById(R.id.answer)
        var dateIcon: ImageView = itemView.findViewById(R.id.icon)
        var answerContainer: ConstraintLayout = itemView.findViewById(R.id.answer_content)

        override fun setView(
            viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?
        ) {
            val currentViewModel = viewModel as DatePickerViewModel

            //hidden
            if (currentViewModel.hidden) {
                // GONE plus 0x0 layout params keeps the hidden row from taking space, and the red
                // border is cleared so a hidden field shows no error.
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
                showRedBorderItem(answerContainer, false)
            } else {
                container.visibility = View.VISIBLE
                container.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            }

            // The asterisk is shown only for required elements.
            asterisk.visibility = isHidden(!currentViewModel.required)

            label.text = currentViewModel.label
            answerText.text = currentViewModel.answer
            answerText.isEnabled = !currentViewModel.disabled
            answerText.hint = currentViewModel.hint
            showTextColor(label, currentViewModel.labelColor)

            // set the UI if showing red border
            if (currentViewModel.showRedBorderBecauseAnswerMissing()) {
                showRedBorderItem(answerContainer, true)
            } else {
                showRedBorderItem(answerContainer, false)
            }

            dateIcon.setOnClickListener {
                showDateUi(currentViewModel, callBack)
            }

            answerText.setOnClickListener {
                showDateUi(currentViewModel, callBack)
            }
        }

        // show date picker, preset with the saved answer if it can be parsed
        private fun showDateUi(
            currentViewModel: DatePickerViewModel,
            callBack: UserUpdateAnswerCallBack?
        ) {
            var currentDate = Calendar.getInstance()
            var year = currentDate.get(Calendar.YEAR)
            var month = currentDate.get(Calendar.MONTH)
            var day = currentDate.get(Calendar.DAY_OF_MONTH)

            // Presets the dialog from an answer split on '-' into year, month and day. Month is
            // decreased by one because Calendar months count from zero, so a stored "04" becomes
            // 3. Any parse failure keeps today's date and only logs.
            if (currentViewModel.answer.isNotEmpty()) {
                try {
                    val oldDate = currentViewModel.answer.split("-").toTypedArray()
                    year = oldDate[0].toInt()
                    month = oldDate[1].toInt() - 1
                    day = oldDate[2].toInt()
                    // The border is cleared only when the saved date parses.
                    showRedBorderItem(answerContainer, false)
                } catch (e: Exception) {
                    logger.error("Parse old date for date picker failed, the format need to be yyyy-mm-dd and current is ${currentViewModel.answer}")
                }
            }

            // The listener's parameters shadow the outer year, month and day. Month arrives
            // zero-based, so month + 1 with %02d turns 0 into "01", matching the format parsed
            // above.
            val picker = DatePickerDialog(
                answerText.context, R.style.DialogTheme,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    answerText.text =
                        "$year-${String.format("%02d", month + 1)}-${String.format("%02d", day)}"
                    showRedBorderItem(answerContainer, false)
                    // Only the callback receives the new text; the view model's answer stays as it
                    // was until updateUi runs.
                    callBack?.userUpdateAnswer(
                        answerText.text.toString(), currentViewModel.id
                    )
                }, year, month, day
            )
            // Limits selection to the span from 30 days (30 × 86,400,000 ms) before the moment the
            // dialog opens up to that moment.
            picker.datePicker.maxDate = currentDate.timeInMillis
            picker.datePicker.minDate = currentDate.timeInMillis - 1000L * 60 * 60 * 24 * 30
            picker.show()
        }
    }
}
