/*
 * Hides the form progress bar and shows the generic internal-error dialog.
 */
package com.zenlara.mentor.der.ui.activity

import android.view.View
import com.zenlara.mentor.amazon.R

fun FormSessionActivity.updateAnswerInternalError(){
    progressBar.visibility = View.GONE
    displayDialog(R.string.error_title, R.string.internal_error)
}
