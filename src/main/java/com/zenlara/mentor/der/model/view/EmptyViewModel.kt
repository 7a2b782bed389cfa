package com.zenlara.mentor.der.model.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel

/**
 * Empty Element view model
 */
class EmptyViewModel(currentElement: FormElementModel) : BaseViewModel() {

    init {
        id = currentElement.id
        type = currentElement.type
        // This text is what EmptyViewHolder shows as the row's message.
        error = "Not Support"
        // Conditions on currentElement are ignored for this element.
        hasCondition = false
    }

    // always return true on empty to avoid required check is applied
    override fun isAnswerProvided(): Boolean {
        return true
    }

    // no need to update the UI, because we don't have any member variables to check if its UI properties need to be updated
    override fun updateUi() {
    }

    class EmptyViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var message: TextView = itemView.findViewById(R.id.text_view)

        override fun setView(
            viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?
        ) {
            // Only the message is bound; hidden, disabled and required flags have no effect on
            // this row.
            message.text = viewModel.error
        }
    }
}
