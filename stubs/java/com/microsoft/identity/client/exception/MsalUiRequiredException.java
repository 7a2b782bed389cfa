/*
 * Stand-in for the MSAL sign-in library (not to be had here): a token can't be had without the user
 * signing in again.
 */
package com.microsoft.identity.client.exception;

public class MsalUiRequiredException extends MsalException {
    public MsalUiRequiredException(String message) {
        super(message);
    }
}
