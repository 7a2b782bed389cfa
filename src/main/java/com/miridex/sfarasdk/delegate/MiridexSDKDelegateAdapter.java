package com.miridex.sfarasdk.delegate;

import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.ActiveTrip;
import com.miridex.sfarasdk.SDKLicense;

import java.util.List;

/**
 * MiridexSDKDelegateAdapter is the default implementation for the MiridexSDKDelegate
 * interface.
 */
public abstract class MiridexSDKDelegateAdapter implements MiridexSDKDelegate {

        /**
         * Every method in this adapter has an empty body, so a subclass overrides only the events
         * it cares about. A new method added to MiridexSDKDelegate needs an empty body here as well,
         * or every subclass has to implement it.
         */
        @Override
        public void licenseStatusChanged(License.Status licenseStatus) {
        }

        @Override
        public void carModeCurrentSpeed(double currentSpeed) {
        }

        @Override
        public void onSDKConfigured() {
        }

        @Override
        public void onTripCompleted() {

        }

        @Override
        public void onTripStarted(ActiveTrip trip) {

        }

        @Override
        public void onMotChanged(ActiveTrip trip) {

        }

        @Override
        public void onTripStopped(ActiveTrip trip) {

        }

        @Override
        public void onSDKError(SDKError.ErrorTypes error) {

        }

        @Override
        public void onSDKEvent(SDKEvent event) {

        }

        @Override
        public void onSDKEventSaved(SDKEvent event) {

        }

        @Override
        public void onSynced(List<SDKEvent> events) {

        }

        @Override
        public void onSDKStarted() {

        }

        @Override
        public void onSDKShutdown() {

        }

        @Override
        public void onSDKStopped() {

        }

        @Override
        public void onLicense(SDKLicense license) {

        }

        @Override
        public void onTripleTapTimerComplete() {

        }

        @Override
        public void onTripleTapTrainingModeComplete(){

        }

        @Override
        public void onTripleTapEnabled() {

        }

        @Override
        public void onTripleTapChanged(Long timeIntervalLeft, Boolean enabled) {

        }

        @Override
        public void onTripleTapTrainingModeChanged(Long timeIntervalLeft, Boolean enabled) {

        }

        /**
         * The default body ignores the action, so neither execute nor cancel is called on it
         * unless a subclass overrides this method.
         */
        @Override
        public void onCheckInCallTimerComplete(Action action) {

        }

        @Override
        public void onCheckInCallTimerChanged(Long timeIntervalLeft, Boolean enabled) {

        }
}
