/* Stand-in for the proximity service's error answer: its reason. */
package com.ralrelix.proximity.core.service.protocol;

public final class ServerError {
    private String reason;

    public String getReason() {
        return reason;
    }
}
