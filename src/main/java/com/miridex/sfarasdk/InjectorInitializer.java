/*
 * An androidx.startup initializer that stores the application context in the SdkManager singleton,
 * logs, and returns that singleton. With an empty dependency list it does not wait for other
 * initializers.
 */
package com.miridex.sfarasdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import appcontext.SdkManager;
import logging.MiridexLogger;

import java.util.Collections;
import java.util.List;

public class InjectorInitializer implements Initializer<SdkManager> {
    @NonNull
    @Override
    public SdkManager create(@NonNull Context context) {

        // Takes the application context rather than the one passed in, so the stored reference
        // outlives any single component.
        SdkManager.getInstance().context = context.getApplicationContext();

        MiridexLogger.logVerbose(InjectorInitializer.class.getSimpleName(), "Miridex Mobile SDK Injector initialized");
        return SdkManager.getInstance();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
