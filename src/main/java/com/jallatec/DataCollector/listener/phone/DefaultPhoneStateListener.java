/*
 * Records phone call start and end events into the trip being tracked. If READ_PHONE_STATE is
 * granted, registration installs a receiver for phone state broadcasts and subscribes to trip
 * state callbacks. The first phone state broadcast then attaches a telephony call-state listener,
 * which turns call-state transitions into CALL_IN, CALL_OUT or CALL_DISCONNECTED records.
 * onTripStart covers a call that is already under way when a trip begins. The trip callback and
 * the telephony listener share currentEventType and phoneLastState.
 */
package com.jallatec.DataCollector.listener.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;
import com.jallatec.DataCollector.TripSessionManager;
import com.jallatec.DataCollector.dataCollector.DataCollectorTripStateListener;

import org.apache.log4j.Logger;

public class DefaultPhoneStateListener implements PhoneStateListener,
        DataCollectorTripStateListener {

	private static Logger LOG = Logger.getLogger(DefaultPhoneStateListener.class.getSimpleName());
    /**
     * -1 matches none of the TelephonyManager call states, so the first call-state callback always
     * counts as a change.
     */
    private int phoneLastState = -1;
    private TripSessionManager tripSessionManager;
    private PhoneStateBroadcastReceiver phoneStateBroadcastReceiver;
    /**
     * Last call event type; it stays null until a call goes off-hook or onTripStart finds a call
     * in progress.
     */
    private EventType currentEventType;

    public DefaultPhoneStateListener(TripSessionManager tripSessionManager) {
        this.tripSessionManager = tripSessionManager;
        phoneStateBroadcastReceiver = new PhoneStateBroadcastReceiver();
    }

    @Override
    public void registerPhoneStateListener() {
        // Without this permission neither the broadcast receiver nor the trip state listener is
        // registered, so no call events are recorded.
        boolean isPermissionGot = tripSessionManager.getContext()
                .checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (isPermissionGot) {
            LOG.info("Got all phone call permission, register phone state listener");
            tripSessionManager
                    .getContext()
                    .registerReceiver(
                            phoneStateBroadcastReceiver,
                            new IntentFilter("android.intent.action.PHONE_STATE"));
            tripSessionManager.registerTripStatesListener(this);
        } else {
            LOG.info("DO NOT have phone state permission");
        }
    }

    @Override
    public void unregisterPhoneStateListener() {
        try {
            LOG.info("unregisterPhoneStateListener");
            // The telephony listener exists only after a phone state broadcast has arrived. It is
            // detached with LISTEN_NONE and cleared, so a later registration attaches a fresh one.
            if (phoneStateBroadcastReceiver.customPhoneStateListener != null) {
                TelephonyManager telephony = (TelephonyManager) tripSessionManager.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(phoneStateBroadcastReceiver.customPhoneStateListener,
                        android.telephony.PhoneStateListener.LISTEN_NONE);
                phoneStateBroadcastReceiver.customPhoneStateListener = null;
            }
            tripSessionManager.getContext().unregisterReceiver(
                    phoneStateBroadcastReceiver);
            tripSessionManager.unregisterTripStatesListener(this);
        } catch (IllegalArgumentException e) {
            LOG.error("unregisterPhoneStateListener", e);
        }
    }

    @Override
    public void onTripStart() {
        LOG.info("Trip started, user in phone call and current Event Type:" +
                currentEventType);

        // The audio mode MODE_IN_CALL detects a call that was already active before tracking,
        // because the call-state listener reports only transitions.
        if (isCallActive()) {
            // Without an earlier off-hook transition the direction is unknown, so the call is
            // recorded as incoming.
            if (currentEventType == null) {
                currentEventType = EventType.CALL_IN;
                LOG.info("Current Event Type was null, we will consider as:" +
                        currentEventType.toString());
            }

            if (tripSessionManager.isTracking()) {
                EventRecord eventRecordPayload = new EventRecord(currentEventType);
                long currentEventTs = System.currentTimeMillis();
                tripSessionManager.addBody(eventRecordPayload, currentEventTs);
                LOG.info("Write call event: " + currentEventType.toString());

                // Setting off-hook here lets the later IDLE callback pass the OFFHOOK check and
                // write CALL_DISCONNECTED.
                phoneLastState = TelephonyManager.CALL_STATE_OFFHOOK;
            }
        }
    }

    private boolean isCallActive() {
        AudioManager manager = (AudioManager) tripSessionManager.getContext().getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Nothing is reset at trip end, so both state fields carry over to the next trip.
     */
    @Override
    public void onTripEnds() {

    }

    /**
     * Starts listening for call state changes on the first phone state broadcast.
     */
    private class PhoneStateBroadcastReceiver extends BroadcastReceiver {

        private CustomPhoneStateListener customPhoneStateListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast creates and attaches the listener; later broadcasts change
            // nothing because call states then arrive through that listener.
            if (customPhoneStateListener == null) {
                customPhoneStateListener = new CustomPhoneStateListener();
                TelephonyManager telephony = (TelephonyManager) context.
                        getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(customPhoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private class CustomPhoneStateListener extends android.telephony.PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            String stateString = "";

            LOG.info("Phone Last State: " + phoneLastState);

            // A repeated report of the same state writes no event; only phoneLastState is stored
            // again.
            if (phoneLastState != state) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        stateString = "CALL_STATE_IDLE";
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        stateString = "CALL_STATE_OFFHOOK";
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        stateString = "CALL_STATE_RINGING";
                        break;
                }

                LOG.info(stateString);
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Off-hook directly after ringing is an answered incoming call; from idle or
                    // the initial -1 it counts as outgoing. For example, RINGING then OFFHOOK
                    // gives CALL_IN, and IDLE then OFFHOOK gives CALL_OUT.
                    currentEventType = phoneLastState == TelephonyManager.CALL_STATE_RINGING ?
                            EventType.CALL_IN : EventType.CALL_OUT;

                    LOG.info("Phone call start: " +
                            currentEventType.toString());

                    if (tripSessionManager.isTracking()) {
                        EventRecord eventRecordPayload = new EventRecord(currentEventType);
                        long currentEventTs = System.currentTimeMillis();
                        tripSessionManager.addBody(eventRecordPayload, currentEventTs);
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE &&
                        phoneLastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    currentEventType = EventType.CALL_DISCONNECTED;

                    LOG.info("Phone call End: " +
                            currentEventType.toString());

                    if (tripSessionManager.isTracking()) {
                        EventRecord eventRecordPayload = new EventRecord(currentEventType);
                        long currentEventTs = System.currentTimeMillis();
                        tripSessionManager.addBody(eventRecordPayload, currentEventTs);
                    }
                }
            }

            // Stored on every callback, even when no trip is tracked, so the next transition is
            // judged against the latest state.
            phoneLastState = state;
            LOG.info("Phone current Event Type: " + currentEventType);
        }
    }
}
