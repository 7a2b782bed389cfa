/* Stand-in for the proximity SDK's error types and the codes its callbacks get. */
package com.ralrelix.proximity;

public enum ProximityErrorType {
    PROXIMITY_UNKNOWN_TYPE(1);

    private final int code;

    ProximityErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
