package com.zenlara.mentor.ui.fragment

/**
 * Choices of the dialog that closes the insurance offer.
 */
interface JerryCloseOptionCallbacks {
    fun onReminderMeLaterSelection()
    fun onNotInterestingSelection()
}
