/*
 * Turns a delegate-driven check-in timer into an RxJava Completable. Subscribing posts a
 * registration to the given Handler, and that registration hands an Action to the delegate's
 * onCheckInCallTimerComplete. The delegate resolves it by calling cancel, which publishes a
 * cancelled diagnostics event with a timestamp payload, or execute, which triggers an SOS and
 * publishes an executed event. Either call completes the Completable. The public timedOut flag is
 * shared by both paths; when it is true they log an error and return without signalling.
 */
package com.miridex.sfarasdk;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.logbook.DiagnosticsEvent;
import com.miridex.sfarasdk.logbook.LogBookEvent;
import logging.MiridexLogger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class CheckInManager {

    public static final int INITIAL_VALUE = 0;
    /**
     * Read by both Action callbacks. When true, cancel and execute return early without calling
     * the emitter, so the Completable from checkIn gets no success signal from them.
     */
    public boolean timedOut = false;

    public Completable checkIn(Handler handler,
                               String userId,
                               MiridexSDKDelegate miridexSdkDelegate) {
        // Nothing runs until subscription, and each subscription posts its own registration.
        // fromSingle drops the Boolean and completes when the Single succeeds.
        return Completable.fromSingle(Single.<Boolean>create(emitter ->
                                                            postCheckIn(handler, miridexSdkDelegate, userId, emitter)));
    }

    private void postCheckIn(Handler handler,
                             MiridexSDKDelegate miridexSDKDelegate,
                             String userId,
                             SingleEmitter<Boolean> emitter) {
        // The registration runs later on the thread of the Handler's Looper, not on the
        // subscribing thread.
        handler.post(() -> registerCallback(miridexSDKDelegate, userId, emitter));
    }

    private void registerCallback(MiridexSDKDelegate miridexSDKDelegate,
                                  String userId,
                                  SingleEmitter<Boolean> emitter) {
        // The delegate resolves one Action per subscription through either cancel or execute; both
        // end by succeeding the same emitter.
        miridexSDKDelegate.onCheckInCallTimerComplete(new MiridexSDKDelegate.Action() {
            @Override
            public void cancel() {
                if (timedOut) {
                    MiridexLogger.logError("i", "MiridexSDKDelegateCallback has already timed out.");
                    return;
                }
                MiridexLogger.logVerbose("i", "Check-in call task cancelled.");

                // The payload carries the cancel time, while event.timestamp is set from the
                // separately read timestamp variable.
                JsonObject payload = new JsonObject();
                long timestamp = System.currentTimeMillis();
                payload.addProperty("timestamp", System.currentTimeMillis());

                DiagnosticsEvent event = new DiagnosticsEvent(LogBookEvent.Category.CheckInCallOperationWasCancelled);
                event.source = LogBookEvent.Source.MiridexMobileSDK;
                LogBookEvent.Severity status = LogBookEvent.Severity.Success;
                if (status == null || status == LogBookEvent.Severity.Unknown) {
                    throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
                }
                event.type = status;
                event.payload = payload;
                // With a null userId the event keeps whatever userId it was constructed with.
                if (userId != null) {
                    event.userId = userId;
                }
                event.timestamp = timestamp;
                event.publishWithLocation();

                // Completes the Completable returned by checkIn, but only after the diagnostics
                // event has been handed to publishWithLocation.
                emitter.onSuccess(true);
            }

            @Override
            public void execute() {
                if (timedOut) {
                    MiridexLogger.logError("i", "MiridexSDKDelegateCallback has already timed out.");
                    return;
                }
                MiridexLogger.logVerbose("i", "Triggering SOS");
                // The SOS is triggered before the diagnostics event is built, so it fires even if
                // building or publishing the event then fails.
                MiridexSDK.shared.triggerSOSEvent();
                // Unlike the cancel path, this payload stays empty.
                JsonObject payload = new JsonObject();
                long timestamp = System.currentTimeMillis();

                DiagnosticsEvent event = new DiagnosticsEvent(LogBookEvent.Category.CheckInCallOperationWasExecuted);
                event.source = LogBookEvent.Source.MiridexMobileSDK;
                LogBookEvent.Severity status = LogBookEvent.Severity.Success;
                if (status == null || status == LogBookEvent.Severity.Unknown) {
                    throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
                }
                event.type = status;
                event.payload = payload;
                if (userId != null) {
                    event.userId = userId;
                }
                event.timestamp = timestamp;
                event.publishWithLocation();
                // Same completion signal as cancel, so a subscriber cannot tell from the
                // Completable alone whether the check-in was cancelled or executed.
                emitter.onSuccess(true);
            }
        });
    }

}
