/* Stand-in for the SDK's logger type, as its filters hold a logger. */
package com.ralrelix.logging;

public interface Logger {
}
