package com.miridex.sfarasdk.delegate;

import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.ActiveTrip;
import com.miridex.sfarasdk.SDKLicense;

import java.util.List;

/**
 * MiridexSDKDelegate declares the SDK event listeners.
 */
public interface MiridexSDKDelegate {
        /**
         * Handed to onCheckInCallTimerComplete so the listener decides whether the check-in call
         * goes ahead or is dropped.
         */
        interface Action {
                /**
                 * Carries out the pending check-in call.
                 */
                void execute();

                /**
                 * Drops the pending check-in call instead of carrying it out.
                 */
                void cancel();
        }

        /**
         * This event is emitted when the license status changes.
         *
         * @param status License status
         */
        @Deprecated
        void licenseStatusChanged(License.Status status);

        /**
         * This event is emitted when the current speed while in car mode is changed.
         *
         * @param currentSpeed The current speed of the user while travelling.
         */
        void carModeCurrentSpeed(double currentSpeed);

        /**
         * This event is emitted when configuration of the SDK is complete.
         */
        void onSDKConfigured();

        /**
         * This event is emitted when the Trip is completed.
         */
        void onTripCompleted();

        /**
         * This event is emitted when the Trip is started.
         * 
         * @param activeTrip This is the currently running trip.
         */
        void onTripStarted(ActiveTrip activeTrip);

        /**
         * This event is emitted when the MOT of the running trip changes.
         *
         * @param currentTrip The currently running trip.
         */
        void onMotChanged(ActiveTrip currentTrip);

        /**
         * This event is emitted when the trip is stopped.
         *
         * @param currentTrip The trip that was running.
         */
        void onTripStopped(ActiveTrip currentTrip);

        /**
         * This event is emitted when an error occurs.
         * 
         * @param errorType The error that occurred.
         */
        void onSDKError(SDKError.ErrorTypes errorType);

        /**
         * This event is emitted for every SDK event.
         *
         * @param sdkEvent The SDK event.
         */
        void onSDKEvent(SDKEvent sdkEvent);

        /**
         * This event is emitted when an SDK event is saved.
         *
         * @param sdkEvent The saved SDK event.
         */
        void onSDKEventSaved(SDKEvent sdkEvent);

        /**
         * This event is emitted when SDK events have been synced.
         *
         * @param sdkEvents List of synced events.
         */
        void onSynced(List<SDKEvent> sdkEvents);

        /**
         * This event is emitted when sdk is successfully started.
         */
        void onSDKStarted();

        /**
         * This event is emitted when sdk is stopped.
         */
        void onSDKStopped();

        /**
         * This event is emitted when sdk is shut down.
         */
        void onSDKShutdown();

        /**
         * This event is emitted with the license of the SDK.
         */
        void onLicense(SDKLicense license);

        /**
         * This event is emitted when triple tap timer changes.
         * 
         * @param timeMS  time left on the triple tap timer.
         * @param enabled whether triple tap is enabled.
         */
        void onTripleTapChanged(Long timeMS, Boolean enabled);

        /**
         * This event is emitted when triple tap timer expires.
         */
        void onTripleTapTimerComplete();

        /**
         * This event is emitted when triple tap training mode changes.
         * 
         * @param timeMS  time left in training mode.
         * @param enabled whether training mode is enabled.
         */
        void onTripleTapTrainingModeChanged(Long timeMS, Boolean enabled);

        /**
         * This event is emitted when triple tap training mode completes.
         */
        void onTripleTapTrainingModeComplete();

        /**
         * This event is emitted when the check-in call timer changes.
         * 
         * @param timeMS time left for check-in call.
         * @param enabled whether the check-in call timer is enabled.
         */
        void onCheckInCallTimerChanged(Long timeMS, Boolean enabled);

        /**
         * This event is emitted when Check in call timer completes.
         * 
         * @param action Action to execute or cancel the check-in call.
         */
        void onCheckInCallTimerComplete(Action action);

        /**
         * This event is emitted when triple tap is enabled.
         */
        void onTripleTapEnabled();
}
