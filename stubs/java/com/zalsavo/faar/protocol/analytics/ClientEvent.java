/* Stand-in for the place framework's analytics event: its type and the action it is about. */
package com.zalsavo.faar.protocol.analytics;

public class ClientEvent {
    private final String type;
    private final String actionId;

    public ClientEvent(String type, String actionId) {
        this.type = type;
        this.actionId = actionId;
    }

    @Override
    public String toString() {
        return type + " " + actionId;
    }
}
