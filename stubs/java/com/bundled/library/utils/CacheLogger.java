/* Stand-in for the SDK's cache log helper: writes to android.util.Log. */
package com.bundled.library.utils;

import android.util.Log;

public final class CacheLogger {
    private static final String TAG = "CacheLogger";

    public static void warn(String message, Object... args) {
        Log.w(TAG, String.format(message, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
