package com.zenlara.mentor.util.uiutil

import android.view.View
import android.widget.ExpandableListView
import android.widget.ListView

/**
 * Sizes lists that sit inside a scrolling parent: the list is made as tall as all its rows, so
 * it shows them without scrolling itself.
 */
object ListViewUtil {

    /**
     * Rows are measured at their own height (one line each).
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        setHeight(listView, rowsHeight(listView, unspecified))
    }

    /**
     * Rows are measured at the list's width, so rows whose text wraps get their full height.
     */
    fun setMoreListViewHeightBasedOnChildren(listView: ListView) {
        val width = if (listView.width > 0) listView.width else listView.resources.displayMetrics.widthPixels
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        setHeight(listView, rowsHeight(listView, widthSpec))
    }

    /**
     * The height of the rows now shown (groups and the children of expanded groups), with
     * dividers and padding.
     */
    fun getListHeightBasedOnChildren(listView: ExpandableListView): Int {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        return rowsHeight(listView, unspecified) + listView.paddingTop + listView.paddingBottom
    }

    private fun rowsHeight(listView: ListView, widthSpec: Int): Int {
        val adapter = listView.adapter ?: return 0
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var total = 0
        for (i in 0 until adapter.count) {
            val row = adapter.getView(i, null, listView)
            row.measure(widthSpec, heightSpec)
            total += row.measuredHeight
        }
        if (adapter.count > 1) {
            total += listView.dividerHeight * (adapter.count - 1)
        }
        return total
    }

    private fun setHeight(listView: ListView, rowsHeight: Int) {
        val params = listView.layoutParams ?: return
        params.height = rowsHeight + listView.paddingTop + listView.paddingBottom
        listView.layoutParams = params
        listView.requestLayout()
    }
}
