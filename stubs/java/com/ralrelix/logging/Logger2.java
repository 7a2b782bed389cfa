/* Stand-in for the SDK's logger: writes to android.util.Log under its tag; each "{}" in a message takes the next argument. */
package com.ralrelix.logging;

import android.util.Log;

public class Logger2 implements Logger, com.ralrelix.log.Logger2, com.ralrelix.c.Logger2, com.ralrelix.c.a_2, com.ralrelix.c.b_2 {
    protected final String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return true;
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void d(String label, String message) {
        Log.d(tag, label + ": " + message);
    }

    public void i(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    static String format(String message, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(message, from, at).append(arg);
            from = at + 2;
        }
        return text.append(message.substring(from)).toString();
    }
}
