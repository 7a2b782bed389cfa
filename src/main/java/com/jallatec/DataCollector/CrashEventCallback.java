/*
 * Callback that receives an exception reported as a crash.
 */
package com.jallatec.DataCollector;

public interface CrashEventCallback {

    void reportCrash(Exception exception);
}
