/*
 * Stand-in for the HERE SDK (not to be had here): why a token request failed.
 */
package com.here.sdk.core;

public enum AuthenticationError {
    SERVICE_UNAVAILABLE
}
