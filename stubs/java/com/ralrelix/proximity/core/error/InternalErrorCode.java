/* Stand-in for the proximity SDK's JSON error codes. */
package com.ralrelix.proximity.core.error;

public enum InternalErrorCode {
    PROXIMITY_INTERNAL_JSON_PARSE_ERROR, PROXIMITY_INTERNAL_JSONIFY_ERROR
}
