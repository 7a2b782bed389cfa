/*
 * Deletes the saved answers for a submission on the backend, checking the network first and
 * switching to the main dispatcher for every progress or dialog update. The delete response goes
 * to showFinishResetResult, while a missing network or any exception ends with the progress dialog
 * dismissed and an error dialog shown.
 */
package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.utils.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FormSessionActivity.finishAndResetModelBody(submissionId: String) {
    try {
        // With no network the backend is never called, and returning here keeps the reset progress
        // from being shown.
        if (!NetworkUtil.isNetworkAvailable()) {
            logger.error("Failed to Delete the Answer From Backend , no network!")
            withContext(Dispatchers.Main) {
                dismissProgressDialog()
                displayDialog(R.string.error_title, R.string.no_network)
            }
            return
        }
        withContext(Dispatchers.Main) {
            showFinishResetProgress()
        }
    } catch (ex: Exception) {
        logger.error("Failed to finishAndResetModel !! ", ex)
        withContext(Dispatchers.Main) {
            dismissProgressDialog()
            displayDialog(R.string.error_title, R.string.internal_error)
        }
        return
    }
    try {
        // This runs only after the progress step succeeded, and a throw here gets the same
        // internal-error handling as the block above.
        val response = SessionManager.getInstance().deleteDerSavedAnswered(submissionId)
        withContext(Dispatchers.Main) {
            showFinishResetResult(response)
        }
    } catch (ex: Exception) {
        logger.error("Failed to finishAndResetModel !! ", ex)
        withContext(Dispatchers.Main) {
            dismissProgressDialog()
            displayDialog(R.string.error_title, R.string.internal_error)
        }
    }
}
