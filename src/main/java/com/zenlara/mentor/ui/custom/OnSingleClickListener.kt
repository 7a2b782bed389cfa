package com.zenlara.mentor.ui.custom

import android.os.SystemClock
import android.view.View

/**
 * Click listener that passes on one click and drops the clicks that follow it within a second, so
 * a double tap does not start the same action twice.
 */
abstract class OnSingleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return
        }
        lastClickTime = now
        onSingleClick(v)
    }

    private companion object {
        const val MIN_CLICK_INTERVAL = 1000L
    }
}
