/*
 * Hides the form progress bar and shows the dialog that reports no network.
 */
package com.zenlara.mentor.der.ui.activity

import android.view.View
import com.zenlara.mentor.amazon.R

fun FormSessionActivity.updateAnswerNoNetwork(){
    progressBar.visibility = View.GONE
    displayDialog(R.string.error_title, R.string.no_network)
}
