/*
 * Hides the GIC progress bar and shows the no-network error dialog.
 */
package com.zenlara.mentor.der.ui.activity

import android.view.View
import com.zenlara.mentor.amazon.R

fun FormSessionActivity.showGicNoNetworkError() {
    progressBar.visibility = View.GONE
    displayDialog(R.string.error_title, R.string.no_network)
}
