/*
 * Builds a multi-select form element whose options may each open a sub-screen of further options.
 * MultiSelectViewModel loads saved selections from DerSession.lastUpdateData.formData. The main
 * list sits under the element's own id, and each sub-screen's list under that screen's id. From
 * these it rebuilds optionList of MultiSelectorItem with translated texts and selected flags.
 * getSavedAnswers must run before updateUiModel, as init and updateUi do, because the rebuild
 * reads optionAnswer and screenAnswer. MultiSelectViewHolder hands optionList to a
 * MultiSelectAdapter and forwards option changes and sub-screen requests to
 * UserUpdateAnswerCallBack.
 */
package com.zenlara.mentor.der.model.view

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.model.form.FormMultiSelectModel
import com.zenlara.mentor.der.ui.adaptor.MultiSelectAdapter
import com.zenlara.mentor.der.ui.custom.PreLoadingLinearLayoutManager
import com.zenlara.mentor.der.ui.storage.DerSession
import org.apache.log4j.Logger

class MultiSelectViewModel(element: FormElementModel, translator: Map<String, String>, screens: List<FormMultiSelectModel>?) : BaseViewModel() {
    private val logger = Logger.getLogger(MultiSelectViewModel::class.java.simpleName)

    /**
     * Values of the selected main options, as read from the session store.
     */
    var optionAnswer: List<String> = ArrayList()
    /**
     * Selected values of each sub-screen, keyed by screen id.
     */
    var screenAnswer: MutableMap<String, List<String>> = HashMap()
    var optionList = mutableListOf<MultiSelectorItem>()
    var screenModelList: List<FormMultiSelectModel> = ArrayList()

    var element: FormElementModel? = null
    var screens: List<FormMultiSelectModel>? = null

    init {
        this.translator = translator
        this.element = element
        this.screens = screens
        this.baseHiddenState = element.isHidden
        val label = if (canBeTranslated(element.labelTranslationTag)) translator[element.labelTranslationTag]
                ?: element.label!! else element.label
                ?: ""
        this.label = label
        this.translator = translator
        // A null screen list becomes empty, so getSavedAnswers loads no sub-screen answers; this
        // must be set before the getSavedAnswers call below.
        screenModelList = screens ?: arrayListOf()
        this.required = element.isRequired
        this.type = element.type
        this.id = element.id
        this.disabled = element.isDisabled
        this.hidden = element.isHidden
        this.hasCondition = element.conditions.isNullOrEmpty().not()
        getSavedAnswers()
        updateUiModel()
    }

    private fun updateUiModel() {
        // Clearing first makes repeated calls from updateUi rebuild the list instead of appending
        // to it.
        optionList.clear()
        if (element?.options != null) {
            element!!.options!!.forEachIndexed { index, model ->
                val text = getTranslation(model.text, model.textTranslationTag)

                var selected = false
                var items = ArrayList<ScreenItem>()
                // Sub-items are built only for options flagged with a screen and carrying a
                // screenId; the screen is matched by id, and each of its options is marked
                // selected when its value appears in that screen's saved list.
                if (model.isHasScreen == true && model.screenId != null) {
                    screens?.forEach { formScreen ->
                        if (formScreen.id == model.screenId) {
                            // check if screen answer saved, get answer for each option
                            val currentSaved = screenAnswer[formScreen.id]
                            formScreen.options.forEachIndexed { index, formOptionModel ->
                                var found = false
                                (currentSaved)?.forEach {
                                    if (it == formOptionModel.value) {
                                        found = true
                                    }
                                }

                                // Here index is the position within the screen's options,
                                // shadowing the outer option index.
                                items.add(
                                        index,
                                        ScreenItem(
                                                text = getTranslation(formOptionModel.text, formOptionModel.textTranslationTag),
                                                value = formOptionModel.value,
                                                selected = found
                                        )
                                )
                            }
                        }
                    }
                }

                // An option is selected when its value appears in optionAnswer; for saved ["a",
                // "c"] and options a, b, c the flags come out true, false, true.
                for (index in optionAnswer.indices) {
                    if (optionAnswer[index] == model.value) {
                        selected = true
                    }
                }
                optionList.add(index, MultiSelectorItem(text, model.value, model.isHasScreen
                        ?: false, model.screenId, selected, items))
            }
        } else error = "select option is null"
    }

    private fun getSavedAnswers() {
        optionAnswer = ArrayList()
        screenAnswer.clear()
        optionAnswer = readListAnswer(id)
        screenModelList.forEach {
            val listAnswer = readListAnswer(it.id)
            screenAnswer.put(it.id, listAnswer)
        }
    }

    // get as string array of option selected
    private fun readListAnswer(storeId: String): List<String> {
        val optionDataList = DerSession.lastUpdateData.formData
        return try {
            // A missing key gives an empty list; a stored value that is not a List throws
            // ClassCastException, which is caught, logged and turned into an empty list, while the
            // element type is not checked by this cast.
            if (optionDataList.containsKey(storeId)) optionDataList[storeId] as List<String>
            else arrayListOf()
        } catch (e: Exception) {
            logger.error("Failed to read the main category ${e.localizedMessage}")
            arrayListOf()
        }
    }

    override fun isAnswerProvided(): Boolean {
        // Based on optionAnswer as last loaded from the session, not on the flags in optionList
        // changed through the adapter.
        if (optionAnswer.isEmpty()) return false
        return true
    }

    override fun updateUi() {
        getSavedAnswers()
        updateUiModel()
    }


    class MultiSelectViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        private val logger = Logger.getLogger(MultiSelectViewHolder::class.java.simpleName)

        var container: LinearLayout = itemView.findViewById(R.id.element_container)
        var label: TextView = itemView.findViewById(R.id.multi_select_label)

        var recyclerView: RecyclerView = itemView.findViewById(R.id.multi_select_recyclerview)

        override fun setView(viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?) {
            val currentItem = viewModel as MultiSelectViewModel

            // Hiding collapses the container to zero size and clears the border; the label and
            // adapter are still bound below.
            if (currentItem.hidden) { // 8 GONE 0 VISIBLE 4 INVISIBLE
                container.visibility = View.GONE
                showRedBorderItem(recyclerView, false)
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else {
                container.visibility = View.VISIBLE
                container.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            label.text = currentItem.label
            showTextColor(label, currentItem.labelColor)
            if (viewModel.showRedBorderBecauseAnswerMissing()) {
                showRedBorderItem(recyclerView, true)
            } else showRedBorderItem(recyclerView, false)

            // Each bind creates a new layout manager and adapter over the current optionList.
            val layoutManager = PreLoadingLinearLayoutManager(container.context, LinearLayoutManager.VERTICAL, false)
            layoutManager.apply { pages = 4 }
            recyclerView.layoutManager = layoutManager

            val adapter = MultiSelectAdapter(currentItem.id, currentItem.optionList, object : MultiSelectAdapter.MultiSelectCallback {
                override fun openScreenView(currentOption: MultiSelectorItem?) {
                    showRedBorderItem(recyclerView, false)
                    callBack?.openSubList(currentItem, currentOption)
                }

                override fun updateAnswer(items: List<MultiSelectorItem>) {
                    // The adapter's list replaces optionList, so a later rebind shows these
                    // selections until updateUi rebuilds them from the session.
                    currentItem.optionList = items.toMutableList() // update new option
                    showRedBorderItem(recyclerView, false)
                    callBack?.userUpdateAnswer(getUserAnswer(), currentItem.id)
                }
            })

            recyclerView.adapter = adapter
        }

        /**
         * Returns an empty string whatever is selected, so updateAnswer reports "" together with
         * the element id.
         */
        private fun getUserAnswer(): String {
            return ""
        }
    }
}
