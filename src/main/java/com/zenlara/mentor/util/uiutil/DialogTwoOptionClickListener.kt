package com.zenlara.mentor.util.uiutil

/**
 * Which of the two buttons of a DialogUtil dialog was pressed.
 */
interface DialogTwoOptionClickListener {
    fun onNegativeClicked()
    fun onPositiveClicked()
}
