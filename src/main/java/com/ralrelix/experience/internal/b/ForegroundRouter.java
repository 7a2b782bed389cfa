/*
 * Decides how an action is delivered while the app is in the foreground, forwarding it through the
 * shared ListenerDispatcher either to listeners or to fragment presentation. Both methods may
 * rewrite the action's foreground behaviour to DISPLAY before forwarding it, so listeners see the
 * changed action.
 */
package com.ralrelix.experience.internal.b;

import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.experience.internal.ExperienceCore.ListenerDispatcher;

public final class ForegroundRouter {
    private ListenerDispatcher dispatcher;

    public ForegroundRouter(ListenerDispatcher listenerDispatcher) {
        this.dispatcher = listenerDispatcher;
    }

    /**
     * NOTIFY and DIALOG go to listeners; every other behaviour, such as PLAY or DISPLAY, is handed
     * to presentFragment.
     */
    public final void routeForeground(ActionImpl actionImpl) {
        switch (actionImpl.getForegroundBehaviourType()) {
            case NOTIFY:
            case DIALOG:
                // Notification-style actions are displayed directly while in the foreground
                actionImpl.setForegroundBehaviourType(ForegroundBehaviourType.DISPLAY);
                this.dispatcher.notifyListenersOfAction(actionImpl);
                return;
            default:
                this.dispatcher.presentFragment(actionImpl);
                return;
        }
    }

    /**
     * Never presents a fragment. PLAY and DISPLAY reach listeners only when both a title and a
     * message are present, NOTIFY and DIALOG always reach them as DISPLAY, and any other behaviour
     * is dropped.
     */
    public final void routePlayback(ActionImpl actionImpl) {
        switch (actionImpl.getForegroundBehaviourType()) {
            case PLAY:
            case DISPLAY:
                // Only forwarded when there is notification text to show
                if (actionImpl.getNotificationTitle().isEmpty() || actionImpl.getNotificationMessage().isEmpty()) {
                    return;
                }
                this.dispatcher.notifyListenersOfAction(actionImpl);
                return;
            case NOTIFY:
            case DIALOG:
                actionImpl.setForegroundBehaviourType(ForegroundBehaviourType.DISPLAY);
                this.dispatcher.notifyListenersOfAction(actionImpl);
                return;
            default:
                return;
        }
    }
}
