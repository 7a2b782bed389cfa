/*
 * Applies the backend reply to an answer update. It hides the progress bar, then on success
 * reloads the cached saved answers into the activity and its adapter; otherwise it shows an error
 * dialog.
 */
package com.zenlara.mentor.der.ui.activity

import android.view.View
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.GenericResponse

fun FormSessionActivity.updateAnswerSuccess(result: GenericResponse) {
    progressBar.visibility = View.GONE
    if (result.isSuccessful) {
        currentSavedData = SessionManager.getInstance().cacheHelper.derSavedAnswer
        logger.info("Update Answer From Backend and result:$currentSavedData ")
        adapter.updateSaveData(currentSavedData)
    } else if (result.status == -1) {
        displayDialog(
            R.string.error_title,
            R.string.please_connected_to_wifi_or_cellular
        )
    } else {
        displayDialog(R.string.error_title, R.string.internal_error)
    }
}
