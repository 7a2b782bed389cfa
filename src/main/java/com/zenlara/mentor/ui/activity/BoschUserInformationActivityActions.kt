/*
 * Small helpers that each pass one step to a BoschUserInformationActivity: showing its progress
 * bar (skipped when the bar is null), refreshing its UI, dismissing progress, or initializing the
 * current user.
 */
package com.zenlara.mentor.ui.activity

internal fun showProgress(activity: BoschUserInformationActivity) {
    activity.progressBar?.show()
}

internal fun refreshUi(activity: BoschUserInformationActivity) {
    activity.updateUi()
}

internal fun hideProgress(activity: BoschUserInformationActivity) {
    activity.dismissProgressBar()
}

internal fun initializeUser(activity: BoschUserInformationActivity) {
    activity.initializeTheCurrentUserIfNotExist()
}

/**
 * The progress bar is dismissed first and the user is initialized second, the same order as
 * calling hideProgress and then initializeUser.
 */
internal fun hideProgressAndInitializeUser(activity: BoschUserInformationActivity) {
    activity.dismissProgressBar()
    activity.initializeTheCurrentUserIfNotExist()
}
