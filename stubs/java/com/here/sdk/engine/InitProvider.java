/*
 * Stand-in for the HERE SDK (not to be had here): the SDK's start-up hook. With no native engine to
 * load there is nothing to start.
 */
package com.here.sdk.engine;

import android.content.Context;

public class InitProvider {

    public static void initialize(Context context) {
    }
}
