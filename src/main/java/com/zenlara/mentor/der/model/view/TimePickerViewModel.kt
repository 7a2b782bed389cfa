/*
 * Builds the view model for a time-picker form element and binds it to a row view. On creation,
 * the model copies the label (translated when possible), the required, disabled and hidden flags
 * and whether conditions exist from a FormElementModel. It then loads its answer from the form
 * data in DerSession.lastUpdateData. The nested view holder shows or collapses the row, renders
 * the stored answer through DateUtil's 12/24-hour conversions, and opens a TimePickerDialog on
 * tap. A picked time is shown in 12-hour form and reported to the callback as zero-padded "HH:mm",
 * while updateUi reloads the model's answer from the session.
 */
package com.zenlara.mentor.der.model.view

import android.app.TimePickerDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.util.DateUtil
import java.util.Calendar
import org.apache.log4j.Logger

class TimePickerViewModel(element: FormElementModel, translator: Map<String, String>) : BaseViewModel() {
    var hint:String?=null
    var showHint = false
    private val logger = Logger.getLogger(TimePickerViewModel::class.java.simpleName)

    init {
        this.translator = translator
        // When the tag is translatable but absent from the map, the untranslated element label is
        // used instead.
        this.label = if (canBeTranslated(element.labelTranslationTag)) {
            translator[element.labelTranslationTag] ?: element.label
        } else {
            element.label ?: ""
        }
        this.required = element.isRequired
        this.type = element.type
        this.id = element.id
        this.disabled = element.isDisabled
        this.hidden = element.isHidden
        // Keeps the hidden state given by the form definition next to hidden itself.
        this.baseHiddenState = element.isHidden
        // True only when the conditions list is non-null and has at least one entry.
        hasCondition = !(element.conditions == null || element.conditions!!.isEmpty())
        setLabelAndHintColor(element)
        // Must run after id is assigned, because getSavedAnswer looks the answer up by id.
        this.answer = getSavedAnswer()
    }

    class TimePickerViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        private val logger = Logger.getLogger(TimePickerViewHolder::class.java.simpleName)
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var asterisk: TextView =itemView.findViewById(R.id.red_asterisk)
        var label: TextView = itemView.findViewById(R.id.time_picker_label)
        var answerText: TextView = itemView.findViewById(R.id.answer)
        var timeIcon: ImageView = itemView.findViewById(R.id.time_icon)
        var answerContainer: ConstraintLayout = itemView.findViewById(R.id.answer_content)

        override fun setView(
            viewModel: BaseViewModel,
            callBack: BaseElementViewHolder.UserUpdateAnswerCallBack?
        ) {
            val model = viewModel as TimePickerViewModel
            if (model.hidden){
                container.visibility = View.GONE
                // Zero-size layout params make the collapsed row take no space, and its red border
                // is cleared so a hidden element is never flagged.
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
                showRedBorderItem(answerContainer,false)
            }else{
                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            asterisk.visibility = isHidden(!model.required)
            label.text = model.label
            answerText.text = model.answer
            answerText.isEnabled = !model.disabled
            answerText.hint = model.hint
            showTextColor(label,model.labelColor)
            // The stored answer is split into hour and minute, then reformatted as 12-hour text;
            // if any conversion throws, the raw stored string is shown.
            try{
                val hour = DateUtil.convertHourFormatFromTwelvesToTwentyFour(model.answer)
                val min = DateUtil.getMinFormatFromTwelvesToTwentyFour(model.answer)
                answerText.text = DateUtil.convertTwentyFourHourToTwelvesHourFormat(hour, min)
            }catch (e:Exception){
                logger.error("Failed to read the data:${model.answer}, ${e.localizedMessage}")
                answerText.text = model.answer
            }

            if (model.showRedBorderBecauseAnswerMissing()) {
                showRedBorderItem(answerContainer, true)
            } else {
                showRedBorderItem(answerContainer, false)
            }
            // The dialog starts at the current time and switches to the stored answer's time when
            // that parses.
            answerText.setOnClickListener {
                val cal = Calendar.getInstance()
                var hour = cal.get(Calendar.HOUR_OF_DAY)
                var minute = cal.get(Calendar.MINUTE)
                if (model.answer.isNotEmpty()){
                    try{
                        hour = DateUtil.convertHourFormatFromTwelvesToTwentyFour(model.answer)
                        minute = DateUtil.getMinFormatFromTwelvesToTwentyFour(model.answer)
                        showRedBorderItem(answerContainer, false)
                    }catch (e:Exception){
                        logger.error("Parse current Time for time_picker failed, the format need to be hh:mm and current is ${model.answer}")
                    }

                }
                val timeSetListener =
                    TimePickerDialog.OnTimeSetListener { timePicker, h, min ->
                        answerText.text = DateUtil.convertTwentyFourHourToTwelvesHourFormat(h,min)
                        showRedBorderItem(answerContainer, false);
                        // The callback gets 24-hour text, for example h=9, min=5 gives "09:05",
                        // even though the dialog runs in 12-hour mode.
                        val time = String.format("%02d:%02d", h, min)
                        callBack?.userUpdateAnswer(time, model.id)
                    }

                val dialog = TimePickerDialog(
                    answerText.context,
                    R.style.TimePickerTheme,
                    timeSetListener, hour, minute, false
                );
                dialog.show()
            }
        }

    }

    /**
     * Returns the session value stored under this element's id, or an empty string when the key is
     * absent; a stored value must be a String for the cast to succeed.
     */
    private fun getSavedAnswer(): String {
        return if (DerSession.lastUpdateData.formData.contains(id)) {
            DerSession.lastUpdateData.formData[id] as String
        } else {
            ""
        }
    }

    /**
     * Reads the session directly, so the result does not depend on the answer field.
     */
    override fun isAnswerProvided(): Boolean {
        return getSavedAnswer().isNotEmpty()
    }

    /**
     * Refreshes answer from the session so the next setView binds the latest stored value.
     */
    override fun updateUi() {
        this.answer = getSavedAnswer()

    }

}
