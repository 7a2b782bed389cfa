package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.GenericResponse

// Runs on the main thread with the backend's answer to the reset request.
internal fun FormSessionActivity.handleFinishAndResetResponse(result: GenericResponse) {
    dismissProgressDialog()

    // The form is deleted locally only when the backend reset succeeded. On failure it is kept and
    // a dialog is shown.
    if (result.isSuccessful) {
        deleteFormLocallyAndFinish()
    } else if (result.status == -1) {
        displayDialog(
            R.string.error_title,
            R.string.please_connected_to_wifi_or_cellular,
        )
    } else {
        displayDialog(
            R.string.error_title,
            R.string.internal_error,
        )
    }
}
