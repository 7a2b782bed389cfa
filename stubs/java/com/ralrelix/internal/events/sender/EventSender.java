/* Stand-in for the SDK's analytics sender: there is no analytics service here, so each event is only logged. */
package com.ralrelix.internal.events.sender;

import android.util.Log;

import com.zalsavo.faar.protocol.analytics.ClientEvent;

public class EventSender {
    public void send(ClientEvent event) {
        Log.i("EventSender", "analytics event " + event);
    }
}
