/*
 * Turns sp and dp sizes into whole pixels for the custom charts, using the given context's display
 * metrics or the system's when the context is null.
 */
package com.zenlara.mentor.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Unit conversions for the custom charts.
 */
object UiUtil {

    fun sp2px(context: Context?, fontSize: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        // The float result is truncated, so 3 sp at a scaled density of 1.75 gives 5.25, kept as
        // 5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat(), metrics).toInt()
    }

    fun dp2px(context: Context?, size: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), metrics).toInt()
    }
}
