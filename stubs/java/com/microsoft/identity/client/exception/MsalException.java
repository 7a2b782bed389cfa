/*
 * Stand-in for the MSAL sign-in library (not to be had here): an error of the sign-in client.
 */
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    public MsalException(String message) {
        super(message);
    }
}
