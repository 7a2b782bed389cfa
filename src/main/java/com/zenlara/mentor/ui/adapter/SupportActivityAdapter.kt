/*
 * Backs a ListView-style widget with a fixed list of strings. It inflates feedback_list_item rows
 * that show each string and pass it to clickListener when the row's item container is tapped.
 * Recycled views are reused, and each call overwrites their text and listener for the new
 * position.
 */
package com.zenlara.mentor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenlara.mentor.amazon.R

class SupportActivityAdapter(private val items: List<String>, private val clickListener : ClickListener) : BaseAdapter() {

    override fun getCount(): Int {
        // An empty list yields 0 rows.
        return if(items.isEmpty())0 else items.size
    }

    override fun getItem(position: Int): Any? {
        return if(items.isNotEmpty()){
            items[position]
        }else{
            null
        }
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if(view == null){
            // Inflation happens only when no recycled view is passed in.
            val inflater = parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.feedback_list_item, parent, false)
        }
        // The listener is set again on each call so that a recycled view reports its new
        // position's string rather than the old one.
        view?.findViewById<RelativeLayout>(R.id.item)?.setOnClickListener {
            clickListener.itemClicked(items[position])
        }
        view?.findViewById<TextView>(R.id.feedback_text)?.text = items[position]
        return view!!
    }
}
