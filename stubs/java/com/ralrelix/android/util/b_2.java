/* Stand-in for the SDK's obfuscated clock type: the clock, AndroidUtil, under the name its place jobs use. */
package com.ralrelix.android.util;

public interface b_2 extends AndroidUtil {
}
