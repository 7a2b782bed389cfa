/*
 * Downloads a form photo by its submit id and shows it, following the same steps as the delete
 * flow: a network check, a progress dialog on Main, the fetch on the caller's dispatcher, then
 * display on Main.
 */
package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.utils.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FormSessionActivity.downloadPhotoShowIt(
    photoSubmitId: String,
    currentPhotoName: String,
    position: Int,
) {
    try {
        if (!NetworkUtil.isNetworkAvailable()) {
            logger.error("Failed to downloadPhotoShowIt , no network!")

            withContext(Dispatchers.Main) {
                showDownloadNoNetworkError()
            }
            return
        }

        withContext(Dispatchers.Main) {
            showDownloadProgress()
        }

        // On success, this file never calls dismissProgressDialog, and the bitmap is passed to
        // showDownloadedPhoto exactly as returned.
        val bitmap = SessionManager.getInstance().downloadTheFormPhoto(photoSubmitId)

        withContext(Dispatchers.Main) {
            showDownloadedPhoto(bitmap, currentPhotoName, position)
        }
    } catch (e: Exception) {
        logger.error("Failed to downloadPhotoShowIt !!", e)

        withContext(Dispatchers.Main) {
            showDownloadInternalError()
        }
    }
}

private fun FormSessionActivity.showDownloadProgress() {
    showProgressDialog()
}

private fun FormSessionActivity.showDownloadNoNetworkError() {
    dismissProgressDialog()
    displayDialog(
        R.string.error_title,
        R.string.no_network,
    )
}

private fun FormSessionActivity.showDownloadInternalError() {
    dismissProgressDialog()
    displayDialog(
        R.string.error_title,
        R.string.internal_error,
    )
}
