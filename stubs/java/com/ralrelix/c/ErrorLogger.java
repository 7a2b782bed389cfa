/* Stand-in for the SDK's error logger type, as its fragments hold it. */
package com.ralrelix.c;

public interface ErrorLogger extends com.ralrelix.logging.Logger {
    void e(String message);

    void e(String message, String detail);
}
