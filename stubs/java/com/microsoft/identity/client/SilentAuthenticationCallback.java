/*
 * Stand-in for the MSAL sign-in library (not to be had here): the result callback of a silent token
 * request.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface SilentAuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);
}
