/*
 * Stand-in for Firebase Crashlytics (not to be had here): a crash-report service with nothing behind
 * it. Every call completes and nothing is sent or kept.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void recordException(Throwable throwable) {
    }

    public void setUserId(String userId) {
    }

    public void log(String message) {
    }
}
