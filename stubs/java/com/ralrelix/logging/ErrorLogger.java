/* Stand-in for the SDK's named logger: writes to android.util.Log under its tag, like Logger2. */
package com.ralrelix.logging;

import android.util.Log;

public class ErrorLogger extends Logger2 implements com.ralrelix.c.ErrorLogger {

    public ErrorLogger(String tag) {
        super(tag);
    }

    public void log(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    @Override
    public void e(String message, String detail) {
        Log.e(tag, message + ": " + detail);
    }
}
