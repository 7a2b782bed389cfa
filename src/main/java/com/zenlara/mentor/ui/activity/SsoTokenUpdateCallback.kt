/*
 * Receives the result of a silent MSAL token refresh for MainScreenActivity. Success stores the
 * current time in SessionManager's azureRefreshTimeStamp, not the token expiry. Only a UI-required
 * error whose message lacks the AADSTS65001 code logs the user out through
 * showLogoutMessageAndLogout. All other errors are only logged.
 */
package com.zenlara.mentor.ui.activity

import com.zenlara.mentor.network.SessionManager
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import com.microsoft.identity.client.exception.MsalUiRequiredException

class SsoTokenUpdateCallback(private val activity: MainScreenActivity) : SilentAuthenticationCallback {

    override fun onSuccess(authenticationResult: IAuthenticationResult?) {
        activity.log.info("SSO Token, Token updating expire on: " + authenticationResult?.expiresOn + " ")
        SessionManager.getInstance().azureRefreshTimeStamp = System.currentTimeMillis()
    }

    override fun onError(exception: MsalException?) {
        /* Failed to acquireToken */
        if (exception is MsalUiRequiredException) {
            val message = exception.message!!
            // A UI-required error carrying this code is logged as a warning, and the session is
            // kept.
            if (message.contains("AADSTS65001")) {
                activity.log.warn("SSO Token, Failed to update, but ignored, error AADSTS65001")
            } else {
                activity.log.error("SSO Token, Failed to update, user should logout", exception)
                activity.showLogoutMessageAndLogout()
            }
        } else {
            activity.log.error("SSO Token, Ignored exception", exception)
        }
    }
}
