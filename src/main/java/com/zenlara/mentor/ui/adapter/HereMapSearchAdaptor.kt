/*
 * Lists address search results by title in rows built from the cat_item layout. A tapped result is
 * reported to the OnAddressSelected callback. setData replaces the whole list and redraws every
 * row.
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.HereMapAddressMetaData

class HereMapSearchAdaptor(callback: OnAddressSelected) :
    RecyclerView.Adapter<HereMapSearchAdaptor.SearchViewHolder>() {
    /**
     * Keeps its own copy of the results, so later changes to the caller's list do not alter the
     * rows.
     */
    private val addressSearchResult = ArrayList<HereMapAddressMetaData>()
    private var callback: OnAddressSelected? = callback
    fun setData(addressList: List<HereMapAddressMetaData>) {
        addressSearchResult.clear()
        addressSearchResult.addAll(addressList)
        // The list is swapped wholesale, so a full refresh is used instead of per-item change
        // notices.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cat_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.address.text = addressSearchResult[position].title
        // The position is captured when the row is bound, and the result is read only when the row
        // is tapped.
        holder.address.setOnClickListener {
            callback?.selectAddress(addressSearchResult[position])
        }
    }

    override fun getItemCount(): Int {
        return addressSearchResult.size
    }

    inner class SearchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var address: TextView = itemView.findViewById(R.id.cat_tv)
    }

    interface OnAddressSelected {
        fun selectAddress(selectedAddress: HereMapAddressMetaData)
    }
}
