/*
 * Deletes a form photo on the backend and removes it from the local form only after the backend
 * reports success. The public suspend function checks connectivity, shows a progress dialog, waits
 * for the delete call, then passes the response to a handler on the main thread. Every UI step is
 * wrapped in withContext(Dispatchers.Main), and each error path dismisses the progress dialog
 * before showing its error dialog.
 */
package com.zenlara.mentor.der.ui.activity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.utils.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FormSessionActivity.deletePhotoOnBackendThenLocal(photoSubmitId: String, position: Int, currentPhotoName: String) {
    try {
        if (!NetworkUtil.isNetworkAvailable()) {
            logger.error("Failed to deletePhotoOnBackendThenLocal , no network!")

            withContext(Dispatchers.Main) {
                showDeleteNoNetworkError()
            }
            return
        }

        withContext(Dispatchers.Main) {
            showDeletePhotoProgress()
        }

        // This call runs on the caller's dispatcher, not on Main; only the dialog steps switch
        // threads.
        val response = SessionManager.getInstance().deleteDerPhoto(photoSubmitId)

        withContext(Dispatchers.Main) {
            handleDeletePhotoResponse(response, position, currentPhotoName)
        }
    } catch (e: Exception) {
        logger.error("Failed to deletePhotoOnBackendThenLocal !!", e)

        withContext(Dispatchers.Main) {
            showDeleteInternalError()
        }
    }
}

private fun FormSessionActivity.showDeletePhotoProgress() {
    showProgressDialog()
}

private fun FormSessionActivity.handleDeletePhotoResponse(
    response: GenericResponse,
    position: Int,
    currentPhotoName: String,
) {
    dismissProgressDialog()

    // Local deletion happens only on success, so a failed backend call leaves the photo in place
    // at the same position.
    if (response.isSuccessful) {
        deletePhotoLocal(position, currentPhotoName)
    } else if (response.status == -1) {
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

private fun FormSessionActivity.showDeleteNoNetworkError() {
    dismissProgressDialog()
    displayDialog(
        R.string.error_title,
        R.string.no_network,
    )
}

private fun FormSessionActivity.showDeleteInternalError() {
    dismissProgressDialog()
    displayDialog(
        R.string.error_title,
        R.string.internal_error,
    )
}
