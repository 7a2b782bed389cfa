/*
 * On startup, under MiridexSDK.stateLock, opens the database with the application context, wraps
 * its four DAOs in a DataSourceImpl stored on MiridexSDK and loads Config. It then registers
 * DeviceStatusReporter for activity lifecycle callbacks. dependencies makes androidx.startup run
 * InjectorInitializer first.
 */
package com.miridex.sfarasdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import com.miridex.sfarasdk.sdklicense.Config;

import java.util.Collections;
import java.util.List;

import logging.MiridexLogger;

/**
 * Run by androidx.startup. It sets up the SDK's database and data source before MiridexSDK.shared is
 * handed out.
 */
public class MiridexSDKInitializer implements Initializer<MiridexSDK> {

    @Override
    public MiridexSDK create(Context context) {

        Log.d("MiridexSDKInitializer", "Initializing Miridex Mobile SDK.");

        // The database, data source and Config load happen under one lock, so other code that also
        // takes stateLock sees them set up together.
        synchronized (MiridexSDK.stateLock) {

            MiridexLogger.logVerbose("MiridexSDK", "SD-4506 - Miridex SDK is bootstrapped.");

            // The application context outlives any activity, so the static database holds no
            // reference to a short-lived context.
            MiridexSDK.roomDatabase = MiridexSDKDatabase.getInstance(context.getApplicationContext());
            MiridexSDK.sharedDataSource = new DataSourceImpl(
                    MiridexSDK.roomDatabase.tripDao(),
                    MiridexSDK.roomDatabase.eventDao(),
                    MiridexSDK.roomDatabase.triplessEventDao(),
                    MiridexSDK.roomDatabase.logBookDao()
            );
            Config.get(context.getApplicationContext());
        }

        // DEVICE_STATUS events read the foreground flag that these callbacks keep.
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(DeviceStatusReporter.getInstance());

        // Returns the shared SDK object whose static database and data source were just assigned.
        return MiridexSDK.shared;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // androidx.startup runs InjectorInitializer.create before this create.
        return Collections.singletonList(InjectorInitializer.class);
    }
}
