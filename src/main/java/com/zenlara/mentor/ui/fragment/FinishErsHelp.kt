/*
 * Hides the upload progress bar, then opens SOS help unless the call comes from a resume.
 */
package com.zenlara.mentor.ui.fragment

internal fun DashboardFragment.finishErsHelp(isFromResume: Boolean) {
    dismissTripUploadingProgressBar()
    if (!isFromResume) {
        callback?.showUserNeedHelpActivity("sos")
    }
}
