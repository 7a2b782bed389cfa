/*
 * Notifies the SDK's registered delegates, on the main thread, that a batch of events has been
 * synced. Each notify method reads the current delegate list and returns at once when it is null
 * or empty. Otherwise it posts delivery to the main Looper, so callers on worker threads return
 * before any delegate runs. Delivery wraps each stored event in an SDKEventImpl and passes the
 * resulting list to onSynced.
 */
package licensing;

import android.os.Handler;
import android.os.Looper;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.sfarasdk.MiridexSDK;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.TriplessEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncEventDispatcher {

    /**
     * Notify the delegates that events are synced.
     *
     * @param syncedEvents - An array of events that are synced.
     */
    public void notifyEventsSynced(List<Event> syncedEvents) {
        // Delegates are looked up when notify is called, not when the posted task runs.
        List<MiridexSDKDelegate> delegates = MiridexSDK.shared.currentDelegates();
        if (delegates == null || delegates.isEmpty())
            return;

        // A new Handler per call, bound to the main Looper, so onSynced runs on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> deliverSyncedEvents(delegates, syncedEvents));

    }

    /**
     * Notify the delegates that tripless events are synced.
     *
     * @param syncedEvents - An array of tripless events that are synced.
     */
    public void notifyTriplessEventsSynced(List<TriplessEvent> syncedEvents) {
        List<MiridexSDKDelegate> delegates = MiridexSDK.shared.currentDelegates();
        if (delegates == null || delegates.isEmpty())
            return;

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> deliverSyncedTriplessEvents(delegates, syncedEvents));

    }

    private void deliverSyncedEvents(List<MiridexSDKDelegate> delegates, List<Event> events) {
        for (MiridexSDKDelegate delegate : delegates) {
            // A fresh list for each delegate, so one delegate changing its list does not affect
            // the others. With 2 delegates and 3 events, 6 wrappers are built.
            List<SDKEvent> sdkEvents = new ArrayList<>();

            for (Event event : events) {
                sdkEvents.add(new SDKEventImpl(event));
            }

            delegate.onSynced(sdkEvents);
        }
    }

    private void deliverSyncedTriplessEvents(List<MiridexSDKDelegate> delegates, List<TriplessEvent> syncedEvents) {
        // Uses the same per-delegate wrapping as deliverSyncedEvents, here for tripless events.
        for (MiridexSDKDelegate delegate : delegates) {
            List<SDKEvent> sdkEvents = new ArrayList<>();

            for (TriplessEvent event : syncedEvents) {
                sdkEvents.add(new SDKEventImpl(event));
            }

            delegate.onSynced(sdkEvents);
        }
    }
}
