/*
 * Stand-in for the HERE SDK (not to be had here): asks the account service for a bearer token. There is
 * no account service here, so the answer, on the main thread, is always SERVICE_UNAVAILABLE and no
 * token.
 */
package com.here.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.here.sdk.core.engine.SDKNativeEngine;

public class Authentication {

    public static void authenticate(SDKNativeEngine engine, AuthenticationCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onTokenReceived(AuthenticationError.SERVICE_UNAVAILABLE, null));
    }
}
