/* Stand-in for the proximity SDK's exception for a failed JSON read or write: the code and its cause. */
package com.ralrelix.proximity.core.error;

public class InternalProximityException extends RuntimeException {
    public InternalProximityException(InternalErrorCode code, Exception cause) {
        super(code.name(), cause);
    }
}
