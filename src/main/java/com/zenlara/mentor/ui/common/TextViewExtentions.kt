package com.zenlara.mentor.ui.common

import android.graphics.Paint
import android.widget.TextView

/**
 * Underlines the whole text, e.g. to show that it is a link.
 */
fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
