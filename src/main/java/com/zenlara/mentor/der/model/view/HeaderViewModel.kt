/*
 * Represents a form group's name as a header row with no answer of its own. The type is fixed to
 * "groupname", and the label is the translated name or else groupName. updateUi does nothing, and
 * isAnswerProvided is always true, so a header never counts as missing an answer. The view holder
 * only toggles visibility and sets the text.
 */
package com.zenlara.mentor.der.model.view

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormGroupModel

class HeaderViewModel(element: FormGroupModel, translator: Map<String,String>) : BaseViewModel(){

    init {
        this.type = "groupname"
        this.translator = translator
        label = if(canBeTranslated(element.nameTranslationTag)){
            translator[element.nameTranslationTag] ?: element.groupName
        } else{
            element.groupName
        }
        // This flag is set from the group's conditions, so a header can be shown or hidden like
        // other elements.
        hasCondition = !(element.conditions == null || element.conditions.isEmpty())
    }

    override fun updateUi(){

    }

    override fun isAnswerProvided(): Boolean {
        return true
    }

    class HeaderViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var label: TextView = itemView.findViewById(R.id.text_view)

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val model = viewModel as HeaderViewModel
            setViewItemHide(container, model.hidden)
            label.text = viewModel.label
        }
    }
}
