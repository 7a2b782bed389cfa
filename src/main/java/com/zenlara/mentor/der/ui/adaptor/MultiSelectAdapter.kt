/*
 * Lists the options of one multi-select form field, keyed by parentId, with a check icon on each
 * selected row. Options that have their own screen open it through openScreenView and show as
 * checked while any of their screen items is selected. Other options toggle in place. Each toggle
 * rewrites the field's value list in DerSession.lastUpdateData.formData and then passes the whole
 * option list to updateAnswer.
 */
package com.zenlara.mentor.der.ui.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.view.MultiSelectorItem
import com.zenlara.mentor.der.model.view.ScreenItem
import com.zenlara.mentor.der.ui.storage.DerSession

class MultiSelectAdapter(
    parentId: String,
    private var itemList: List<MultiSelectorItem>,
    callback: MultiSelectCallback
) : RecyclerView.Adapter<MultiSelectAdapter.MultiSelectViewHolder>() {

    var callback: MultiSelectCallback? = callback
    var parentId: String? = parentId

    inner class MultiSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: TextView = itemView.findViewById(R.id.item_title)
        var itemCheck: ImageView = itemView.findViewById(R.id.check_icon)
    }

    interface MultiSelectCallback {
        fun updateAnswer(items: List<MultiSelectorItem>)

        fun openScreenView(currentOption: MultiSelectorItem?)
    }

    /**
     * Replaces the options and redraws every row. Toggling later mutates these items in place.
     */
    fun setData(items: List<MultiSelectorItem>) {
        this.itemList = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MultiSelectViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.dvir_predefined_comment_item, parent, false)
        return MultiSelectViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultiSelectViewHolder, position: Int) {
        val item = itemList[position]
        holder.itemTitle.text = itemList[position].label
        // && binds tighter than ||. A screen option is checked when any of its screen items is
        // selected, and a plain option when its own selected flag is set.
        if (item.hasScreen && isAnyItemSelected(itemList[position].listOfScreen) || !item.hasScreen && item.selected) {
            holder.itemCheck.visibility = View.VISIBLE
        } else {
            holder.itemCheck.visibility = View.GONE
        }

        // The label and the check icon react the same way. Screen options open their screen, while
        // plain options flip selected and update the icon without a rebind.
        holder.itemTitle.setOnClickListener {
            if (itemList[position].hasScreen) {
                callback?.openScreenView(itemList[position])
            } else {
                itemList[position].selected = !itemList[position].selected
                if (itemList[position].selected) {
                    holder.itemCheck.visibility = View.VISIBLE
                } else {
                    holder.itemCheck.visibility = View.GONE
                }
                // The session value list is rewritten before updateAnswer is called.
                updateCurrentItem(item)
                callback?.updateAnswer(itemList)
            }
        }

        holder.itemCheck.setOnClickListener {
            if (itemList[position].hasScreen) {
                callback?.openScreenView(itemList[position])
            } else {
                this.itemList.get(position).selected = !this.itemList.get(position)!!.selected
                if (itemList[position].selected) {
                    holder.itemCheck.visibility = View.VISIBLE
                } else {
                    holder.itemCheck.visibility = View.GONE
                }
                updateCurrentItem(item)
                callback?.updateAnswer(itemList)
            }
        }
    }

    /**
     * Rebuilds the string list stored under parentId. Other stored values keep their order, and
     * item.value is kept or appended once when selected and dropped when not. For a stored
     * ["a","b"], deselecting "b" gives ["a"] and selecting "c" gives ["a","b","c"].
     */
    private fun updateCurrentItem(item: MultiSelectorItem) {
        // The stored entry is taken to be a list; a value that is not a List throws
        // ClassCastException here.
        @Suppress("UNCHECKED_CAST")
        val currentList: List<String>? =
            DerSession.lastUpdateData.formData[parentId]
                ?.let { it as List<String> }

        var alreadyInList = false
        val selected = item.selected
        val updatedList: MutableList<String> = mutableListOf()
        currentList?.let {
            for (storedValue in currentList) {
                // Every stored copy of the value matches, so duplicates are all kept or all
                // dropped together.
                if (storedValue == item.value) {
                    // Keep the value only while the item is still selected
                    if (selected) {
                        alreadyInList = true
                        updatedList.add(storedValue)
                    }
                } else {
                    updatedList.add(storedValue)
                }
            }
        }
        if (selected && !alreadyInList) {
            updatedList.add(item.value)
        }
        // Clearing the last selection stores null instead of an empty list. For example, ["a"]
        // with "a" deselected becomes null.
        if (updatedList.isEmpty()) {
            DerSession.lastUpdateData.formData.put(parentId, null)
        } else {
            DerSession.lastUpdateData.formData.put(parentId, updatedList.toList())
        }
    }

    /**
     * A null screen list counts as nothing selected; otherwise the method returns true at the
     * first selected screen item.
     */
    private fun isAnyItemSelected(listOfScreen: List<ScreenItem>?): Boolean {
        if (listOfScreen == null) {
            return false
        }
        for (item in listOfScreen) {
            if (item.selected) {
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
