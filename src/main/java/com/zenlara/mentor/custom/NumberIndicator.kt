package com.zenlara.mentor.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * Badge that shows a count, such as new trips, courses or unread messages. A count of zero or
 * less hides it.
 */
class NumberIndicator(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setNumber(number: Int) {
        text = number.toString()
        visibility = if (number > 0) View.VISIBLE else View.GONE
    }

    fun onDataUpdated(number: Int) {
        setNumber(number)
    }

    fun setBackGround(resId: Int) {
        setBackgroundResource(resId)
    }
}
