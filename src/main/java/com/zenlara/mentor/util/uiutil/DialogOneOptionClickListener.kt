package com.zenlara.mentor.util.uiutil

/**
 * The single button of a DialogUtil dialog was pressed.
 */
interface DialogOneOptionClickListener {
    fun onOptionClicked()
}
