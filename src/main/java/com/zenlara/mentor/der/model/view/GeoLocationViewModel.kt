/*
 * Builds a location form element and binds it to a row that shows a saved address and lets the
 * user pick a location. At construction the model copies label, hint, visibility and flags from
 * the FormElementModel, and translates the label and hint where canBeTranslated allows. The
 * address, latitude and longitude are not taken from the element. They are re-read from the shared
 * DerSession.lastUpdateData.formData at construction, in updateUi and in every isAnswerProvided
 * call. The view holder reads these fields in setView and hands the current coordinates to the
 * callback on a tap.
 */
package com.zenlara.mentor.der.model.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.ui.storage.DerSession

import org.apache.log4j.Logger

class GeoLocationViewModel(element : FormElementModel, translator : Map<String, String>): BaseViewModel(){

    private val logger = Logger.getLogger(GeoLocationViewModel::class.java.simpleName)

    /**
     * getSavedAnswers sets this and longitude to the stored value, or to an empty string when the
     * key is absent, and they are passed unchanged to the callback.
     */
    var latitude : String? = null
    var longitude : String? = null
    /**
     * This is true only when the element's hint is non-null and non-empty. hint stays null when
     * the element has no hint.
     */
    var showHint = false
    var hint : String? = null

    init {
        this.translator = translator
        val labelTranslationTag = element.labelTranslationTag
        // When the tag is translatable, a missing translation falls back to element.label.
        // Otherwise a null element.label becomes "".
        label = if (canBeTranslated(labelTranslationTag)) {
            translator[labelTranslationTag] ?: element.label
        } else element.label ?: ""
        baseHiddenState = element.isHidden
        required = element.isRequired
        type = element.type
        id = element.id
        disabled = element.isDisabled
        hidden = element.isHidden
        hasCondition = !(element.conditions == null || element.conditions.isEmpty())
        setLabelAndHintColor(element)
        showHint = !(element.hint == null || element.hint.isEmpty())
        if (element.hint != null) {
            // Unlike the label, this has no fallback to element.hint, so a missing translation
            // leaves hint null while showHint can still be true.
            hint = if (canBeTranslated(element.hintTranslationTag))
                translator[element.hintTranslationTag]
            else
                element.hint
        }

        // The answer is the stored address string. It is not built from the coordinates.
        answer = getSavedAnswers()
    }

    override fun updateUi() {
        answer = getSavedAnswers()
    }

    /**
     * The form data is re-read on each call, so the result reflects the latest session data. Only
     * the address is checked: a stored latitude and longitude with an empty address counts as not
     * answered.
     */
    override fun isAnswerProvided(): Boolean {
        val answer = getSavedAnswers()
        return answer.isNotEmpty()
    }

    /**
     * A missing key yields "" for each of the three values. The coordinates are written to the
     * fields as a side effect, and only the address is returned.
     */
    private fun getSavedAnswers():String {
        val formData = DerSession.lastUpdateData.formData

        val address = if (formData.containsKey("address"))
            formData["address"] as String
        else ""

        longitude =  if (formData.containsKey("longitude"))
            formData["longitude"] as String
        else ""

        latitude =  if (formData.containsKey("latitude"))
            formData["latitude"] as String
        else ""

        return address
    }

    class GeoLocationViewHolder(itemView: View) : BaseElementViewHolder(itemView){
        private val logger = Logger.getLogger(GeoLocationViewHolder::class.java.simpleName)
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var asterisk : TextView = itemView.findViewById(R.id.red_asterisk)
        var label : TextView = itemView.findViewById(R.id.location_label)
        var address : TextView = itemView.findViewById(R.id.location_address)
        var locationIcon : ImageView = itemView.findViewById(R.id.location_icon)
        var answerContainer : ConstraintLayout = itemView.findViewById(R.id.answer_content)

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val model = viewModel as GeoLocationViewModel
            // Zero-size LinearLayout params make the hidden row take no space, and the red border
            // is cleared so no stale error shows.
            if (model.hidden) {
                container.visibility = View.GONE
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
                showRedBorderItem(answerContainer, false)
            } else {
                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                asterisk.visibility = isHidden(!model.required)
                label.text = model.label
                address.text = model.answer

                // The red border reflects showRedBorderBecauseAnswerMissing at bind time and is
                // cleared again on either tap.
                if (model.showRedBorderBecauseAnswerMissing()){
                    showRedBorderItem(answerContainer, true)
                }else{
                    showRedBorderItem(answerContainer, false)
                }

                // Only the address text is disabled. The icon's click listener is still attached.
                address.isEnabled = !model.disabled
                address.hint = model.hint
                showTextColor(label, model.labelColor)
                // Both tap targets clear the border and start location picking with the
                // coordinates from the last read. Nothing starts when callBack is null.
                locationIcon.setOnClickListener {
                    showRedBorderItem(answerContainer, false)
                    callBack?.startGeoLactationActivity(model.latitude, model.longitude)
                }
                address.setOnClickListener {
                    showRedBorderItem(answerContainer, false)
                    callBack?.startGeoLactationActivity(model.latitude, model.longitude)
                }
            }
        }
    }
}
