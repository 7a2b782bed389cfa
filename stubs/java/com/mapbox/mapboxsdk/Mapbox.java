/*
 * Stand-in for the Mapbox map SDK (not to be had here): the SDK instance, holding the access token it
 * is given. No tile service is asked.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public class Mapbox {

    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox(accessToken);
        }
        return instance;
    }
}
