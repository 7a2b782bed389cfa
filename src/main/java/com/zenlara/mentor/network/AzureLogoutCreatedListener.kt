/*
 * Signs the single Azure account out once the MSAL single-account client is created, and hands the
 * result to AzureSignOutCallback. If the client can't be created, local cookies and cache are
 * cleared anyway, so the app-side logout still happens.
 */
package com.zenlara.mentor.network

import com.zenlara.mentor.EdMentorApp
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException

/**
 * This class will handle the Azure SSO Single Client Create listener
 */
class AzureLogoutCreatedListener : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
    override fun onCreated(application: ISingleAccountPublicClientApplication) {
        application.signOut(AzureSignOutCallback())
    }

    override fun onError(exception: MsalException) {
        SessionManager.log.error("Failed to create Azure client, ${exception.localizedMessage}")
        SessionManager.instance.clearCookiesAndCache(EdMentorApp.Companion.instance!!.applicationContext)
    }
}
