/* Stand-in for the SDK's obfuscated logger type (com.ralrelix.internal.d_2.b). */
package com.ralrelix.c;

public interface b_2 extends com.ralrelix.logging.Logger {
}
