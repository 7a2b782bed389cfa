/*
 * Ties place visits to app-facing experience actions. The singleton constructor registers a place
 * listener; when a visit starts or ends, the visit is resolved with the tag "AT" or "LEFT", and
 * the callback passes the resolved actions to ListenerDispatcher.dispatchActions. There, each
 * client listener filters the actions, and the first action that survives is reported and then
 * routed for either foreground or playback handling. Notifications built here carry the action in
 * a broadcast intent. startMonitoring registers the receiver for that broadcast and stopMonitoring
 * unregisters it, so the calls must be paired.
 */
package com.ralrelix.experience.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.analytics.client.events.ClientEventFactory;
import com.ralrelix.android.PlaceEventListener;
import com.ralrelix.android.PlaceManager;
import com.ralrelix.android.Visit;
import com.ralrelix.logging.Logger2;
import com.ralrelix.settings.SettingsManager;
import com.ralrelix.experience.android.Action;
import com.ralrelix.experience.android.ExperienceListener;
import com.ralrelix.experience.internal.a.FragmentFactory;
import com.ralrelix.experience.internal.b.ForegroundRouter;
import com.ralrelix.experience.internal.c.ExperienceFactory;
import com.ralrelix.experience.internal.notification.NotificationClickedReceiver;
import com.ralrelix.internal.AndroidContextHolder;
import com.ralrelix.internal.CoreManager;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.common.DeviceInfo;
import com.ralrelix.internal.common.ListenerList;
import com.ralrelix.internal.events.sender.EventSender;
import com.ralrelix.internal.util.FeatureGate;

import java.util.Collection;
import java.util.List;
import java.util.Random;

public class ExperienceCore {
    static final Logger2 LOG = InternalUtils.createLogger(ExperienceCore.class.getName());

    private SettingsManager featureSettings;
    private PlaceManager placeManager;

    private CoreManager core;
    private AndroidContextHolder contextProvider;
    private ExperienceFactory visitTracker;
    private FeatureGate featureGate;

    private NotificationManager notificationManager;
    private NotificationClickedReceiver clickReceiver;

    private static ExperienceCore instance;

    private DeviceInfo monitoringSettings;
    private ForegroundRouter actionDispatcher;
    private EventSender eventSender;

    /**
     * Package-private so that VisitStartCallback and VisitEndCallback can reach dispatchActions.
     */
    ListenerDispatcher listeners;

    /**
     * Both events go through the same resolver and differ only in the tag and the callback type;
     * neither callback reports failures.
     */
    private PlaceEventListener placeListener = new PlaceEventListener() {

        @Override
        public void onVisitStart(Visit iVisit) {
            visitTracker.getResolver().resolve(iVisit, "AT", new VisitStartCallback(ExperienceCore.this));
        }

        @Override
        public void onVisitEnd(Visit iVisit) {
            visitTracker.getResolver().resolve(iVisit, "LEFT", new VisitEndCallback(ExperienceCore.this));
        }

    };

    public static synchronized ExperienceCore getInstance() {
        if (instance == null) {
            instance = new ExperienceCore();
        }

        return instance;
    }

    /**
     * Runs once, under the synchronized getInstance. The place listener is registered and the core
     * is started before the click receiver exists, but the receiver only gets broadcasts after
     * startMonitoring registers it.
     */
    private ExperienceCore() {
        core = CoreManager.getInstance();
        contextProvider = AndroidContextHolder.getInstance();
        featureSettings = SettingsManager.getInstance();
        placeManager = PlaceManager.getInstance();
        visitTracker = ExperienceFactory.getInstance();
        featureGate = core.getFeatureGate();

        notificationManager = (NotificationManager)AndroidContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        listeners = new ListenerDispatcher();

        monitoringSettings = core.getDeviceInfo();

        placeManager.addListener(placeListener);
        eventSender = CoreManager.getInstance().getEventSender();
        actionDispatcher = new ForegroundRouter(listeners);
        core.start();
        clickReceiver = new NotificationClickedReceiver(AndroidContextHolder.getContext(), this, monitoringSettings);
    }

    public final synchronized void startMonitoring() {
        monitoringSettings.setMonitoring(true);
        IntentFilter notificationClickFilter = new IntentFilter();
        notificationClickFilter.addAction("com.ralrelix.experience.internal.notification.NOTIFICATION_CLICKED_INTENT_ACTION");
        // The overload with an exported flag exists only from API 33 (TIRAMISU).
        // RECEIVER_NOT_EXPORTED keeps the receiver from taking broadcasts sent by other apps;
        // older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AndroidContextHolder.getContext().registerReceiver(clickReceiver, notificationClickFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AndroidContextHolder.getContext().registerReceiver(clickReceiver, notificationClickFilter);
        }
    }

    /**
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this relies on an earlier startMonitoring.
     */
    public final synchronized void stopMonitoring() {
        monitoringSettings.setMonitoring(false);
        AndroidContextHolder.getContext().unregisterReceiver(clickReceiver);
    }

    public final boolean isMonitoring() {
        return monitoringSettings.isMonitoring();
    }

    public final void addListener(ExperienceListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(ExperienceListener listener) {
        listeners.remove(listener);
    }

    /**
     * The action must be an ActionImpl, or the cast throws ClassCastException.
     */
    public final void receivedExperienceAction(Action action) {
        actionDispatcher.routeForeground((ActionImpl)action);
    }

    /**
     * Returns null when the feature gate is disabled, and callers receive that null as it is.
     */
    public final Notification buildNotification(ActionImpl action) {
        Notification notif = null;
        if (featureGate.isEnabled()) {
            Context context = AndroidContextHolder.getContext();
            // The random value is the PendingIntent request code. PendingIntents that differ only
            // in their extras count as equal, so with a shared code FLAG_UPDATE_CURRENT would
            // replace the action carried by an earlier notification.
            int id = new Random().nextInt();

            Intent iBroadcast = new Intent();
            iBroadcast.putExtra("NOTIFICATION_ACTION_KEY", action);
            // Limits delivery of the click broadcast to this app's own package.
            iBroadcast.setPackage(context.getPackageName());
            iBroadcast.setAction("com.ralrelix.experience.internal.notification.NOTIFICATION_CLICKED_INTENT_ACTION");

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, iBroadcast, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder notificationBuilder = new Notification.Builder(context);
            notif = notificationBuilder.setSmallIcon(AndroidContextHolder.getContext().getApplicationInfo().icon).setAutoCancel(true)
                    .setContentTitle(action.getNotificationTitle()).setContentText(action.getNotificationMessage()).setContentIntent(pendingIntent)
                    .build();
        }
        return notif;
    }

    /**
     * With at least one listener the click goes to the listeners. With none, the app's launch
     * activity is started instead.
     */
    public final void launchApp(ActionImpl action) {
        if (listeners.size() > 0) {
            listeners.notifyNotificationClicked(action);
        } else {
            Context context = AndroidContextHolder.getInstance().getContext();
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(i);
        }
    }

    public final class ListenerDispatcher extends ListenerList<ExperienceListener> {
        private ExperienceCore owner;

        public ListenerDispatcher() {
            super();
            owner = ExperienceCore.this;
        }

        /**
         * Run each action by each listener to filter out the actions that they don't care about.
         * 
         * @param actions
         * The list of actions of a visit event
         */
        public final void dispatchActions(List<Action> actions) {
            // Every listener filters the same full list on its own, so one visit can trigger one
            // report and one routing per listener.
            for (ExperienceListener listener : this) {
                Collection<Action> filteredActions = listener.filterActions(actions);

                // the client is a good actor and returned some actions
                if (filteredActions != null && filteredActions.size() > 0) {
                    // only the first action is reported
                    for (Action action : filteredActions) {
                        // Only the first filtered action gets an action event; the break ends the
                        // loop after it.
                        ActionImpl impl = (ActionImpl)action;
                        ClientEventFactory.getInstance();
                        eventSender.send(ClientEventFactory.createActionEvent(impl));
                        break;
                    }

                    // we only route the first action
                    ActionImpl processMe = null;
                    for (Action action : filteredActions) {
                        processMe = (ActionImpl) action;
                        break;  // break early to use the first action
                    }

                    if (processMe != null) {
                        // Foreground routing needs both the gate and the settings. For example,
                        // gate allowed with runInForeground false gives routePlayback, and gate
                        // not allowed gives playback whatever the settings say.
                        if (featureGate.isForegroundAllowed()) {
                            if (featureSettings.getForegroundSettings().isRunInForeground()) {
                                actionDispatcher.routeForeground(processMe);
                            } else {
                                actionDispatcher.routePlayback(processMe);
                            }
                        } else {
                            // the app isn't configured to use the Foreground API so route to PlaybackAPI
                            actionDispatcher.routePlayback(processMe);
                        }
                    }
                }
            }
        }

        /**
         * The displayed event is sent once per call, before the loop, even if no listener returns
         * a notification.
         */
        public final void notifyListenersOfAction(ActionImpl action) {
            ClientEventFactory.getInstance();
            eventSender.send(ClientEventFactory.createNotificationDisplayedEvent(action));

            for (ExperienceListener listener : this) {
                // This ID is separate from the request code inside buildNotification. Each
                // listener gets a freshly built notification and its own random ID, so several
                // listeners can post several notifications.
                int id = new Random().nextInt();
                Notification notificationForDisplay = owner.buildNotification(action);
                // The listener may change or replace the notification; returning null means
                // nothing is posted for that listener.
                notificationForDisplay = listener.prepareNotificationForDisplay(notificationForDisplay, action, id);

                if (notificationForDisplay != null) {
                    notificationManager.notify(id, notificationForDisplay);
                }
            }
        }

        public final void notifyNotificationClicked(ActionImpl action) {
            ClientEventFactory.getInstance();
            eventSender.send(ClientEventFactory.createNotificationClickedEvent(action));
            for (ExperienceListener listener : this) {
                // An exception from one listener is swallowed, so the remaining listeners are
                // still called.
                try {
                    listener.onNotificationClicked(action);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        /**
         * Each listener is given its own fragment, created from the same action.
         */
        public final void presentFragment(ActionImpl action) {
            ClientEventFactory.getInstance();
            eventSender.send(ClientEventFactory.createFragmentPresentedEvent(action));
            for (ExperienceListener listener : this) {
                FragmentFactory.getInstance();
                listener.presentFragment(FragmentFactory.createFragment(action));
            }
        }
    }
}
