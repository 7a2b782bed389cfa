/*
 * Builds a form element shown as a single button, whose capture id, link, status and expiry
 * timestamp are read from DerSession.lastUpdateData.formData, not from the element.
 * getSavedAnswers refreshes these four fields at construction, in updateUi and in each
 * isAnswerProvided call. The answer counts as provided only when the id is non-empty and the
 * status is exactly "Completed". The view holder renders the first asterisk in the label as a red
 * superscript and passes the four values to startGic on a tap. Hiding the element clears its
 * required flag and sends an empty answer.
 */
package com.zenlara.mentor.der.model.view

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession

import org.apache.log4j.Logger

class GicButtonViewModel(element : FormElementModel ,translator: Map<String, String>): BaseViewModel(){

    private val logger = Logger.getLogger(GicButtonViewModel::class.java.simpleName)
    private var savedAnswer : String? = null

    private var gicCaptureId : String? = null
    private var gicCaptureLink :String? = null
    private var gicCaptureStatus :String? = null
    /**
     * This stays 0 when the key is absent or neither numeric conversion succeeds.
     */
    private var gicCaptureExpiryTimeStamp : Long = 0


    init {
        this.translator = translator
        val labelTranslationTag = element.labelTranslationTag
        label = if (canBeTranslated(labelTranslationTag)) {
            translator[labelTranslationTag] ?: element.label
        } else element.label ?: ""
        required = element.isRequired
        type = element.type
        id = element.id
        disabled = element.isDisabled
        hidden = element.isHidden
        baseHiddenState = element.isHidden
        hasCondition = !(element.conditions == null || element.conditions.isEmpty())
        setLabelAndHintColor(element)
        getSavedAnswers()
    }

    override fun updateUi() {
        getSavedAnswers()
    }

    override fun isAnswerProvided(): Boolean {
        getSavedAnswers()

        // For example, id "abc" with status "Pending" gives false. The comparison is
        // case-sensitive.
        return gicCaptureId.isNullOrEmpty().not() && gicCaptureStatus == "Completed"
    }

    private fun getSavedAnswers() {
        val formData = DerSession.lastUpdateData.formData

        // When formData is null, the four fields keep whatever values they had from the previous
        // read.
        if(formData != null) {
            // An absent key resets the field to null, so values removed from the session do not
            // linger.
            gicCaptureId = if (formData.containsKey("gicCaptureId"))
                formData["gicCaptureId"] as String?
            else null

            gicCaptureLink = if (formData.containsKey("gicCaptureLink"))
                formData["gicCaptureLink"] as String?
            else null

            gicCaptureStatus = if (formData.containsKey("gicCaptureStatus"))
                formData["gicCaptureStatus"] as String?
            else null

            // The timestamp may come back as a Double after parsing, so fall back to that
            gicCaptureExpiryTimeStamp = try {
                // For example, a stored 1500.0 fails the Long cast, is logged, and then becomes
                // 1500 through toLong, which drops any fraction. An absent key gives 0 without
                // reaching the catch.
                if (formData.containsKey("gicCaptureExpiryTimeStamp"))
                    formData["gicCaptureExpiryTimeStamp"] as Long
                else 0
            } catch (e: Exception) {
                try {
                    logger.error("Failed to convert value! " + formData["gicCaptureExpiryTimeStamp"])
                    (formData["gicCaptureExpiryTimeStamp"] as Double).toLong()
                } catch (e: Exception) {
                    logger.error("Failed to convert value! again " + formData["gicCaptureExpiryTimeStamp"])
                    0
                }
            }
        }

    }

    class GicButtonViewHolder(itemView: View) : BaseElementViewHolder(itemView){
        private val logger = Logger.getLogger(GicButtonViewHolder::class.java.simpleName)
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var answerContainer :ConstraintLayout = itemView.findViewById(R.id.answer_content)
        var button : Button = itemView.findViewById(R.id.button_label)

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val vm: GicButtonViewModel = viewModel as GicButtonViewModel

            // The border is set before the hidden check, and the hidden branch then clears it
            // again.
            if (viewModel.showRedBorderBecauseAnswerMissing()) {
                showRedBorderContainer(answerContainer, true)
            }else{
                showRedBorderContainer(answerContainer, false)
            }

            // While hidden, required is set to false, so a missing capture is no longer flagged.
            // An empty answer for this id is sent through the callback on every bind.
            if (vm.hidden) {
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
                showRedBorderContainer(answerContainer, false)
                vm.required = false
                callBack?.userUpdateAnswer("", vm.id)
            } else {

                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                try{
                    val labelText = SpannableString(vm.label)

                    // indexOf returns -1 when the label has no asterisk, and setSpan then throws,
                    // so the catch shows the plain label. For "Capture*", index 7 is styled over
                    // the range 7 to 8.
                    val startIndex = vm.label.indexOf("*")
                    labelText.setSpan(SuperscriptSpan(), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    labelText.setSpan(ForegroundColorSpan(Color.RED), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    button.text = labelText
                }catch (e: Exception){
                    button.text = vm.label
                }

                // The tap passes the values from the last getSavedAnswers call, which may be older
                // than the current session data.
                button.setOnClickListener {
                    showRedBorderContainer(answerContainer, false)
                    callBack?.startGic(vm.gicCaptureId, vm.gicCaptureLink, vm.gicCaptureStatus, vm.gicCaptureExpiryTimeStamp)
                }


            }
        }
    }
}
