/* Stand-in for the SDK's obfuscated callback type: a PlaceCallback, as the place stores take it. */
package com.ralrelix.proximity;

public interface a_2<T> extends PlaceCallback<T> {
}
