/* Stand-in for the proximity SDK's public error codes. */
package com.ralrelix.proximity;

public enum ProximityErrorCode {
    PROXIMITY_UNKNOWN_TYPE
}
