/*
 * Stand-in for the MSAL sign-in library (not to be had here): the outcome of a sign-in or token
 * request.
 */
package com.microsoft.identity.client;

import java.util.Date;

public interface IAuthenticationResult {
    IAccount getAccount();

    Date getExpiresOn();
}
