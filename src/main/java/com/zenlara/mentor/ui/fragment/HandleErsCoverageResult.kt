/*
 * Acts on an ERS region check after hiding the progress bar. Outside coverage it always shows the
 * out-of-coverage message and refreshes the SOS button. Inside coverage it opens SOS help, or only
 * logs when resuming.
 */
package com.zenlara.mentor.ui.fragment

internal fun DashboardFragment.handleErsCoverageResult(isFromResume: Boolean, isSupportedRegion: Boolean) {
    dismissTripUploadingProgressBar()
    if (isFromResume) {
        if (isSupportedRegion) {
            log.info("ERS is in supported country country")
        } else {
            callback?.showErsOutOfCoverageMessage()
            updateSosButtonState()
        }
    } else if (isSupportedRegion) {
        callback?.showUserNeedHelpActivity("sos")
    } else {
        callback?.showErsOutOfCoverageMessage()
        updateSosButtonState()
    }
}
