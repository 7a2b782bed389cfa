/* Stand-in for the SDK's obfuscated logger factory: both kinds are Logger2, which writes to android.util.Log. */
package com.ralrelix.internal;

import com.ralrelix.logging.Logger2;

public final class d_2 {
    public static com.ralrelix.c.a_2 a(String tag) {
        return new Logger2(tag);
    }

    public static com.ralrelix.c.b_2 b(String tag) {
        return new Logger2(tag);
    }
}
