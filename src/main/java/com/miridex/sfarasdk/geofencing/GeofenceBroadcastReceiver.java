/*
 * Handles geofence broadcasts, but only when a license config with the smart car mode feature and
 * an SDK config exist and the stored SDK state is started. When the background service is not in
 * the foreground, it wakes that service. When the service already runs with sensors off, it
 * reports a possible trip start at the triggering location. In both branches it then asks
 * GeofenceManager to rebuild the geofence around the current position.
 */
package com.miridex.sfarasdk.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.GeofencingEvent;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.PlatformSDKBackgroundService;
import com.miridex.sfarasdk.ActivityState;
import com.miridex.sfarasdk.MiridexSDKConfig;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import com.miridex.tripsdk.TripSDK;

import utils.SdkUtils;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Config config = Config.get(context);
        if (config == null) {
            return;
        }
        if (!config.hasFeature(Feature$Flags.SMART_CAR_MODE)) {
            return;
        }
        MiridexSDKConfig miridexSDKConfig = MiridexSDKConfig.get(context);
        if (miridexSDKConfig == null) {
            return;
        }
        SharedPreferences prefs = SdkUtils.getPreferences(context);
        int sdkState = prefs.getInt("sdkState", 0);

        // only react while the SDK is in the started state
        if (sdkState != 1) return;

        // When the service is not in the foreground, it is started with the wake action and trip
        // detection is left to it; the geofence event itself is not read here.
        if (!PlatformSDKBackgroundService.foregroundRunning) {
                Intent in = new Intent(context, PlatformSDKBackgroundService.class);
                in.setAction("com.miridex.sfarasdk.action.WAKE_FROM_GEOFENCE");
                ContextCompat.startForegroundService(context, in);

        } else {
            ActivityState stateManager = ActivityState.getInstance();
            boolean sensorsEnabled;
            synchronized (stateManager) {
                sensorsEnabled = stateManager.sensorsEnabled;
            }
            if (!sensorsEnabled) {
                GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
                // An event with an error gives no trigger location, so no trip start is reported,
                // but the geofence is still refreshed below.
                if (!geofencingEvent.hasError()) {
                    Location triggerLocation = geofencingEvent.getTriggeringLocation();
                    TripSDK.getInstance().possibleTripStart(context, triggerLocation,
                            SDKEvent.TripStartTrigger.RegionExit);
                }
            }
        }
        GeofenceManager.getInstance().refreshGeofence(context);
    }
}
