/* Stand-in for the SDK's clock and time-zone source. Its callers read the time as currentTimeMillis, which hands on to getCurrentTimeMillis. */
package com.ralrelix.android.util;

import java.util.TimeZone;

public interface AndroidUtil {
    long getCurrentTimeMillis();

    TimeZone getTimeZone();

    default long currentTimeMillis() {
        return getCurrentTimeMillis();
    }
}
