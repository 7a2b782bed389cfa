/*
 * Turns screen broadcasts into lock and unlock events in the trip file, but only while the session
 * tracks a trip. It handles three actions: screen off, user present, and screen on. Screen on is
 * checked against the keyguard, so a screen that lights up on a lock screen writes nothing and the
 * unlock waits for the later user present broadcast. Each event is stamped with the wall-clock
 * time it is received.
 */
package com.jallatec.DataCollector.listener;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallatec.DataCollector.TripSessionManager;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;

import org.apache.log4j.Logger;

/**
 * Writes PHONE_LOCKED when the screen goes off and PHONE_UNLOCKED when the user gets past the
 * lock screen (or the screen comes on with no lock screen).
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    private static Logger LOG = Logger.getLogger(ScreenStateReceiver.class.getSimpleName());

    private TripSessionManager tripSessionManager;

    private Context context;

    public ScreenStateReceiver() {}

    public ScreenStateReceiver(TripSessionManager tripSessionManager, Context context) {
        this.tripSessionManager = tripSessionManager;
        this.context = context;
    }

    public void registerScreenStateListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT arrives once the lock screen is passed, so it is the unlock signal when a
        // keyguard is set.
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, intentFilter);
    }

    public void unRegisterScreenStateListener() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns before reading the action, so broadcasts outside a trip leave no record.
        if (tripSessionManager == null || !tripSessionManager.isTracking())
            return;

        EventType eventType = null;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            eventType = EventType.PHONE_LOCKED;
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            eventType = EventType.PHONE_UNLOCKED;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Screen on alone is not an unlock; with a keyguard showing, or no KeyguardManager,
            // nothing is written here.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && !keyguardManager.isKeyguardLocked()) {
                eventType = EventType.PHONE_UNLOCKED;
            }
        }

        if (eventType != null) {
            LOG.info("Writing " + eventType + " to Trip file");
            tripSessionManager.addBody(new EventRecord(eventType), System.currentTimeMillis());
        }
    }
}
