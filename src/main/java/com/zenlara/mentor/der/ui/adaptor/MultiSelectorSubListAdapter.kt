/*
 * Shows the sub-options of one chosen option of a multi-select question as a tappable list and
 * keeps the shared form answers in DerSession in step with each tap. A tap on a row's title or
 * check icon flips that sub-option's selected flag. Then updateData rewrites two formData entries:
 * the parent question's value list and the option's own sub-value list. Then updateCheckMark
 * redraws the icon. Both of these steps call the callback so the owning list can refresh.
 */
package com.zenlara.mentor.der.ui.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.view.MultiSelectViewModel
import com.zenlara.mentor.der.model.view.MultiSelectorItem
import com.zenlara.mentor.der.model.view.ScreenItem
import com.zenlara.mentor.der.ui.storage.DerSession

import org.apache.log4j.Logger

class MultiSelectorSubListAdapter(
    currentParent: MultiSelectViewModel,
    currentOption: MultiSelectorItem?,
    callback: MultiSelectorCallback
) : RecyclerView.Adapter<MultiSelectorSubListAdapter.SubListViewHolder>() {
    private val logger = Logger.getLogger(MultiSelectorSubListAdapter::class.java.simpleName)
    /**
     * Set from the constructor in init below; these public vars can be replaced later, and every
     * bind and tap reads them afresh.
     */
    var callback: MultiSelectorCallback? = null
    var currentOption: MultiSelectorItem? = null
    var currentParent: MultiSelectViewModel? = null

    /**
     * Implemented by the owner of the main list and called after each data change so that list can
     * redraw.
     */
    interface MultiSelectorCallback {
        fun updateMainAdapter()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubListViewHolder {
        val currentView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.dvir_predefined_comment_item, parent, false)
        return SubListViewHolder(currentView)
    }

    override fun onBindViewHolder(holder: SubListViewHolder, position: Int) {
        // Needs currentOption and its listOfScreen to be non-null; getItemCount reports 0 when
        // either is null, so rows are only bound for an existing list.
        val currentScreen = currentOption!!.listOfScreen!![position]
        holder.itemTitle.text = currentScreen.text
        // Title and icon run the same sequence: flip the flag, store it in the option's list,
        // rebuild the form data from those flags, then redraw the icon; updateData reads the list,
        // so the flag must be written first.
        holder.itemTitle.setOnClickListener {
            currentScreen.selected = !currentScreen.selected
            currentOption!!.listOfScreen!![position].selected = currentScreen.selected
            updateData()
            updateCheckMark(currentScreen, holder)
        }

        holder.itemCheck.setOnClickListener {
            currentScreen.selected = !currentScreen.selected
            currentOption!!.listOfScreen!![position].selected = currentScreen.selected
            updateData()
            updateCheckMark(currentScreen, holder)
        }

        updateCheckMark(currentScreen, holder)
    }

    init {
        this.currentParent = currentParent
        this.currentOption = currentOption
        this.callback = callback
    }

    /**
     *  We are updating the data for the report
     */
    private fun updateData() {
        // Check if any of the sub item is selected
        val isAnySubItemSelectedFlag =
            currentOption!!.listOfScreen!!.map { it.selected }.mapNotNull { it }.any { it }

        // Add or remove the parent
        val listOfValues = DerSession.lastUpdateData.formData[currentParent!!.id] as List<String>?

        // Keep the other values in order; the current option's value stays only while a sub item is selected
        val currentList = mutableListOf<String>()

        // Keeps every other stored value in its order. Example: stored [A, B] with option value B
        // gives [A] when no sub-item is selected and stays [A, B] when one is; stored [A] becomes
        // [A, B] through the append below.
        var subItemPresent = false
        listOfValues?.forEach {
            if (it == currentOption!!.value) {
                if (isAnySubItemSelectedFlag) {
                    currentList.add(it)
                    subItemPresent = true
                }
            } else {
                currentList.add(it)
            }
        }

        // Adding parent value based on selection of subItem
        if (isAnySubItemSelectedFlag && !subItemPresent) {
            currentList.add(currentOption!!.value)
        }

        // An empty result is stored as null rather than an empty list, so deselecting the last
        // value clears the parent's entry.
        if (currentList.isEmpty()) {
            DerSession.lastUpdateData.formData[currentParent!!.id] = null
        } else {
            DerSession.lastUpdateData.formData[currentParent!!.id] = currentList.toList()
        }

        // Add or remove the sub option
        val tempList = mutableListOf<String>()
        // Sub-option values go under the option's screenId, not the parent's id, in list order;
        // with none selected the entry becomes null.
        currentOption!!.listOfScreen!!.forEach {
            if (it.selected) {
                tempList.add(it.value)
            }
        }
        if (tempList.isEmpty()) {
            DerSession.lastUpdateData.formData[currentOption!!.screenId] = null
        } else {
            DerSession.lastUpdateData.formData[currentOption!!.screenId] = tempList.toList()
        }
        // updating the main adapter to update the data changes
        if (callback != null) {
            callback!!.updateMainAdapter()
        }
    }

    /**
     * Shows the check icon only for a selected sub-option; GONE also removes it from the layout.
     */
    private fun updateCheckMark(currentScreen: ScreenItem, holder: SubListViewHolder) {
        if (currentScreen.selected) {
            holder.itemCheck.visibility = View.VISIBLE
        } else {
            holder.itemCheck.visibility = View.GONE
        }
        // updating the main adapter to update the data changes
        if (callback != null) {
            callback!!.updateMainAdapter()
        }
    }

    override fun getItemCount(): Int {
        return try {
            // A null currentOption makes the safe call yield null and the !! throw, which the
            // catch turns into 0, the same as for a null listOfScreen.
            currentOption?.listOfScreen!!.size
        } catch (e: Exception) {
            0
        }
    }

    inner class SubListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView = itemView.findViewById(R.id.item_title)
        var itemCheck: ImageView = itemView.findViewById(R.id.check_icon)
    }

}
