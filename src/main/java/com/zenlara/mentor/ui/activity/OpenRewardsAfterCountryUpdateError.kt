/*
 * Closes the progress bar, sets the default country, then opens rewards anyway.
 */
package com.zenlara.mentor.ui.activity

import com.zenlara.mentor.network.SessionManager

fun MainScreenActivity.openRewardsAfterCountryUpdateError() {
    dismissProgressBar()
    SessionManager.getInstance().setDefaultCountry()
    startRewardsUi()
}
