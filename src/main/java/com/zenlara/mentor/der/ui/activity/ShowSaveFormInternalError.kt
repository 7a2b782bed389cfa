/*
 * Dismisses the save progress dialog, shows the internal error and re-enables saving.
 */
package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R

fun FormSessionActivity.showSaveFormInternalError() {
    dismissProgressDialog()
    displayDialog(R.string.error_title, R.string.internal_error)
    enableSaveButton()
}
