/* Stand-in for the SDK's analytics event builder: one event per action step, named by its type. */
package com.analytics.client.events;

import com.ralrelix.experience.internal.ActionImpl;
import com.zalsavo.faar.protocol.analytics.ClientEvent;

public final class ClientEventFactory {
    private static final ClientEventFactory INSTANCE = new ClientEventFactory();

    public static ClientEventFactory getInstance() {
        return INSTANCE;
    }

    public static ClientEvent createActionEvent(ActionImpl action) {
        return new ClientEvent("ACTION", action.getActionId());
    }

    public static ClientEvent createNotificationDisplayedEvent(ActionImpl action) {
        return new ClientEvent("NOTIFICATION_DISPLAYED", action.getActionId());
    }

    public static ClientEvent createNotificationClickedEvent(ActionImpl action) {
        return new ClientEvent("NOTIFICATION_CLICKED", action.getActionId());
    }

    public static ClientEvent createFragmentPresentedEvent(ActionImpl action) {
        return new ClientEvent("FRAGMENT_PRESENTED", action.getActionId());
    }
}
