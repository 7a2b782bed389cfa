/*
 * Lists the actions a dashboard host implements: opening screens, requesting permissions and GPS,
 * and logging out. Nothing here holds state or fixes a call order.
 */
package com.zenlara.mentor.ui.fragment

interface DashboardStartTasksCallback {
    fun showUserNeedToGaveConsentUi(consentSubjectPrivacy: Boolean)

    fun showWelcomePageAndFinish()

    fun scheduleLoginReminder()

    fun showAccidentInfoPage()

    fun logoutAzure()

    fun startWebView(url: String?, title: String?)

    fun startPostDvcr()

    fun startLicenseOcr(startFromDvcr: Boolean)

    fun startBarcodeReaderOrOcr(startFromDvcr: Boolean)

    fun startChinesSettingUi()

    fun startWorkHourUi()

    fun startRewardsUi()

    fun showInsuranceActivity(fromPage: String?)

    fun showRedeemCountrySelectionUi()

    fun requestPermissions()

    fun requestCameraPermissions()

    fun requestGpsEnabled()

    fun showErsOutOfCoverageMessage()

    /**
     * The ERS helpers in this package call a method of this name with the literal reason "sos".
     */
    fun showUserNeedHelpActivity(reason: String?)

    fun startUserPinUi()

    fun startLaunchActivity()
}
