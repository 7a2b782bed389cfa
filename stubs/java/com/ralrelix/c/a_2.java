/* Stand-in for the SDK's obfuscated logger type (com.ralrelix.internal.d_2.a). */
package com.ralrelix.c;

public interface a_2 extends com.ralrelix.logging.Logger {
}
