/*
 * Listens for power cable plug and unplug broadcasts and passes each change to the trip session.
 * While a trip is tracked, it first writes a charger event into the trip file, stamped with the
 * wall-clock time of receipt, and then tells the session the new cable state. Register and
 * unregister calls must be paired on the same context.
 */
package com.jallatec.DataCollector.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallatec.DataCollector.TripSessionManager;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;

import org.apache.log4j.Logger;

public class CableConnectStateReceiver extends BroadcastReceiver {

    private static Logger LOG = Logger.getLogger(CableConnectStateReceiver.class.getSimpleName());

    private TripSessionManager tripSessionManager;

    private Context context;

    /**
     * The no-argument form leaves the session null, so onReceive ignores every broadcast.
     */
    public CableConnectStateReceiver() {}

    public CableConnectStateReceiver(TripSessionManager tripSessionManager, Context context) {
        this.tripSessionManager = tripSessionManager;
        this.context = context;
    }

    public void registerCableConnectedListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(this, intentFilter);
    }

    public void unRegisterCableConnectedListener() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (tripSessionManager == null)
            return;

        // Any other action, including disconnect, counts as unplugged.
        boolean connected = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
        LOG.info("Power cable connected : " + connected);

        if (tripSessionManager.isTracking()) {
            EventType eventType = connected ? EventType.PHONE_CHARGER_PLUGGED : EventType.PHONE_CHARGER_UNPLUGGED;
            tripSessionManager.addBody(new EventRecord(eventType), System.currentTimeMillis());
        }

        tripSessionManager.powerCableConnected(connected);
    }
}
