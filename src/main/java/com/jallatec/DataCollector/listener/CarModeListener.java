/*
 * Forwards car mode enter and exit broadcasts to the trip session as a true or false flag.
 */
package com.jallatec.DataCollector.listener;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallatec.DataCollector.TripSessionManager;

import org.apache.log4j.Logger;

/**
 * Tells the session when the phone enters or leaves car mode, which switches the GPS provider.
 */
public class CarModeListener extends BroadcastReceiver {

    private static Logger LOG = Logger.getLogger(CarModeListener.class.getSimpleName());

    private TripSessionManager tripSessionManager;

    private Context context;

    /**
     * Leaves session and context null, so onReceive drops every broadcast.
     */
    public CarModeListener() {}

    public CarModeListener(TripSessionManager tripSessionManager, Context context) {
        this.tripSessionManager = tripSessionManager;
        this.context = context;
    }

    /**
     * Receives both actions through one filter; unRegisterCarModeListener must later be called on
     * the same context.
     */
    public void registerCarModeListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        intentFilter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
        context.registerReceiver(this, intentFilter);
    }

    public void unRegisterCarModeListener() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (tripSessionManager == null)
            return;

        // Only the enter action gives true; exit or any other action gives false.
        boolean carMode = UiModeManager.ACTION_ENTER_CAR_MODE.equals(intent.getAction());
        LOG.info("Car mode : " + carMode);
        // Passed on whether or not a trip is tracked, unlike the event records the screen and
        // cable receivers write.
        tripSessionManager.carConnected(carMode);
    }
}
