package com.miridex.sfarasdk;

import app.api.LocationSample;
import app.network.FetchMotCallback;
import app.network.MotApiClient;
import appcontext.AnalysisController;
import appcontext.SdkManager;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.models.MOT;
import com.miridex.salsdk.sensors.SensorEventProducer;
import logging.MiridexLogger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers location updates during an active trip and asks the cloud for a mode of transport once
 * enough have arrived, unless a MOT has already been resolved locally.
 */
public class MotResolver {

    public static final Object lock = new Object();

    public static final MotApiClient motClient = new MotApiClient();

    public final CompositeDisposable subscriptions;

    // Current public mot
    public volatile MOT currentMot;

    public boolean tripActive = false;

    public ArrayList<SDKEvent> eventBuffer;

    // state information
    public boolean running;

    public long lastFetchTime = 0;

    public volatile boolean fetchInFlight;

    public static volatile MotResolver instance;

    /**
     * Double-checked locking on lock; because instance is volatile, other threads see a fully
     * constructed resolver.
     */
    public static MotResolver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new MotResolver();
            }
        }
        return instance;
    }

    public MotResolver() {
        resetState();
        subscriptions = new CompositeDisposable();
        running = false;
        fetchInFlight = false;
    }

    /**
     * Resets the MOT to Unknown with origin None and discards buffered locations. This runs on
     * construction, on start and stop, and at every trip boundary.
     */
    public final void resetState() {
        currentMot = MOT.from(MOT.Type.Unknown, MOT.Origin.None);
        currentMot.setTimestamp(System.currentTimeMillis());
        eventBuffer = new ArrayList<>();
    }

    // MARK: - Core functions

    // Once `MotResolver` is started, it subscribes to `SensorEventProducer.eventStream` and processes
    // all activity data that `SensorEventProducer` vends.
    public void start() {
        // Starting twice would add a second subscription, and every event would then be handled
        // twice.
        if (running) {
            MiridexLogger.logVerbose("g", "MOTResolver already started.");
            return;
        }

        running = true;
        fetchInFlight = false;
        MiridexLogger.logVerbose("g", "MOTResolver started");
        resetState();
        tripActive = false;
        AnalysisController.getInstance();
        SdkManager.getInstance();
        subscriptions.add(SensorEventProducer.getInstance().getEventStream()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(throwable -> MiridexLogger.logVerbose("g", "Failed to handle SDK Events: " + throwable))
                .subscribe(this::handleEvents,
                        throwable -> MiridexLogger.logVerbose("g", "Failed to handle SDK Events: " + throwable)));
    }

    // Stops MOTResolver and resets its state.
    public void stop() {
        MiridexLogger.logVerbose("g", "MOTResolver stopped");
        // clear() disposes the subscription but leaves the container usable, so a later start()
        // can add a new one.
        subscriptions.clear();
        resetState();
        tripActive = false;
        running = false;
        fetchInFlight = false;
        lastFetchTime = 0;
    }

    public final void handleEvents(List<SDKEvent> events) {
        for (SDKEvent event : events) {
            if (event.getType() == SDKEvent.EventTypes.MOT) {
                MOT mot = event.getMot();
                // Only locally resolved MOTs replace the current one and stop buffering; MOT
                // events of any other origin are ignored here.
                if (mot.getOrigin() == MOT.Origin.Local) {
                    tripActive = false;    // MOT already resolved locally - we don't need to buffer (anymore)
                    currentMot = mot;
                    MiridexSDK.shared.updateTripMot(currentMot);
                }

            }
            if (event.getType() == SDKEvent.EventTypes.TRIP_START) {
                MiridexLogger.logVerbose("g", "MOTResolver trip start, enabling mot requests");
                // A new trip begins with an empty buffer and an Unknown MOT.
                resetState();
                tripActive = true;
            }
            if (event.getType() == SDKEvent.EventTypes.TRIP_END) {
                tripActive = false;    // There should be no more fetches once trip has ended
                resetState();
            }
            if (event.getType() == SDKEvent.EventTypes.CAR_MODE_ENDED) {
                tripActive = false;    // There should be no more fetches once car mode ended

                resetState();
            }

            // Only evaluate locations when there's no MOT available locally and we are allowed to fetch one remotely
            if (!tripActive || event.getType() != SDKEvent.EventTypes.LOCATION_UPDATE || motClient.service == null) {
                continue;
            }

            // Add the location to the buffer
            eventBuffer.add(event);
            MiridexLogger.logVerbose("g", "MOTResolver added location, count now: " + eventBuffer.size());

            // We have ticked - so start timer
            if (lastFetchTime == 0) {
                // lastFetchTime is set only here and when a fetch starts; stop() puts it back to
                // 0.
                lastFetchTime = event.getTimestamp();
            }

            // Check whether we should perform a fetch now
            if (!fetchInFlight && eventBuffer.size() >= 10) {
                // Set lock so no other fetch can be started
                fetchInFlight = true;

                // Update the last fetch time
                lastFetchTime = event.getTimestamp();

                // Determine the size of the MOT buffer
                int max = eventBuffer.size();

                // Only use the last X locations in the MOT request
                int min = max - Math.min(max, 20);

                // Take the last 20 locations at most
                List<SDKEvent> motBuff = eventBuffer.subList(min, max);
                // Make a decoupled copy of the selected locations list
                ArrayList<SDKEvent> tempBuff = new ArrayList<>(motBuff);

                // Reset buffer
                eventBuffer = new ArrayList<>();
                MiridexLogger.logVerbose("g", "MOTResolver about to fetch, MOT buff size: " + tempBuff.size());
                // Perform call to fetch a MOT
                MotFetchCallback callback = new MotFetchCallback(MotResolver.this, tempBuff);
                // tempBuff always holds 10 to 20 entries here, which guarantees the callback a
                // last location to read.
                if (!tempBuff.isEmpty()) {
                    ArrayList<LocationSample> samples = new ArrayList<>();
                    for (SDKEvent location : tempBuff) {
                        samples.add(new LocationSample(location));
                    }
                    motClient.service.requestMot(samples).enqueue(new FetchMotCallback(motClient, callback));
                }
            }
        }
    }

    // MARK: - Public API

    // Returns the current MOT.
    public synchronized MOT getMot() {
        return currentMot;
    }

}
