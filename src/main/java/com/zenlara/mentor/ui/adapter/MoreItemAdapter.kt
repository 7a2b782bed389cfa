/*
 * A BaseAdapter that shows the title of each MoreListItem in a more_item_white row. Each new row
 * stores a ViewHolder in its tag, so recycled rows skip findViewById.
 */
package com.zenlara.mentor.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.ui.uimodel.MoreListItem

class MoreItemAdapter(activity: Activity, moreItems: List<MoreListItem>) : BaseAdapter() {
    /**
     * Replacing this list does not refresh the view by itself, because this class never calls
     * notifyDataSetChanged.
     */
    internal var mMoreItems: List<MoreListItem>
    private val mInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount() = mMoreItems.size

    /**
     * Returns null only when the list is empty. Otherwise it indexes the list directly.
     */
    override fun getItem(i: Int) = if (!mMoreItems.isEmpty()) mMoreItems[i] else null

    /**
     * Every row reports the same id, 0.
     */
    override fun getItemId(i: Int) =  0.toLong()

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        val holder: ViewHolder
        // A new row is inflated and its holder saved in the tag. A recycled row reads its holder
        // back from the tag.
        if (row == null) {
            row = mInflater.inflate(R.layout.more_item_white, parent, false)
            holder = ViewHolder()
            holder.title = row!!.findViewById<View>(R.id.more_item_title) as TextView
            row.tag = holder
        } else {
            holder = row.tag as ViewHolder
        }
        val title: TextView =  holder.title!!
        val item = getItem(i) as MoreListItem
        title.text = item.title
        return row!!
    }

    class ViewHolder {
        var title: TextView? = null
    }

    init {
        mMoreItems = moreItems
    }
}
