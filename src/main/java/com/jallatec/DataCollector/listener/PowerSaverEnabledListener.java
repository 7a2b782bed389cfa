/*
 * Broadcast receiver for power-save mode changes. On each broadcast it reads the current mode and,
 * while a trip is tracked, writes a low-power enabled or disabled event into the trip. It then
 * passes the state to the trip session manager. Registration and unregistration use the context
 * given to the constructor.
 */
package com.jallatec.DataCollector.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventType;
import com.jallatec.DataCollector.TripSessionManager;

import org.apache.log4j.Logger;

public class PowerSaverEnabledListener extends BroadcastReceiver {

	private static Logger LOG = Logger.getLogger(PowerSaverEnabledListener.class.getSimpleName());
	
    private TripSessionManager tripSessionManager;

    private Context context;

    /**
     * Leaves the session manager null, so onReceive on such an instance returns at once.
     */
    public PowerSaverEnabledListener() {}

    public PowerSaverEnabledListener(TripSessionManager tripSessionManager, Context context) {
        this.tripSessionManager = tripSessionManager;
        this.context = context;
    }

    public void registerPowerEnableListener() {
        IntentFilter powerSaverFilter = new IntentFilter();
        powerSaverFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
        context.registerReceiver(this, powerSaverFilter);
    }

    public void unRegisterPowerEnableListener() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (tripSessionManager == null)
            return;

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean state = false;

        // PowerManager.isPowerSaveMode exists only from API level 21, so on older releases state
        // stays false and every change is reported as disabled.
        if (Build.VERSION.SDK_INT >= 21)
            state = pm.isPowerSaveMode();

        LOG.info("Power Saver Enabled : " + state);

        // The trip event is written only while tracking, but powerSaveStateChanged below is called
        // in every case.
        if (tripSessionManager.isTracking()) {
            LOG.info("Writing POWER_MODE event to Trip file");
            EventType eventType = state ? EventType.LOW_POWER_MODE_ENABLED : EventType.LOW_POWER_MODE_DISABLED;
            EventRecord eventRecordPayload = new EventRecord(eventType);
            // Wall-clock time in milliseconds is used as the event timestamp.
            long currentEventTs = System.currentTimeMillis();
            tripSessionManager.addBody(eventRecordPayload, currentEventTs);
        }

        tripSessionManager.powerSaveStateChanged(state);
    }
}
