/*
 * Shows the SOS no-network alert unless the call comes from a resume.
 */
package com.zenlara.mentor.ui.fragment

internal fun DashboardFragment.showNoNetworkAlertIfNotResumed(isFromResume: Boolean) {
    if (!isFromResume) {
        showNoNetworkAlertForSos()
    }
}
