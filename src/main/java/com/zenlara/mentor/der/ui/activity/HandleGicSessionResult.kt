/*
 * Handles the result of asking for a new GIC session. On success it stores the returned id, link,
 * status and expiry time in DerSession, refreshes the update button and opens the GIC activity
 * with the link. On failure, status -1 selects the connectivity message and any other status the
 * internal error.
 */
package com.zenlara.mentor.der.ui.activity

import android.view.View
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.GicResponse

fun FormSessionActivity.handleGicSessionResult(result: GenericResponse) {
    progressBar.visibility = View.GONE
    if (result.isSuccessful) {
        try {
            val response = (result.responseObject as GicResponse)
            // A null expiry counts as 0 days, so the stored expiry is the current time; 7 days
            // adds 604,800,000 ms.
            val linkExpiryDays = response.linkExpiryDays ?: 0
            val id = response.id
            val link = response.link
            val status = response.status
            // Days until the link expires, converted to milliseconds
            val expiryEpochMs = System.currentTimeMillis() + linkExpiryDays * 86_400_000L
            DerSession.setGicData(id, link, status, expiryEpochMs)
            checkIfUpdateButtonShouldBeEnabled()
            logger.info("getNewGicSession Update and result:${response} ")
            // The session data is already stored by now; a null link throws here and is only
            // logged, with no dialog.
            startGicActivity(link!!)
        } catch (ex: Exception) {
            logger.error("failed to start GIC!, ${ex.localizedMessage}")
        }
    } else {
        if (result.status == -1) displayDialog(
            R.string.error_title,
            R.string.please_connected_to_wifi_or_cellular
        )
        else displayDialog(R.string.error_title, R.string.internal_error)
    }
}
