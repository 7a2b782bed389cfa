/*
 * Stand-in for the HERE SDK (not to be had here): the engine's credentials and cache path.
 */
package com.here.sdk.core.engine;

public class SDKOptions {

    final String accessKeyId;
    final String accessKeySecret;
    final String cachePath;

    public SDKOptions(String accessKeyId, String accessKeySecret, String cachePath) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.cachePath = cachePath;
    }
}
