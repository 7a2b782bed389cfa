/*
 * Stand-in for the MSAL sign-in library (not to be had here): the signed-in account and its id token.
 */
package com.microsoft.identity.client;

public interface IAccount {
    String getUsername();

    String getIdToken();
}
