/*
 * Stand-in for the HERE SDK (not to be had here): the engine, holding its options; one may be set as
 * the shared instance. There is no native engine behind it.
 */
package com.here.sdk.core.engine;

import com.here.sdk.core.errors.InstantiationErrorException;

public class SDKNativeEngine {

    private static SDKNativeEngine sharedInstance;

    private final SDKOptions options;

    public SDKNativeEngine(SDKOptions options) throws InstantiationErrorException {
        this.options = options;
    }

    public static void setSharedInstance(SDKNativeEngine engine) {
        sharedInstance = engine;
    }

    public static SDKNativeEngine getSharedInstance() {
        return sharedInstance;
    }

    public void dispose() {
    }
}
