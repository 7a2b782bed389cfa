/* Stand-in for the SDK's logger type, as its fragments hold a logger. */
package com.ralrelix.c;

public interface Logger2 extends com.ralrelix.logging.Logger {
}
