/*
 * Dismisses the save progress dialog, shows the no-network error and re-enables saving.
 */
package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R

fun FormSessionActivity.showSaveFormNoNetworkError() {
    dismissProgressDialog()
    displayDialog(R.string.error_title, R.string.no_network)
    enableSaveButton()
}
