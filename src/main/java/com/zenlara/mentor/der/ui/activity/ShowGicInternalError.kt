/*
 * Hides the GIC progress bar and shows the internal-error dialog.
 */
package com.zenlara.mentor.der.ui.activity

import android.view.View
import com.zenlara.mentor.amazon.R

fun FormSessionActivity.showGicInternalError() {
    progressBar.visibility = View.GONE
    displayDialog(R.string.error_title, R.string.internal_error)
}
