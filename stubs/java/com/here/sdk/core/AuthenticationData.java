/*
 * Stand-in for the HERE SDK (not to be had here): a bearer token and its lifetime in seconds.
 */
package com.here.sdk.core;

public class AuthenticationData {

    private final String token;
    private final long expiryTimeInSeconds;

    public AuthenticationData(String token, long expiryTimeInSeconds) {
        this.token = token;
        this.expiryTimeInSeconds = expiryTimeInSeconds;
    }

    public String getToken() {
        return token;
    }

    public long getExpiryTimeInSeconds() {
        return expiryTimeInSeconds;
    }
}
