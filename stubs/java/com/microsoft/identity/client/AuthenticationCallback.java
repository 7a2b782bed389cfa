/*
 * Stand-in for the MSAL sign-in library (not to be had here): the result callback of an interactive
 * sign-in, which the user may also cancel.
 */
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
