/* Stand-in for the proximity SDK's internal exception, carrying its error code. */
package com.ralrelix.proximity.core.error;

public class ProximityException extends RuntimeException {
    public ProximityException(ProximityErrorCode code) {
        super(code.name());
    }
}
