/*
 * Handles the MSAL sign-out result. Success and failure both log and then clear local cookies and
 * cache through SessionManager, so local session data is removed whether or not the Azure sign-out
 * worked.
 */
package com.zenlara.mentor.network

import com.zenlara.mentor.EdMentorApp
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException

/**
 * This class will handle the clear process on the Azure client side
 */
class AzureSignOutCallback : ISingleAccountPublicClientApplication.SignOutCallback {
    override fun onSignOut() {
        SessionManager.log.info("User logged out from Azure")
        SessionManager.instance.clearCookiesAndCache(EdMentorApp.Companion.instance!!.applicationContext)
    }

    override fun onError(exception: MsalException) {
        SessionManager.log.error("Failed to logout ${exception.localizedMessage}")
        SessionManager.instance.clearCookiesAndCache(EdMentorApp.Companion.instance!!.applicationContext)
    }

}
