/* Stand-in for the SDK's logger type, as its HTTP client and jobs hold a logger. */
package com.ralrelix.log;

public interface Logger2 extends com.ralrelix.logging.Logger {
}
