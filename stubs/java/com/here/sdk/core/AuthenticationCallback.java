/*
 * Stand-in for the HERE SDK (not to be had here): receives a token request's error or token.
 */
package com.here.sdk.core;

public interface AuthenticationCallback {
    void onTokenReceived(AuthenticationError error, AuthenticationData data);
}
