/*
 * An ArrayAdapter for a spinner whose last item acts as a hint. It hides that item by reporting
 * one fewer entry. Drop-down rows use the cat_item layout and show the first "®" in each label as
 * a superscript.
 */
package com.zenlara.mentor.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.SuperscriptSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.zenlara.mentor.amazon.R

class HintAdapter constructor(context: Context,
                              items: List<String>,
                              theLayoutResId: Int) :
    ArrayAdapter<String>(context, theLayoutResId, items) {
    /**
     * Hides the final list entry. For example, 4 items report a count of 3, so positions 0 to 2
     * are offered. An empty list stays at 0.
     */
    override fun getCount(): Int {
        val count = super.getCount()
        // The display count is the number of items minus the hint count
        return if (count > 0) count - 1 else count
    }

    /**
     * Only the drop-down rows are customised. The closed spinner view still comes from
     * ArrayAdapter's getView with the layout passed to the constructor.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView)
    }

    private fun initView(position: Int, convertView: View?): View {
        var vConvertView = convertView
        // A recycled view is reused as is. Otherwise a new row is inflated with no parent.
        if (vConvertView == null) {
            vConvertView = View.inflate(context, R.layout.cat_item, null)
        }
        val tv = vConvertView!!.findViewById<View>(R.id.cat_tv) as TextView
        val s = getItem(position)!!
        // Only the first "®" is superscripted. If building the span throws, the label falls back
        // to plain text.
        if (s.contains("®")) {
            try {
                val builder = SpannableString(s)
                val start = s.indexOf("®")
                builder.setSpan(SuperscriptSpan(), start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.text = builder
            } catch (e: Exception) {
                tv.text = getItem(position)
            }
        } else tv.text = getItem(position)
        return vConvertView
    }
}
