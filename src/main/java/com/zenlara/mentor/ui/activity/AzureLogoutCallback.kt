/*
 * Handles the result of a single-account MSAL sign-out for MainScreenActivity. Both success and
 * error log the outcome and then clear cookies and cache through SessionManager, so local session
 * data is dropped even when the remote sign-out fails.
 */
package com.zenlara.mentor.ui.activity

import com.zenlara.mentor.network.SessionManager
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException

class AzureLogoutCallback(private val activity: MainScreenActivity) : ISingleAccountPublicClientApplication.SignOutCallback {
    override fun onSignOut() {
        activity.log.info("User logged out from Azure")
        SessionManager.getInstance().clearCookiesAndCache(activity)
    }

    override fun onError(exception: MsalException) {
        activity.log.error("Failed to logout " + exception.localizedMessage)
        SessionManager.getInstance().clearCookiesAndCache(activity)
    }
}
