/*
 * Shows a count badge when a background task reports a positive number, and hides it otherwise.
 */
package com.zenlara.mentor.ui.fragment

import android.view.View
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueListener

internal class CountIndicatorListener(private val updateCountTv: NumberIndicator?) : BackgroundTaskWithValueListener {
    override fun onTaskComplete(value: Int) {
        // The nullable constructor value is cast to a non-null type here, so a null indicator
        // throws before either branch runs.
        val indicator = updateCountTv as NumberIndicator
        // Zero and negative counts both hide the badge; for example, 0 hides it and 3 shows the
        // number 3.
        if (value > 0) {
            indicator.visibility = View.VISIBLE
            indicator.setBackGround(R.drawable.oval_act_number_indicator)
            indicator.setTextSize(16.0f)
            indicator.onDataUpdated(value)
        } else {
            indicator.visibility = View.GONE
        }
    }
}
