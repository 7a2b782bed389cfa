/*
 * Closes a save or submit attempt: success shows the dialog that isSubmitForm selects, while
 * failure re-enables the save button and shows the connectivity message for status -1, otherwise
 * the internal error.
 */
package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.GenericResponse

fun FormSessionActivity.handleSaveFormResult(
    result: GenericResponse,
    isSubmitForm: Boolean
) {
    dismissProgressDialog()
    if (result.isSuccessful) {
        if (isSubmitForm) {
            displaySubmitFormDialog(null)
        } else {
            displaySaveFormDialog(null)
        }
    } else {
        enableSaveButton()
        if (result.status == -1) displayDialog(
            R.string.error_title,
            R.string.please_connected_to_wifi_or_cellular
        )
        else displayDialog(R.string.error_title, R.string.internal_error)
    }
}
