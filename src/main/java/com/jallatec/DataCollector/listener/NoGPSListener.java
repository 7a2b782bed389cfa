/*
 * Broadcast receiver that watches location provider changes and passes the current GPS provider
 * state to the trip session manager. The owner registers it with registerNoGPSListener on the
 * context given at construction, and unregisters it with unRegisterNoGPSListener on that same
 * context.
 */
package com.jallatec.DataCollector.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.jallatec.DataCollector.DataCollector;
import com.jallatec.DataCollector.TripSessionManager;

import org.apache.log4j.Logger;

public class NoGPSListener extends BroadcastReceiver {
	
	private static Logger LOG = Logger.getLogger(NoGPSListener.class.getSimpleName());
	
    private TripSessionManager tripSessionManager;

    private Context context;

    /**
     * Leaves both fields null, so onReceive on such an instance returns at once.
     */
    public NoGPSListener() {}

    public NoGPSListener(TripSessionManager tripSessionManager, Context context) {
        this.tripSessionManager = tripSessionManager;
        this.context = context;
    }

    public void registerNoGPSListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        context.registerReceiver(this, intentFilter);
    }

    public void unRegisterNoGPSListener() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Drops the broadcast when no data collector instance exists or no session manager was
        // supplied.
        if (DataCollector.getInstance() == null || tripSessionManager == null)
            return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The state is read from the LocationManager because the broadcast fires for a change to
        // any provider, not only GPS.
        boolean state = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        LOG.info("GPS enabled : " + state);
        tripSessionManager.gpsStateChanged(state);
    }
}
