/* Stand-in for the proximity SDK's public exception, carrying its error code. */
package com.ralrelix.proximity.exception;

import com.ralrelix.proximity.ProximityErrorCode;

public class ProximityException extends RuntimeException {
    public ProximityException(ProximityErrorCode code) {
        super(code.name());
    }
}
