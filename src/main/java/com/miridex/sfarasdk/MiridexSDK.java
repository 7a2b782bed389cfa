/*
 * Coordinates the SDK's one shared instance: it checks configuration and license flags, starts and
 * stops smart or manual car mode, and runs the timed triple tap, training and check-in call
 * features. initWithConfig subscribes handlers that send trip events to processTripEvent, detector
 * events to processSdkEvents and to delegates, raw samples to a rolling buffer and crash
 * collectors, and log book events to the database. Events seen before a trip wait in preTripEvents
 * until the trip row is stored. State such as activeTrip, delegates, timers and collectors crosses
 * IO, computation and main threads, partly under stateLock, and shutdownSDK undoes initWithConfig
 * through a sync task and performShutdown.
 */
package com.miridex.sfarasdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.room.RoomDatabase;

import com.dalritec.sal.wrappers.SAL_DEVICE_SENSORS;
import com.dalritec.sal.wrappers.SDK_REQUESTS;
import com.dalritec.sal.wrappers.SensorAnalysisLibrary;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.miridex.salsdk.config.SDKConfig;
import com.miridex.salsdk.config.SDKConfigBuilder;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.salsdk.feat.simulator.SimulationManager;
import com.miridex.salsdk.feat.simulator.SimulationRunner;
import com.miridex.salsdk.feat.simulator.SimulationTask;
import com.miridex.salsdk.licensing.License;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.models.MOT;
import com.miridex.salsdk.sensors.LocationSensor;
import com.miridex.salsdk.sensors.RawSensors;
import com.miridex.salsdk.sensors.SalSensorMonitor;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.salsdk.sensors.SensorHub;
import com.miridex.sfarasdk.delegate.MiridexSDKDelegate;
import com.miridex.sfarasdk.geofencing.GeofenceManager;
import com.miridex.sfarasdk.logbook.DiagnosticsEvent;
import com.miridex.sfarasdk.logbook.LogBookEvent;
import com.miridex.sfarasdk.logbook.LogBookEventPublisher;
import com.miridex.sfarasdk.logbook.LogBookWriter;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.LogBookEntry;
import com.miridex.sfarasdk.persistence.Trip;
import com.miridex.sfarasdk.persistence.TriplessEvent;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import com.miridex.sfarasdk.sdklicense.LicenseState;
import com.miridex.sfarasdk.sync.SyncQueues;
import com.miridex.sfarasdk.sync.SyncRequest;
import com.miridex.sfarasdk.sync.SyncTask;
import com.miridex.tripsdk.TripSDK;
import com.miridex.tripsdk.activityrecognition.ActRecognitionManager;
import com.miridex.tripsdk.events.TripEnd;
import com.miridex.tripsdk.events.TripEvent;
import com.miridex.tripsdk.events.TripStart;

import appcontext.AnalysisController;
import appcontext.SdkManager;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import location.LocationProvider;
import logging.MiridexLogger;
import orientation.OrientationHelper;
import permissions.PermissionConstants;
import requests.RequestFlags;
import app.sensordata.CrashSensorCollector;
import app.sensordata.SensorBuffer;
import sensors.SensorUtils;
import utils.SdkUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MiridexSDK implements Serializable, MiridexSDKAppBindings {

    private static final String TAG = "MiridexSDK";

    /**
     * Static lock used by this instance and by the anonymous timer classes. It guards the delegate
     * list, tripleTapTimer, checkInCallTimer, sensorCollectors, loggingEnabled and several writes
     * to activeTrip, and it is the outermost lock when the sensor buffer is cleared, taken before
     * sensorBuffer and then its samples list.
     */
    public static final Object stateLock = new Object();

    /**
     * Returns a fresh copy, so callers can read the emergency props without being able to change
     * the map that buildEvent and buildTriplessEvent attach to priority events.
     */
    public HashMap<String, String> getEmergencyEventProps() {
        return new HashMap<>(emergencyEventProps);
    }

    /**
     * Units accepted by setSpeedThreshold, which converts each of them to meters per second before
     * storing the value.
     */
    public interface Measurement {
        enum Unit {
            metersPerSecond,
            kilometersPerHour,
            milesPerHour
        }
    }

    public String getVersion() {
        return "5.7.0";
    }

    public boolean isVerboseLoggingEnabled() {
        return false;
    }

    public boolean isSALLoggingEnabled() {
        return false;
    }

    /**
     * Receives the refusal reason when a shutdownSDK check fails, or null after performShutdown
     * has finished and the main looper runs notifyShutdownComplete.
     */
    public interface CompletionHandler {
        void onCompletion(SDKError.ErrorTypes error);
    }

    /**
     * Assigned only in the static initializer below; no other line of this class creates an
     * instance.
     */
    public static final MiridexSDK shared;

    // The native library has to be loaded before the shared instance is created
    static {
        System.loadLibrary("SAL");
        shared = new MiridexSDK();
    }

    /**
     * Queried per event by buildEvent and buildTriplessEvent; a non-null map it returns replaces
     * the event's metadata, and in buildTriplessEvent it also marks the row dirty. Returning null
     * leaves the metadata untouched.
     */
    public interface MetaDataProvider {
        HashMap<String, String> getMetaData(SDKEvent event);
    }

    /**
     * Room database behind the data source; performShutdown clears all of its tables under
     * stateLock when removeAllData is set. It is not assigned in this class.
     */
    public static MiridexSDKDatabase roomDatabase;
    /**
     * Static store for the event, trip, tripless and log book reads and writes made here; it is
     * not assigned in this class, so it has to be in place before those paths run.
     */
    public static DataSource sharedDataSource;

    /**
     * Static setter used by the training timer's onFinish to clear the flag on the outer instance;
     * it returns the value it stored.
     */
    public static boolean setTripleTapEnabledFlag(MiridexSDK instance, boolean flag) {
        instance.isTripleTapEnabled = flag;
        return flag;
    }

    public static boolean setTripleTapTrainingFlag(MiridexSDK instance, boolean flag) {
        instance.isTripleTapTrainingModeEnabled = flag;
        return flag;
    }

    public final DataSource getDataSource() {
        return sharedDataSource;
    }

    /**
     * Last token passed to addPushDeviceToken; the same value is also written to shared
     * preferences under pushDeviceToken.
     */
    public String pushDeviceToken = null;
    public boolean loggingEnabled = false;

    public AuthTokenHandler authTokenHandler;
    public MetaDataProvider metaDataProvider;
    /**
     * Trip in progress, or null. processTripEvent creates it on TripStart; onTripEndStored,
     * startCarModeSession and performShutdown set it back to null, and on TripEnd without event
     * buffering it is dropped at once. buildEvent returns null while it is null.
     */
    public Trip activeTrip;
    /**
     * True from the moment shutdownSDK passes its refusal checks until performShutdown finishes;
     * while set, initWithConfig and canStartCarMode refuse and a second shutdownSDK call fails.
     */
    public boolean shuttingDown = false;
    /**
     * Set at the end of performShutdown and reset at the end of a successful initWithConfig;
     * reported by isShutDown.
     */
    public boolean shutDown = false;

    public String getMissingSensorNames() {
        return missingSensorNames;
    }

    public boolean isDeviceCompatibilityCheckDone() {
        return deviceCompatibilityChecked;
    }

    public void setAuthTokenHandler(AuthTokenHandler authTokenHandler) {
        this.authTokenHandler = authTokenHandler;
    }

    /**
     * Read under stateLock to pair with setLoggingEnabled, which writes under the same lock.
     */
    public boolean isLoggingEnabled() {
        synchronized (stateLock) {
            return loggingEnabled;
        }
    }

    /**
     * Non-null while a check-in countdown exists; isCheckInCallTimerEnabled reports this, and both
     * the timer's onFinish and disableCheckInCall reset it under stateLock.
     */
    public CountDownTimer checkInCallTimer;

    /**
     * Copied from the configuration by initWithConfig; buildEvent, buildTriplessEvent and the
     * stored-event callbacks test membership in it, so it is null until the first initWithConfig
     * gets that far.
     */
    public List<SDKEvent.EventTypes> priorityEventTypes;

    /**
     * Read-only view that looks up activeTrip on each call instead of holding a snapshot.
     * Delegates get this object in trip and MOT callbacks, so a delegate reading it later sees
     * whatever trip is current then, with null or 0 once none is active.
     */
    public final ActiveTrip activeTripInfo = new ActiveTrip() {

        @Override
        public String getUuid() {
            return activeTrip == null ? null : activeTrip.getUuid();
        }

        @Override
        public long getStartTime() {
            return activeTrip == null ? 0 : activeTrip.getStartTime();
        }

        @Override
        public long getStopTime() {
            return activeTrip == null ? 0 : activeTrip.getStopTime();
        }

        @Override
        public String getUserId() {
            return activeTrip == null ? null : activeTrip.getUserId();
        }

        @Override
        public MOT.Type getMotType() {
            return activeTrip == null ? null : activeTrip.getMotType();
        }

        @Override
        public MOT.Origin getMotOrigin() {
            return activeTrip == null ? null : activeTrip.getMotOrigin();
        }

        @Override
        public boolean isSimulation() {
            return activeTrip != null && activeTrip.isSimulation();
        }

    };

    /**
     * Set true by start and beginManualCarMode once canStartCarMode allows it, before the first
     * location arrives, and false again by stop and stopManualCarMode. canStartCarMode refuses
     * while it is true.
     */
    public boolean started = false;

    /**
     * List of events that are immediately saved and get synced independently
     * of the state of active trip
     */
    public final ArrayList<SDKEvent.EventTypes> immediateEventTypes = new ArrayList<>(
            Arrays.asList(
                    SDKEvent.EventTypes.TAP_DETECTION,
                    SDKEvent.EventTypes.SOS,
                    SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT
            )
    );
    /**
     * Set by checkDeviceCompatibility whether the check passes or fails; canStartCarMode calls the
     * check only while this is false.
     */
    public boolean deviceCompatibilityChecked = false;

    /**
     * Names of the required sensors that are missing on the device
     */
    public String missingSensorNames;

    /**
     * Refreshed from the license feature flags by initWithConfig, processSdkEvents and
     * processTripEvent. Without it no trip row, trip event or immediate tripless event is written.
     */
    public boolean eventBufferingEnabled = false;
    /**
     * Also refreshed from the license flags; setEventMetaData needs both this and
     * eventBufferingEnabled, getEventMetaData only this one.
     */
    public boolean eventMetadataEnabled = false;
    public boolean configured = false;
    /**
     * Chosen by canStartCarMode from its argument and cleared by stop and runSimulation. Shutdown,
     * triple tap handling, buildEvent's manualCarMode tag and the cloud MOT choice all branch on
     * it.
     */
    public boolean smartCarMode = false;
    /**
     * Letters-only value accepted by setContext; setEmergencyEventProps and performShutdown put it
     * back under the context key when it is set.
     */
    public String context;

    public String getContext() {
        return context;
    }

    public boolean isTripleTapEnabled = false;
    public boolean isTripleTapTrainingModeEnabled;

    /**
     * Shared by the normal and the training countdown. Both enable methods refuse while it is
     * non-null, so a second countdown is not started while one exists; its onFinish and
     * disableTripleTap reset it under stateLock.
     */
    public CountDownTimer tripleTapTimer;

    /**
     * Sensor sample buffer kept for a potential crash
     */
    public final SensorBuffer sensorBuffer = new SensorBuffer(25000L);
    /**
     * Crash sensor collectors currently receiving live samples from addSensorSample.
     * initWithConfig creates or empties it, startSensorDataCollector adds to it, and trip end,
     * cleanupSensorCollectors and performShutdown stop and clear its entries. A non-empty list
     * blocks an unforced shutdown.
     */
    public List<CrashSensorCollector> sensorCollectors;
    /**
     * Hands new collectors to the next CRASH_DECISION event in arrival order; with capacity 2, put
     * in startSensorDataCollector blocks while two collectors wait, and take in storeTripEvent
     * blocks while none is queued.
     */
    public ArrayBlockingQueue<CrashSensorCollector> sensorCollectorQueue;
    /**
     * Last value passed to setLatestLocationEnabled, or false after a refused enable.
     */
    public boolean latestLocationEnabled = false;

    /**
     * Sensor data collection is enabled by the feature flags of the license
     */
    public boolean sensorUploadEnabled;

    /**
     * List of events that are buffered before trip start and then stored and synced
     * after starting the trip
     */
    public final List<SDKEvent> preTripEvents = new ArrayList<>();

    /**
     * Long-lived stream subscriptions made by initWithConfig; cleared at the start of each
     * initWithConfig so a repeated call does not leave two handlers on one stream.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Pending database writes. startCarModeSession disposes and replaces this container when it is
     * non-empty, so writes still unfinished from an earlier session are dropped; it is not final
     * because of that replacement.
     */
    public CompositeDisposable dbWriteSubscriptions = new CompositeDisposable();

    /**
     * List of delegates that get notified when anything happens in the SDK
     */
    public final ArrayList<MiridexSDKDelegate> delegates = new ArrayList<>();
    /**
     * Main-looper handler; delegate callbacks, countdown timers and the shutdown completion are
     * posted through it, so those callbacks run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Properties attached to priority events. The context key is managed separately:
     * initWithConfig strips it from the configured map, while setContext, setEmergencyEventProps
     * and performShutdown put it back.
     */
    public HashMap<String, String> emergencyEventProps = new HashMap<>();

    /**
     * Returns whether the license allows triple tap. A missing config publishes
     * INVALID_SDK_CONFIGURATION and a refused license publishes INSUFFICIENT_LICENSE, so callers
     * do not publish an error of their own.
     */
    public final boolean isTripleTapAllowed() {
        Config cfg = Config.get();
        if (cfg == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        // Both conditions must hold: a license with personal safety but without the TAP_DETECTION
        // event type yields false.
        boolean retVal = cfg.personalSafetyEnabled() && cfg.isEventTypeEnabled(SDKEvent.EventTypes.TAP_DETECTION);

        if (!retVal) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
        }
        return retVal;
    }

    /*
     * Without force, shutdown is refused (completing with an error) while:
     *
     *  - there are unsent emergency events
     *  - a crash decision or sensor data collection is pending
     *  - triple tap or the check-in call timer is active
     *  - smart or manual car mode is running
     *  - latest location is active
     */
    public void shutdownSDK(boolean force, boolean removeAllData, CompletionHandler completionHandler) {

        // Overlapping calls are rejected: while a shutdown is in progress, a second request
        // completes at once with PROCESSING_ERROR and changes nothing.
        synchronized (stateLock) {
            if (shuttingDown) {
                MiridexLogger.logError(TAG, "shutdownSDK() - Miridex SDK is already shutting down.");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
                completionHandler.onCompletion(SDKError.ErrorTypes.PROCESSING_ERROR);
                return;
            }
        }

        // Without an application context nothing has been initialised, so there is nothing to shut
        // down.
        if (SdkManager.getInstance().context == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            completionHandler.onCompletion(SDKError.ErrorTypes.PROCESSING_ERROR);
            return;
        }

        // The SDK configuration is needed to know which event types count as priority.
        final MiridexSDKConfig cfg = MiridexSDKConfig.get();

        if (cfg == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            completionHandler.onCompletion(SDKError.ErrorTypes.PROCESSING_ERROR);
            return;
        }

        List<SDKEvent.EventTypes> priorityList = cfg.getPriorityEventTypes();
        // Unsent rows of the configured priority types are looked up first; unless forced, one
        // such row is enough to refuse the shutdown.
        List<Event> unsyncedPriorityEvents = sharedDataSource.getUnsentEvents(priorityList);
        if (!force && !unsyncedPriorityEvents.isEmpty()) {
            MiridexLogger.logError(TAG, "Refusing to shutdown SDK as there are unsent emergency events.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_UNSENT_EMERGENCY_EVENTS);
            completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_UNSENT_EMERGENCY_EVENTS);
            return;
        }

        // A collector without an event is still waiting for its CRASH_DECISION in storeTripEvent,
        // reported as a pending crash decision; if every collector already has its event, the
        // refusal names the pending crash log instead.
        if (!force && !sensorCollectors.isEmpty()) {
            boolean missingAgent = false;
            for (CrashSensorCollector collector : sensorCollectors) {
                if (collector.event == null) {
                    missingAgent = true;
                    break;
                }
            }

            if (missingAgent) {
                MiridexLogger.logError(TAG, "Refusing to shutdown SDK as there's a pending crash decision.");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_PENDING_CRASH_DECISION);
                completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_PENDING_CRASH_DECISION);
            } else {
                MiridexLogger.logError(TAG, "Refusing to shutdown SDK as there are active sensor data collectors.");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_PENDING_CRASH_LOG);
                completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_PENDING_CRASH_LOG);
            }

            return;
        }

        // The refusal checks run in a fixed order and the first one that applies decides the
        // reported error; force skips all of them.
        if (!force && isTripleTapEnabled()) {
            MiridexLogger.logError(TAG, "Refusing to shutdown SDK as triple tap is active.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_TRIPLE_TAP_ENABLED);
            completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_TRIPLE_TAP_ENABLED);
            return;
        }

        if (!force && isCheckInCallTimerEnabled()) {
            MiridexLogger.logError(TAG, "Refusing to shutdown SDK as check-in call timer is active.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_CHECK_IN_CALL_ENABLED);
            completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_CHECK_IN_CALL_ENABLED);
            return;
        }

        // Together with the next check, any started car mode refuses an unforced shutdown; the two
        // differ only in the log line and both report SHUTDOWN_FAILED_CAR_MODE.
        if (!force && this.isStarted() && smartCarMode) {
            MiridexLogger.logError(TAG, "Refusing to shutdown SDK as smart car mode is active.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_CAR_MODE);
            completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_CAR_MODE);
            return;
        }

        if (!force && this.isStarted() && !smartCarMode) {
            MiridexLogger.logError(TAG, "Refusing to shutdown SDK as manual car mode is active.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_CAR_MODE);
            completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_CAR_MODE);
            return;
        }

        // Latest location counts as active while its manager still holds subscriptions, not by the
        // latestLocationEnabled flag.
        if (!force && LatestLocationManager.getInstance().hasActiveSubscriptions()) {
            MiridexLogger.logError(TAG, "Refusing to shutdown SDK as latest location is active.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SHUTDOWN_FAILED_LATEST_LOCATION_IN_PROGRESS);
            completionHandler.onCompletion(SDKError.ErrorTypes.SHUTDOWN_FAILED_LATEST_LOCATION_IN_PROGRESS);
            return;
        }

        // From here on the shutdown takes place

        final String message = String.format(
                "Miridex SDK is shutting down, forced shutdown %b, removeAllData %b",
                force, removeAllData
        );

        // The shutdown message reaches logcat and the logger file only when logging is enabled,
        // but the diagnostics event below is published either way.
        if (shared.isLoggingEnabled()) {
            final String logtag = "MiridexSDK - " + TAG;
            Log.i(logtag, message);
            MiridexLogger.writeLog(logtag, message);
        }

        // Info-level diagnostics entry carrying the message under msg; the severity is fixed here,
        // so the Unknown guard below is not triggered.
        JsonObject object = new JsonObject();
        LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
        LogBookEvent.Category subject = LogBookEvent.Category.Unknown;
        LogBookEvent.Severity status = LogBookEvent.Severity.Info;
        long currentTimeMillis = System.currentTimeMillis();
        String userId = getUserId();
        object.addProperty("msg", message);
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
        diagnosticsEvent.source = source;
        if (status == null || status == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
        }
        diagnosticsEvent.type = status;
        diagnosticsEvent.payload = object;
        if (userId != null) {
            diagnosticsEvent.userId = userId;
        }
        diagnosticsEvent.timestamp = currentTimeMillis;
        diagnosticsEvent.publish();

        // Set only after every refusal check passed, so a refused shutdown leaves the SDK
        // untouched and callable again.
        shuttingDown = true;

        // Training mode is turned off first: it calls disableTripleTap(false), which clears
        // isTripleTapEnabled, so the next check does not fire for a training session and only the
        // training log entry is written.
        if (isTripleTapTrainingModeEnabled()) {
            MiridexLogger.logVerbose(TAG, "shutdownSDK() - Disable triple tap training mode in shutdown...");
            disableTripleTapTrainingMode();
        }

        if (isTripleTapEnabled()) {
            MiridexLogger.logVerbose(TAG, "shutdownSDK() - Disable triple tap in shutdown...");
            disableTripleTap(true);
        }

        // Cancelling the countdown here means its onFinish, and with it the check-in call, does
        // not run during shutdown.
        if (isCheckInCallTimerEnabled()) {
            MiridexLogger.logVerbose(TAG, "shutdownSDK() - Disable check-in call in shutdown...");
            disableCheckInCall();
        }

        // Seconds to wait before finishing the shutdown, so a running car mode can stop first
        int followingStopWaitSeconds = 0;

        // stop() or stopManualCarMode() is chosen by smartCarMode; when either runs, the later
        // finish waits one second instead of zero.
        if (isStarted()) {
            if (smartCarMode) {
                MiridexLogger.logVerbose(TAG, "shutdownSDK() - stopping smart car mode");
                this.stop();
            } else {
                MiridexLogger.logVerbose(TAG, "shutdownSDK() - stopping manual car mode");
                this.stopManualCarMode();
            }
            followingStopWaitSeconds = 1;
        }

        // Effectively final copy, needed for capture by the lambda below.
        final int fFollowingStopWaitSeconds = followingStopWaitSeconds;

        // The shutdown sync task calls this handler when it is done; scheduleShutdownFinish
        // ignores the error value it receives, so the finish step does not depend on it.
        CompletionHandler syncHandler = error -> scheduleShutdownFinish(fFollowingStopWaitSeconds, removeAllData, completionHandler, error);
        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("Shutdown", SyncTask.SyncType.shutdown, syncHandler));
    }

    /**
     * Runs finishShutdown after wait seconds on a freshly created single-thread scheduler; with
     * wait 1 after a car mode stop, performShutdown starts about one second after the sync task
     * completes.
     */
    private void scheduleShutdownFinish(int wait, boolean removeAllData, CompletionHandler completionHandler, SDKError.ErrorTypes error) {
        MiridexLogger.logVerbose(TAG, "shutdownSDK() -  Starting post shutdown procedure " + wait);
        new ScheduledThreadPoolExecutor(1).schedule(() -> {
            finishShutdown(removeAllData, completionHandler);
        }, wait, TimeUnit.SECONDS);
    }

    private void finishShutdown(boolean removeAllData, CompletionHandler completionHandler) {
        performShutdown(removeAllData, completionHandler);
    }

    /**
     * Final stage of shutdown, run off the main thread by scheduleShutdownFinish. It tears down
     * latest location, the background service, sync scheduling and sensor collectors, wipes the
     * userId from the saved config, optionally clears the database, resets configured and
     * shuttingDown, and posts the completion to the main looper.
     */
    public final void performShutdown(boolean removeAllData, CompletionHandler completionHandler) {
        MiridexLogger.logVerbose(TAG, "shutdownSDK() -  Post shutdown enter...");
        MiridexLogger.logVerbose(TAG, "shutdownSDK() - stopping latest location manager");

        LatestLocationManager locationSyncDelegate = LatestLocationManager.getInstance();
        // Latest location is torn down only when it still has subscriptions: its high-rate
        // location request and its foreground reason are released and its subscriptions cleared.
        if (!locationSyncDelegate.hasActiveSubscriptions()) {
            MiridexLogger.logVerbose("e", "Latest location manager is not active, no need to stop");
        } else {
            MiridexLogger.logVerbose("e", "Latest location manager --> [stop]");

            LocationSensor.getInstance().releaseLocation(LocationSensor.LocationReason.HighRateLocationUpdate);
            ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.LatestLocation);

            locationSyncDelegate.disposables.clear();
        }

        // The foreground service is stopped only if this process marked it as running.
        if (PlatformSDKBackgroundService.foregroundRunning) {
            MiridexLogger.logVerbose(TAG, "shutdownSDK() - Stopping Miridex SDK background service");
            PlatformSDKBackgroundService.stopForegroundService();
        }

        MiridexLogger.logVerbose(TAG, "shutdownSDK() - Clearing Miridex SDK emergency event props.");
        // Emergency props are emptied but the context set through setContext survives, and the
        // resulting map is stored in the config before it is saved.
        emergencyEventProps.clear();
        if (context != null) {
            emergencyEventProps.put("context", context);
        }

        MiridexSDKConfig config = MiridexSDKConfig.get();
        config.setEmergencyEventProps(emergencyEventProps);

        MiridexLogger.logVerbose(TAG, "shutdownSDK() - Remove userId from the SDK configuration");
        // Clearing the userId makes later start attempts fail canStartCarMode with INVALID_USERID
        // until setUserId is called again.
        config.setUserId(null);
        config.save();

        // stop(), stopManualCarMode() and this method write state 0; startCarModeSession writes 1
        // for smart and 2 for manual car mode.
        SdkStateStore.saveSdkState(0);

        MiridexLogger.logVerbose(TAG, "shutdownSDK() - stopping sync handler");
        SyncHandler syncScheduler = SyncHandler.getInstance();
        // Scheduled syncs are cancelled and running sync subscriptions disposed, so a later
        // startForegroundService sees no sync running and starts it again.
        syncScheduler.cancelScheduledSyncs();
        syncScheduler.syncSubscriptions.clear();

        MiridexLogger.logVerbose("m", "SyncHandler is now stopped");

        MiridexLogger.logVerbose(TAG, "shutdownSDK() - stop sensor data collectors");

        // Collectors are stopped under stateLock so addSensorSample, which iterates them under the
        // same lock, does not feed one mid-stop; the list is cleared just after the lock is
        // released.
        synchronized (stateLock) {
            for (CrashSensorCollector collector : sensorCollectors) {
                collector.stop();
            }
        }

        sensorCollectors.clear();

        // With removeAllData every Room table is emptied, unsent events included; without it the
        // stored rows stay for a later sync.
        if (removeAllData) {
            synchronized (stateLock) {
                RoomDatabase database = roomDatabase;
                if (database != null) {
                    database.clearAllTables();
                }
            }

            MiridexLogger.logVerbose(TAG, "shutdownSDK() - Clearing Miridex SDK database succeeded");
        }

        // isConfigured reports false from here until the next successful initWithConfig.
        configured = false;
        shuttingDown = false;
        MiridexLogger.logVerbose(TAG, "shutdownSDK() - Miridex Mobile SDK has shutdown.");

        synchronized (stateLock) {
            activeTrip = null;
        }

        MiridexLogger.logVerbose(TAG, "shutdownSDK() -  Post shutdown complete...");

        shutDown = true;

        // The caller's handler gets null on the main thread, followed by onSDKShutdown on each
        // delegate.
        mainHandler.post(() -> notifyShutdownComplete(completionHandler));
    }

    /**
     * Configures the SDK and wires its event pipeline. It refuses without an application context,
     * while a shutdown runs, or while car mode or a trip is active; otherwise it builds the sensor
     * analysis library once, reads license flags, subscribes the handlers, saves the config,
     * starts syncing and queues a license check. configured is set true only at the end.
     */
    public void initWithConfig(final MiridexSDKConfig config) {
        boolean mustAbort = false;

        // The no-context case also records an Error diagnostics entry with reason and returnValue,
        // published without a userId.
        if (SdkManager.getInstance().context == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");

            JsonObject object = new JsonObject();
            LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
            long currentTimeMillis = System.currentTimeMillis();
            LogBookEvent.Severity status = LogBookEvent.Severity.Error;
            LogBookEvent.Category subject = LogBookEvent.Category.SdkInitializationStatus;
            object.addProperty("reason", "null context");
            object.addProperty("returnValue", SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION.toString());
            DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
            diagnosticsEvent.source = source;
            if (status == null || status == LogBookEvent.Severity.Unknown) {
                throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
            }
            diagnosticsEvent.type = status;
            diagnosticsEvent.payload = object;
            diagnosticsEvent.timestamp = currentTimeMillis;
            diagnosticsEvent.publish();

            mustAbort = true;

        } else if (!isStarted() && activeTrip == null) {
            // Neither started nor in a trip: only a shutdown in progress blocks configuring.
            if (shuttingDown) {
                mustAbort = true;
                MiridexLogger.logError(TAG, "Cannot configure SDK while SDK is shutting down");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            }
        } else {

            // Reached when car mode is started or a trip is active; re-configuring then is
            // refused.
            if (activeTrip != null) {
                MiridexLogger.logError(TAG, "MiridexSDK with an active trip has already been started, did you call initWithConfig again by an error?");
            } else {
                MiridexLogger.logError(TAG, "MiridexSDK has already been started, did you call initWithConfig again by an error?");
            }

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            mustAbort = true;
        }

        // On refusal configured is forced to false, even if an earlier call had set it.
        if (mustAbort) {
            configured = false;
            return;
        }

        final Context appContext = SdkManager.getInstance().context;

        // Signed installation id from application id, device id and API key
        String androidId = Settings.Secure.getString(SdkManager.getInstance().context.getContentResolver(), "android_id");
        // Installation id: a signature over application id, Android id and API key, keyed with a
        // fixed string joined to the API secret. It is the fallback owner of events and log
        // entries when no userId is set, and it is computed before the application id default
        // below is applied.
        SdkUtils.installationId = SdkUtils.sign(config.getApplicationId() + androidId + config.getApiKey(),
                "SDK_SIGNING_SECRET_PLACEHOLDER" + config.getApiSecret());

        // A missing or empty notification channel name or description ends the call with
        // INVALID_SDK_CONFIGURATION before any subscription is touched.
        if (config.getNotificationChannelName() == null || "".equals(config.getNotificationChannelName())) {
            Log.e(TAG, "Null notification channel name provided to the SDK initialization");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        if (config.getNotificationChannelDescription() == null || "".equals(config.getNotificationChannelDescription())) {
            Log.e(TAG, "Null notification channel description provided to the SDK initialization");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        // Old handlers are disposed before the new ones are added, so repeated initWithConfig
        // calls do not process events twice.
        subscriptions.clear();
        dbWriteSubscriptions.clear();

        // Defaults: the host package name when no application id is set, and unknown for a missing
        // version.
        if (config.getApplicationId() == null) {
            config.setApplicationId(appContext.getPackageName());
        }

        if (config.getApplicationVersion() == null) {
            config.setApplicationVersion("unknown");
        }

        // Events buffered for a trip that never started are dropped on re-configuration.
        preTripEvents.clear();

        // The configured props are copied and their context entry removed, since setContext owns
        // that key; a null map keeps the props already held.
        HashMap<String, String> emergencyEventProps = config.getEmergencyEventProps();
        if (emergencyEventProps != null) {
            this.emergencyEventProps = new HashMap<>(emergencyEventProps);
            this.emergencyEventProps.remove("context"); // set through setContext()
        }

        MiridexLogger.logVerbose(TAG, "SD-4457 - Enable automatic car mode entry and exit to false");

        // Automatic car mode entry and exit start disabled; start, runSimulation and
        // updateTripleTap switch them later.
        SDKConfigBuilder builder = new SDKConfigBuilder()
                .setSpeedThresholdInMetersPerSecond(config.getSpeedThreshold())
                .enableAutomaticCarModeExit(false)
                .enableAutomaticCarModeEntry(false);

        AnalysisController.getInstance();
        SdkManager sdkManager = SdkManager.getInstance();
        SDKConfig sdkConfig = builder.build(appContext);

        // The sensor analysis library is created only once
        SensorAnalysisLibrary sal;
        // The native analysis library is built once under the SdkManager lock; later calls reuse
        // it together with the config stored at that time, so a changed sampling rate or SAL
        // configuration on re-init does not reach the library.
        synchronized (sdkManager) {
            if (sdkManager.salLibrary == null) {
                sdkConfig.init();
                sdkManager.config = sdkConfig;
                sdkManager.salLibrary = new SensorAnalysisLibrary(sdkConfig.getSamplingRate(), sdkConfig.getSalConfiguration());
            }
            sal = sdkManager.salLibrary;
        }

        // If native initialisation failed, SENSOR_ANALYZER_FAILED is published and configuration
        // stops before any subscription is made.
        if (!sal.isInitialized()) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SENSOR_ANALYZER_FAILED);
            return;
        }

        SdkManager.getInstance().setDriverSideLeft(config.getDriverSideLeft());

        // Check License feature flags
        Config cfg = Config.get(appContext);
        // License flags are read here once; processSdkEvents and processTripEvent refresh them for
        // each batch.
        eventBufferingEnabled = cfg.hasFeature(Feature$Flags.EVENT_BUFFERING);
        eventMetadataEnabled = cfg.hasFeature(Feature$Flags.EVENT_METADATA);

        priorityEventTypes = config.getPriorityEventTypes();

        // Trip start and end events from TripSDK reach processTripEvent on the computation
        // scheduler. In RxJava 2 an exception thrown by an onNext handler disposes that
        // subscription and goes to the error consumer, so a throw in any handler here stops its
        // stream until initWithConfig runs again.
        subscriptions.add(TripSDK.getInstance().getEventStream()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Error processing TripSDK event: " + e))
                .subscribe(
                        this::processTripEvent,
                        e -> MiridexLogger.logError(TAG, "Error on processing TripSDK event: " + e)
                )
        );

        // Detector events reach processSdkEvents, which stores them, on the computation scheduler.
        subscriptions.add(SensorEventProducer.getInstance().getEventStream()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Error processing SDK event: " + e))
                .subscribe(
                        this::processSdkEvents,
                        e -> MiridexLogger.logError(TAG, "Error on processing SDK event: " + e)
                )
        );

        // The same event stream is subscribed a second time for delegate dispatch, so storage and
        // delegate callbacks run independently with no fixed order between them.
        subscriptions.add(SensorEventProducer.getInstance().getEventStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> MiridexLogger.logError(TAG, "Delegate error in processing SDK event: " + e))
                .subscribe(
                        this::dispatchSdkEvents,
                        e -> MiridexLogger.logError(TAG, "Delegate Error on processing SDK event: " + e)
                )
        );

        // License updates are re-posted to the main looper and fanned out to delegates through
        // postLicenseUpdate.
        subscriptions.add(LicenseState.getInstance().licenseHolder.subject.toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Delegate error in processing SDK License: " + e))
                .subscribe(
                        this::postLicenseUpdate,
                        e -> MiridexLogger.logError(TAG, "Delegate Error on processing SDK License: " + e)
                )
        );

        // License status changes take the same route through postLicenseStatus.
        subscriptions.add(LicenseState.getInstance().statusHolder.subject.toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Delegate error in processing license status change: " + e))
                .subscribe(
                        this::postLicenseStatus,
                        e -> MiridexLogger.logError(TAG, "Delegate Error on processing license status change: " + e)
                )
        );

        // Errors published through ErrorNotifier, including those published by this class, reach
        // delegates as onSDKError on the main thread.
        subscriptions.add(ErrorNotifier.getInstance().stream.subject.toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Delegate error in processing error status: " + e))
                .subscribe(
                        this::postError,
                        e -> MiridexLogger.logError(TAG, "Delegate Error on processing error status: " + e)
                )
        );

        // Sensor data collectors
        if (sensorCollectors == null) {
            // The list object is reused on re-init and only emptied.
            sensorCollectors = new ArrayList<>();
        } else {
            sensorCollectors.clear();
        }

        // Raw sensor samples feeding the sensor buffer and the collectors
        AnalysisController.getInstance();
        // Raw samples from the SAL analyzer feed the rolling sensor buffer and any live crash
        // collectors through addSensorSample.
        subscriptions.add(((SalSensorMonitor) SdkManager.getInstance().getSensorMonitor()).analyzer.rawSensorsSubject.subject
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Error processing sensor data: " + e))
                .subscribe(
                        this::addSensorSample,
                        e -> MiridexLogger.logError(TAG, "Error on processing sensor data: " + SdkUtils.getStackTrace(e))
                )
        );

        // Log book
        subscriptions.add(LogBookEventPublisher.getInstance().eventsSubjectHolder.subject
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logError(TAG, "Error processing diagnostics event: " + e))
                .subscribe(
                        this::writeLogBookEntries,
                        e -> MiridexLogger.logError(TAG, "Error on processing diagnostics event: " + e)
                )
        );

        // Init the sensor data collector queue
        if (sensorCollectorQueue == null) {
            // Capacity 2: at most two collectors can wait for a crash decision; a re-init empties
            // the queue.
            sensorCollectorQueue = new ArrayBlockingQueue<>(2);
        } else {
            sensorCollectorQueue.clear();
        }

        // Signal that sensor data collection needs to be started
        subscriptions.add(SensorEventProducer.getInstance().processingState.subject
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .doOnError(e -> MiridexLogger.logVerbose(TAG, "Error on events processing: " + e))
                .subscribe(
                        this::startSensorDataCollector,
                        e -> MiridexLogger.logError(TAG, "Error on events processing: " + e)
                )
        );

        // The config is persisted and sync started only after every subscription is in place,
        // followed by a queued license check and log file cleanup.
        config.save(appContext);
        SyncHandler.getInstance().startSync();

        SyncQueues.getInstance().licenseQueue.enqueue(new SyncTask("License check when SDK Initialized.", SyncTask.SyncType.licenseCheck, null));
        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("Clean up log files", SyncTask.SyncType.cleanupLogFiles, null));
        configured = true;

        // Delegates hear onSDKConfigured on the main thread, after configured is already true.
        mainHandler.post(() -> notifySdkConfigured());

        shutDown = false;
    }

    /**
     * Maps an event received outside a trip to an unsynced TriplessEvent row. The owner is the
     * configured userId or else the installation id, confidence defaults to LOW, and metadata
     * comes from the metaDataProvider, replaced for acknowledgements by the acknowledgement's own
     * metadata. Priority types carry the emergency props when any are set.
     */
    public final TriplessEvent buildTriplessEvent(SDKEvent sdkEvent) {

        final TriplessEvent event = new TriplessEvent();

        event.uuid = sdkEvent.getUuid();
        event.synced = Boolean.FALSE;

        MiridexSDKConfig config = MiridexSDKConfig.get();
        if (config.getUserId() == null) {
            event.userId = SdkUtils.installationId;
        } else {
            event.userId = config.getUserId();
        }

        // The timezone is the device default at the time the row is built, not at event time.
        event.timezone = Calendar.getInstance().getTimeZone().getID();

        // Assignment inside the test: the event's confidence is kept unless it is null, in which
        // case LOW is stored.
        if ((event.confidence = sdkEvent.getCrashConfidenceLevel()) == null) {
            event.confidence = SDKEvent.CrashConfidenceLevel.LOW;
        }

        if (sdkEvent.getEventRelationId() != null) {
            event.eventRelationId = sdkEvent.getEventRelationId();
        }

        event.eventType = sdkEvent.getType();
        event.latitude = sdkEvent.getLatitude();
        event.longitude = sdkEvent.getLongitude();
        event.bearing = sdkEvent.getBearing();
        event.altitude = sdkEvent.getAltitude();
        event.horizontalAccuracy = sdkEvent.getHorizontalAccuracy();
        event.verticalAccuracy = sdkEvent.getVerticalAccuracy();
        event.severity = sdkEvent.getSeverity();
        event.timestamp = sdkEvent.getTimestamp();
        event.created = sdkEvent.getCreated();
        if (event.speed != null) {
            event.speed = sdkEvent.getSpeed();
        } else {
            event.speed = -1.0;
        }
        // MOT fields stay unset when the event carries no MOT.
        if (sdkEvent.getMot() != null) {
            event.motType = sdkEvent.getMot().getType();
            event.motOrigin = sdkEvent.getMot().getOrigin();
        }

        event.deviceOrientation = sdkEvent.getDeviceOrientation();

        DeviceStatus status = sdkEvent.getDeviceStatus();
        if (status != null) {
            event.deviceStatus = status.type;
            event.charging = status.charging;
            event.usbCharging = status.usbCharging;
            event.acCharging = status.acCharging;
            event.batteryLevel = (long) status.batteryLevel;
            event.foreground = status.foreground;
        }

        event.activityDetection = sdkEvent.getActivityDetection();

        // A provider map also marks the row dirty; a null map leaves both metadata and dirty
        // untouched.
        MetaDataProvider provider = this.metaDataProvider;
        if (provider != null) {
            HashMap<String, String> metaData = provider.getMetaData(sdkEvent);
            if (metaData != null) {
                event.metaData = metaData;
                event.dirty = Boolean.TRUE;
            }
        }

        // Priority events get the props only when the map is non-empty, so an empty map leaves the
        // field unset.
        if (priorityEventTypes.contains(sdkEvent.getType()) && !emergencyEventProps.isEmpty()) {
            event.emergencyEventProps = emergencyEventProps;
        }

        if (sdkEvent.getType() == SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT) {
            event.acknowledgement = sdkEvent.getAcknowledgement();
            if (sdkEvent.getMetaData() != null) {
                event.setMetaData(sdkEvent.getMetaData());
            }
        }

        return event;
    }

    /**
     * Snapshot copy taken under stateLock, so callers can iterate while delegates are added or
     * removed.
     */
    public List<MiridexSDKDelegate> currentDelegates() {
        synchronized (stateLock) {
            return new ArrayList<>(delegates);
        }
    }

    public void addMiridexSDKDelegate(MiridexSDKDelegate delegate) {
        synchronized (stateLock) {
            delegates.add(delegate);
        }
    }

    public void removeMiridexSDKDelegate(MiridexSDKDelegate delegate) {
        synchronized (stateLock) {
            delegates.remove(delegate);
        }
    }

    public boolean isConfigured() {
        return configured;
    }

    /**
     * True if car mode has been started and no following stop has been received.
     *
     * @return true when started, false otherwise.
     */
    public boolean isStarted() {
        return started;
    }

    public boolean isShutDown() {
        return this.shutDown;
    }

    public boolean isSimulationActive() {
        return AnalysisController.getInstance().isSimulating();
    }

    /**
     * Enables or disables the latest location feature.
     *
     * @param enabled false = disable latest location, true = enable it
     * @return true on success, false otherwise.
     */
    public boolean setLatestLocationEnabled(boolean enabled) {
        // Enabling needs a config and the personal safety license; it registers
        // LatestLocationManager as a delegate, resets its counters, copies the priority types,
        // queues a log cleanup and records a Success diagnostics entry. Disabling undoes the
        // registration and returns true.
        if (enabled) {
            Config cfg = Config.get();

            boolean mustAbort = false;

            if (cfg == null) {
                MiridexLogger.logVerbose(TAG, "latest location events not allowed - NO CONFIG");
                MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);

                mustAbort = true;
            } else if (!cfg.personalSafetyEnabled()) {
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
                MiridexLogger.logError(TAG, "Latest location feature is NOT allowed due to insufficient license.");
                mustAbort = true;
            }

            if (mustAbort) {
                latestLocationEnabled = false;
                return false;
            }

            // A second enable while both the flag and the manager are active fails with
            // PROCESSING_ERROR; if the flag is set but the manager is inactive, enabling goes
            // ahead and reactivates it.
            if (latestLocationEnabled
                    && LatestLocationManager.getInstance().active) {
                MiridexLogger.logError(TAG, "Latest location has already been enabled.");
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
                return false;
            }
            latestLocationEnabled = true;

            // Start latest location delegate
            LatestLocationManager locationSyncDelegate = LatestLocationManager.getInstance();
            // The manager can be active without the flag; it is then left running as it is.
            if (locationSyncDelegate.active) {
                MiridexLogger.logVerbose("e", "Already enabled");
            } else {
                locationSyncDelegate.active = true;
                locationSyncDelegate.resetCounters();
                locationSyncDelegate.priorityEventTypes = MiridexSDKConfig.get().getPriorityEventTypes();
                shared.addMiridexSDKDelegate(locationSyncDelegate);
                MiridexLogger.logVerbose("e", "enabled");
            }

            // Each successful enable also queues a log file cleanup sync.
            SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("Clean up log files", SyncTask.SyncType.cleanupLogFiles, null));

            // Success entry in category LatestLocationWasEnabled with an empty payload.
            JsonObject object = new JsonObject();
            LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
            LogBookEvent.Category subject = LogBookEvent.Category.LatestLocationWasEnabled;
            LogBookEvent.Severity status = LogBookEvent.Severity.Success;
            long currentTimeMillis = System.currentTimeMillis();
            String userId = getUserId();
            DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
            diagnosticsEvent.source = source;
            if (status == null || status == LogBookEvent.Severity.Unknown) {
                throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
            }
            diagnosticsEvent.type = status;
            diagnosticsEvent.payload = object;
            if (userId != null) {
                diagnosticsEvent.userId = userId;
            }
            diagnosticsEvent.timestamp = currentTimeMillis;
            diagnosticsEvent.publish();

            return true;
        } else {

            // Disabling has no preconditions: the manager is detached from the delegates, its
            // subscriptions cleared and its counters reset even if it was never enabled.
            latestLocationEnabled = false;

            // Stop latest location delegate
            LatestLocationManager locationSyncDelegate = LatestLocationManager.getInstance();
            MiridexLogger.logVerbose("e", "disabled");
            shared.removeMiridexSDKDelegate(locationSyncDelegate);
            locationSyncDelegate.disposables.clear();
            locationSyncDelegate.active = false;
            locationSyncDelegate.resetCounters();

            JsonObject object = new JsonObject();
            LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
            LogBookEvent.Severity status = LogBookEvent.Severity.Success;
            LogBookEvent.Category subject = LogBookEvent.Category.LatestLocationWasDisabled;
            long currentTimeMillis = System.currentTimeMillis();
            String userId = getUserId();
            DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
            diagnosticsEvent.source = source;
            if (status == null || status == LogBookEvent.Severity.Unknown) {
                throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
            }
            diagnosticsEvent.type = status;
            diagnosticsEvent.payload = object;
            if (userId != null) {
                diagnosticsEvent.userId = userId;
            }
            diagnosticsEvent.timestamp = currentTimeMillis;
            diagnosticsEvent.publish();

            return true;
        }
    }

    @Deprecated
    public boolean disableLatestLocation() {
        return setLatestLocationEnabled(false);
    }

    @Deprecated
    public boolean enableLatestLocation() {
        return setLatestLocationEnabled(true);
    }

    public boolean setEmergencyEventApiEndpoint(String emergencyEventEndPoint) {
        MiridexSDKConfig cfg = MiridexSDKConfig.get();

        if (emergencyEventEndPoint == null || "".equals(emergencyEventEndPoint)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.API_ENDPOINT_MISSING);
        } else {
            if (emergencyEventEndPoint.toLowerCase().startsWith("https://")) {
                cfg.emergencyEventApiEndpoint = emergencyEventEndPoint;
            } else if (emergencyEventEndPoint.toLowerCase().startsWith("http://")) {
                cfg.emergencyEventApiEndpoint = "https://" + emergencyEventEndPoint.substring("http://".length());
            } else {
                cfg.emergencyEventApiEndpoint = "https://" + emergencyEventEndPoint;
            }
        }

        cfg.save();

        return true;
    }

    /**
     * Replaces the props with a copy of the given map, then sets the context key: the value from
     * setContext if any, else the application id with dots turned into dashes, so com.example.app
     * becomes com-example-app, else unknown. A null map publishes INVALID_SDK_CONFIGURATION and
     * keeps the old props.
     */
    public void setEmergencyEventProps(HashMap<String, String> emergencyEventProps) {
        if (emergencyEventProps != null) {
            this.emergencyEventProps = new HashMap<>(emergencyEventProps);
        } else {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            Log.e(TAG, "Null emergency event props provided to setEmergencyEventProps API");
            return;
        }

        if (context != null) {
            this.emergencyEventProps.put("context", context);
        } else {
            MiridexSDKConfig cfg = MiridexSDKConfig.get();

            if (cfg != null && cfg.getApplicationId() != null) {
                this.emergencyEventProps.put("context", cfg.getApplicationId().replace(".", "-"));
            } else {
                this.emergencyEventProps.put("context", "unknown");
            }
        }
    }

    /**
     * Metadata is a map of string keys to string values.
     *
     * @param eventUuid Event uuid for which metadata is to be set.
     * @param metaData  Metadata to be set on the event.
     */
    public void setEventMetaData(String eventUuid, HashMap<String, String> metaData) {

        // Both the metadata and the buffering license flags are required, else
        // INSUFFICIENT_LICENSE is published; a null uuid is ignored without an error.
        if (!eventMetadataEnabled || !eventBufferingEnabled) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return;
        }

        if (eventUuid != null) {
            // The write is tracked in dbWriteSubscriptions, so a new car mode session that
            // replaces that container disposes it if it has not finished.
            dbWriteSubscriptions.add(sharedDataSource.setEventMetaData(eventUuid, metaData)
                    .observeOn(Schedulers.computation())
                    .subscribeOn(Schedulers.io())
                    .doOnError(e -> MiridexLogger.logVerbose(TAG, "Error on setEventMetaData: " + e))
                    .subscribe(
                            () -> MiridexLogger.logVerbose(TAG, "Event metadata set " + System.currentTimeMillis() + eventUuid)
                    )
            );
        }
    }

    /**
     * Gets event metadata for an event
     *
     * @param eventUuid Event uuid for which metadata is to be get.
     * @return the metadata, or null without the metadata license feature
     */
    public Single<HashMap<String, String>> getEventMetaData(String eventUuid) {
        // Without the metadata flag this returns null rather than an empty Single, so callers
        // check the result before subscribing.
        if (eventMetadataEnabled) {
            return sharedDataSource.getEventMetaData(eventUuid)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .doOnError(e -> MiridexLogger.logError(TAG, "Error on getEventMetaData: " + e));
        }

        return null;
    }

    /**
     * Each call returns a new Flowable over the shared error subject, buffering without bound when
     * the subscriber is slow.
     */
    public Flowable<SDKError.ErrorTypes> getErrorStream() {
        return ErrorNotifier.getInstance().stream.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<List<LogBookEvent>> getRealtimeLogBookEventStream() {
        // Stub that logs and returns null.
        Log.e(TAG, "Use of private APIs is prohibited.");
        return null;
    }

    /**
     * The same producer stream that initWithConfig subscribes for storage and delegate dispatch.
     */
    public Flowable<List<SDKEvent>> getRealtimeEventStream() {
        AnalysisController.getInstance();
        SdkManager.getInstance();
        return SensorEventProducer.getInstance().getEventStream();
    }

    /**
     * These three status streams come from ActivityState subjects: GPS status, activity status and
     * in-vehicle status.
     */
    public Flowable<Boolean> getRealtimeGPSStatus() {
        return ActivityState.getInstance().sensorSubjects.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<Integer[]> getRealtimeActivityStatus() {
        return ActivityState.getInstance().intArraySubjects.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<Boolean> getRealtimeInVehicleStatus() {
        return ActivityState.getInstance().motionSubjects.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<SDKLicense> getLicenseStream() {
        return LicenseState.getInstance().licenseHolder.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Deprecated
    public Flowable<License.Status> getLicenseStatus() {
        return LicenseState.getInstance().statusHolder.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Reports ActivityState.foregroundEnabled, read under the state manager's lock.
     */
    public boolean isVehicleIdentified() {
        ActivityState stateManager = ActivityState.getInstance();
        boolean identified;
        synchronized (stateManager) {
            identified = stateManager.foregroundEnabled;
        }
        return identified;
    }

    /**
     * Unlike getSpeedThreshold, which returns -1, a missing config here throws a RuntimeException
     * after publishing INVALID_SDK_CONFIGURATION.
     */
    public SDKLicense getLicense() {

        // initWithConfig must be called prior to this
        if (Config.get() == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            throw new RuntimeException("Missing SDK configuration, did you forgot to bootstrap the SDK?");
        }
        return Config.get().getSDKLicense();
    }

    /**
     * Returns the stored threshold in meters per second, or -1 with INVALID_SDK_CONFIGURATION
     * before initWithConfig has built the config.
     */
    public float getSpeedThreshold() {
        if (SdkManager.getInstance().config != null) {
            return (float) SdkManager.getInstance().config.getSpeedThresholdInMetersPerSecond();
        } else {
            MiridexLogger.logError(TAG, "Cannot get speed threshold on uninitialized SDK, call initWithConfig first");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
        }
        return -1;
    }

    /**
     * Both overloads go through beginManualCarMode; the no-argument form is not persistent, so
     * startCarModeSession starts no foreground service for it.
     */
    public boolean startManualCarMode(Boolean persistent) {
        return beginManualCarMode(persistent);
    }

    public boolean startManualCarMode() {
        return beginManualCarMode(Boolean.FALSE);
    }

    @Deprecated
    public boolean carModeActivated() {
        return TripSDK.getInstance().carModeStartReceived();
    }

    public boolean isTripleTapEnabled() {
        return isTripleTapEnabled;
    }

    public boolean isTripleTapTrainingModeEnabled() {
        return isTripleTapTrainingModeEnabled;
    }

    /**
     * Simulate Crash Event. Needs location permissions.
     *
     * @param crashConfidenceLevel confidence level of the simulated crash
     * @return true when triggered
     */
    public boolean simulateCrashEvent(SDKEvent.CrashConfidenceLevel crashConfidenceLevel) {
        // Triggers a simulated potential crash through the event producer. It needs a context, the
        // SIMULATED_EVENTS feature and fine or coarse location permission; in smart car mode it
        // also needs a received car mode start. The crash is reported with the last known
        // location, or without location when that lookup fails.
        Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        // User needs license to do this
        Config config = Config.get(SdkManager.getInstance().context);
        if (!config.hasFeature(Feature$Flags.SIMULATED_EVENTS)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return false;
        }

        // No error is published for this refusal, unlike the checks around it.
        if (isInSmartCarMode() && !carModeActivated()) {
            return false;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appCtx);
        // Either fine or coarse location is enough; the call is refused only when both are denied.
        if ((ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
            return false;
        }

        // The result arrives asynchronously, so true means the report was requested, not that it
        // was delivered.
        Task<Location> locationTask = mFusedLocationClient.getLastLocation();

        locationTask.addOnSuccessListener((Location location) -> {
            sendCrashEventWithLocation(crashConfidenceLevel, location);
        });

        locationTask.addOnFailureListener((Exception e) -> {
            sendCrashEventWithoutLocation(crashConfidenceLevel, e);
        });

        return true;
    }

    /**
     * Simulate an SOS event with the last known location. Needs location
     * permissions.
     *
     * @return true when triggered
     */
    public boolean simulateSOSEvent() {
        // Simulated SOS: besides a config with userId and the SIMULATED_EVENTS feature, it needs
        // the SOS event type under personal safety, and it refuses without location permission.
        Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        final MiridexSDKConfig cfg = MiridexSDKConfig.get(appCtx);

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        if (cfg.getUserId() == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            MiridexLogger.logError(TAG, "No userId set to the Miridex SDK, triggering of Simulated SOS fails.");
            return false;
        }

        Config config = Config.get(SdkManager.getInstance().context);
        if (!config.hasFeature(Feature$Flags.SIMULATED_EVENTS)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return false;
        }

        // Only allowed with personal safety
        if (!config.personalSafetyEnabled() || !config.isEventTypeEnabled(SDKEvent.EventTypes.SOS)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return false;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appCtx);

        if ((ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        ) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
            return false;
        }

        Task<Location> locationTask = mFusedLocationClient.getLastLocation();
        // Same reportSos path as triggerSOSEvent but with -2 instead of 1 as the second argument;
        // a failed location lookup still reports, with a null location.
        locationTask.addOnSuccessListener((Location location) -> SensorEventProducer.getInstance().reportSos(location, -2));
        locationTask.addOnFailureListener((Exception e) -> SensorEventProducer.getInstance().reportSos(null, -2));

        return true;
    }

    /**
     * Real SOS with the same userId and license checks as the simulated one, except that it needs
     * no SIMULATED_EVENTS feature and missing location permission does not refuse the call.
     */
    public boolean triggerSOSEvent() {
        Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        final MiridexSDKConfig cfg = MiridexSDKConfig.get(appCtx);

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        if (cfg.getUserId() == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            MiridexLogger.logError(TAG, "No userId set to the Miridex SDK, SOS event creation failed.");
            return false;
        }

        Config config = Config.get(appCtx);
        // Only allowed with personal safety
        if (!config.personalSafetyEnabled() || !config.isEventTypeEnabled(SDKEvent.EventTypes.SOS)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return false;
        }

        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appCtx);

        // Without location permission the SOS event is still sent
        if ((ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
        }

        Task<Location> locationTask = mFusedLocationClient.getLastLocation();
        locationTask.addOnSuccessListener((Location location) -> SensorEventProducer.getInstance().reportSos(location, 1));
        locationTask.addOnFailureListener((Exception e) -> SensorEventProducer.getInstance().reportSos(null, 1));

        return true;
    }

    /**
     * Returns true if check-in call timer is enabled
     *
     * @return true if enabled check-in call timer
     */
    public boolean isCheckInCallTimerEnabled() {
        return checkInCallTimer != null;
    }

    /**
     * Enable check-in call timer for a specific amount of time. Timer starts when method is called.
     *
     * @param time     the time in seconds for checking up
     * @param delegate delegate that gets callbacks once timer is finished
     * @return true when enabled
     */
    public boolean enableCheckInCallTimerForInterval(long time, MiridexSDKDelegate delegate) {
        // Starts a countdown of time seconds; when it ends, startCheckInCallTimer runs the
        // check-in call through the given delegate. It needs a context, a config with a userId and
        // no countdown already present; the timer itself is created on the main looper.
        Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        boolean mustAbort = false;

        final MiridexSDKConfig cfg = MiridexSDKConfig.get(appCtx);

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            mustAbort = true;
        } else if (cfg.getUserId() == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            MiridexLogger.logError(TAG, "No userId set to the Miridex SDK, check-in call timer activation failed.");
            mustAbort = true;
        } else {
            // Checked under stateLock; the field is set when the posted startCheckInCallTimer
            // runs.
            synchronized (stateLock) {
                if (checkInCallTimer != null) { // only one timer allowed
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
                    MiridexLogger.logError(TAG, "Check-In call timer is already enabled");
                    mustAbort = true;
                }
            }
        }

        if (mustAbort) {
            return false;
        }

        // Timer creation is posted to the main looper so the CountDownTimer callbacks run there;
        // the foreground service is started right away with the CheckInCallTimer reason.
        mainHandler.post(() -> startCheckInCallTimer(time, delegate));
        startForegroundService(ActivityState.ForegroundStartReason.CheckInCallTimer);

        // Only the delegate passed in gets this first notice, with the interval in seconds; later
        // ticks go to every registered delegate in milliseconds.
        mainHandler.post(() -> delegate.onCheckInCallTimerChanged(time, true));

        // Success entry CheckInCallTimerWasEnabled with the interval under time.
        JsonObject object = new JsonObject();
        LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
        LogBookEvent.Category subject = LogBookEvent.Category.CheckInCallTimerWasEnabled;
        LogBookEvent.Severity status = LogBookEvent.Severity.Success;
        object.addProperty("time", time);
        long currentTimeMillis = System.currentTimeMillis();
        String userId = getUserId();
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
        diagnosticsEvent.source = source;
        if (status == null || status == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
        }
        diagnosticsEvent.type = status;
        diagnosticsEvent.payload = object;
        if (userId != null) {
            diagnosticsEvent.userId = userId;
        }
        diagnosticsEvent.timestamp = currentTimeMillis;
        diagnosticsEvent.publish();

        return true;
    }

    /**
     * Disable check-in call timer.
     *
     * @return true when disabled
     */
    public boolean disableCheckInCall() {
        // Cancelling prevents onFinish, so no check-in call follows; with no timer present this
        // still removes the foreground reason, notifies delegates and logs.
        synchronized (stateLock) {
            CountDownTimer timer = checkInCallTimer;
            if (timer != null) {
                timer.cancel();
                checkInCallTimer = null;
            }
        }

        ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.CheckInCallTimer);

        // Copy the delegates for the handler
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);

        // Delegates get 0 and false on the main thread, the same values onFinish sends.
        mainHandler.post(() -> {
            for (MiridexSDKDelegate d : copy) {
                d.onCheckInCallTimerChanged(0L, false);
            }
        });

        JsonObject object = new JsonObject();
        LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
        LogBookEvent.Category subject = LogBookEvent.Category.CheckInCallTimerWasDisabled;
        LogBookEvent.Severity status = LogBookEvent.Severity.Success;
        long currentTimeMillis = System.currentTimeMillis();
        String userId = getUserId();
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
        diagnosticsEvent.source = source;
        if (status == null || status == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
        }
        diagnosticsEvent.type = status;
        diagnosticsEvent.payload = object;
        if (userId != null) {
            diagnosticsEvent.userId = userId;
        }
        diagnosticsEvent.timestamp = currentTimeMillis;
        diagnosticsEvent.publish();

        return true;
    }

    /**
     * Enable triple tap for a specific amount of time. A timer turns triple tap off
     * once the interval has passed.
     *
     * @param timeInterval the time interval in seconds for detecting triple taps
     */
    public boolean enableTripleTapForTimeInterval(long timeInterval) {
        // Turns tap detection on for timeInterval seconds. It needs a context, a config with a
        // userId, isTripleTapAllowed and no triple tap already running; it then sets the flag,
        // starts sensors through updateTripleTap(true), creates the countdown on the main looper
        // and notifies delegates.
        final Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        final MiridexSDKConfig cfg = MiridexSDKConfig.get(appCtx);

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        if (cfg.getUserId() == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            MiridexLogger.logError(TAG, "No userId set to the Miridex SDK, enabling of triple tap time interval failed.");
            return false;
        }

        if (!isTripleTapAllowed()) {
            MiridexLogger.logError(TAG, "TripleTap not allowed in Miridex Mobile SDK.");
            return false;
        }

        // Either the flag or a live timer, normal or training, blocks a second enable with
        // PROCESSING_ERROR.
        if (isTripleTapEnabled || tripleTapTimer != null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            MiridexLogger.logError(TAG, "Triple Tap is already enabled");
            return false;
        }

        isTripleTapEnabled = true;
        updateTripleTap(true);
        MiridexLogger.logVerbose(TAG, "Triple Tap is now enabled in Miridex SDK.");

        mainHandler.post(() -> this.startTripleTapTimer(timeInterval));

        // Copy the delegates for the handler
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);

        // The first notice carries the interval in seconds; onTick later reports milliseconds
        // left.
        mainHandler.post(() -> {
            for (MiridexSDKDelegate d : copy) {
                d.onTripleTapChanged(timeInterval, true);
            }
        });

        // Success entry TripleTapModeWasEnabled with time set to the interval.
        JsonObject object = new JsonObject();
        LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
        LogBookEvent.Category subject = LogBookEvent.Category.TripleTapModeWasEnabled;
        LogBookEvent.Severity status = LogBookEvent.Severity.Success;
        object.addProperty("time", timeInterval);
        long currentTimeMillis = System.currentTimeMillis();
        String userId = getUserId();
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
        diagnosticsEvent.source = source;
        if (status == null || status == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
        }
        diagnosticsEvent.type = status;
        diagnosticsEvent.payload = object;
        if (userId != null) {
            diagnosticsEvent.userId = userId;
        }
        diagnosticsEvent.timestamp = currentTimeMillis;
        diagnosticsEvent.publish();
        return true;
    }

    /**
     * Disable triple tap. Cancels the triple tap timer if any.
     */
    public boolean disableTripleTap() {
        // Public form: writes the TripleTapModeWasDisabled entry and returns true.
        disableTripleTap(true);
        return true;
    }

    /**
     * Stops triple tap however it was started: cancels any countdown, clears the flag, lets
     * updateTripleTap(false) decide whether sensors keep running, and notifies delegates with 0
     * and false. disableTripleTapTrainingMode passes false because it writes its own entry.
     */
    public final boolean disableTripleTap(boolean createLogBookEntry) {
        synchronized (stateLock) {
            if (tripleTapTimer != null) {
                MiridexLogger.logVerbose(TAG, "Triple Tap timer cancelled");
                tripleTapTimer.cancel();
                tripleTapTimer = null;
            }
        }

        isTripleTapEnabled = false;
        updateTripleTap(false);

        // Copy the delegates for the handler
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);

        mainHandler.post(() -> {
            for (MiridexSDKDelegate d : copy) {
                d.onTripleTapChanged(0L, false);
            }
        });

        if (createLogBookEntry) {
            JsonObject object = new JsonObject();
            LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
            LogBookEvent.Category subject = LogBookEvent.Category.TripleTapModeWasDisabled;
            LogBookEvent.Severity status = LogBookEvent.Severity.Success;
            long currentTimeMillis = System.currentTimeMillis();
            String userId = getUserId();
            DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
            diagnosticsEvent.source = source;
            if (status == null || status == LogBookEvent.Severity.Unknown) {
                throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
            }
            diagnosticsEvent.type = status;
            diagnosticsEvent.payload = object;
            if (userId != null) {
                diagnosticsEvent.userId = userId;
            }
            diagnosticsEvent.timestamp = currentTimeMillis;
            diagnosticsEvent.publish();
        }

        isTripleTapEnabled = false;
        return true;
    }

    /**
     * Applies the triple tap state to sensors and the native request flags. With true it sets the
     * tap request, adds the TripleTap sensor and foreground reasons and starts analysis if it is
     * idle. With false it clears those and stops analysis only when nothing else needs it, judged
     * by trip signals, smart car mode and the remaining sensor start reasons.
     */
    public final void updateTripleTap(boolean forceTripleTap) {
        if (forceTripleTap) {
            // RequestFlags.tapRequest carries the SAL request value for tap detection; the false
            // branch sets it back to 0.
            RequestFlags.tapRequest = SDK_REQUESTS.SDK_REQUESTS_ENABLE_TAP_DETECTION.swigValue();
            MiridexLogger.logVerbose(TAG, "Triple Tap SAL Request is now enabled.");
            ActivityState.getInstance().addSensorStartReason(ActivityState.SensorStartReason.TripleTap);

            AnalysisController analysisController = AnalysisController.getInstance();
            boolean running;
            // running is read under the controller's monitor, as every read of it in this class
            // is.
            synchronized (analysisController) {
                running = analysisController.running;
            }

            // Start the sensors only when they are not running yet
            if (!running) {
                // Sensors go to high rate and a location request is made only when analysis was
                // idle; an analysis already running keeps its current settings.
                MiridexLogger.logVerbose(TAG, "Setting GPS state to high: Triple Tap");
                ActivityState.getInstance().setSensorsEnabled(true);
                LocationSensor.getInstance().requestLocation(LocationSensor.LocationReason.Other);
                AnalysisController.getInstance().startAnalysis();
            }

            MiridexLogger.logVerbose(TAG, "Enable triple tap --> Enable automatic car mode entry " + this.smartCarMode);

            // Automatic car mode entry and exit follow smartCarMode, so triple tap in manual car
            // mode keeps them off.
            AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(this.smartCarMode);
            AnalysisController.getInstance().setAutomaticCarModeExitEnabled(this.smartCarMode);

            startForegroundService(ActivityState.ForegroundStartReason.TripleTap);

            mainHandler.post(this::notifyTripleTapEnabled);
            return;
        }

        AnalysisController analysisController = AnalysisController.getInstance();
        boolean analysisRunning;
        synchronized (analysisController) {
            analysisRunning = analysisController.running;
        }
        // Trip state from TripSDK decides whether analysis has to outlive triple tap.
        boolean wasSensorsStartedBecauseOfPossibleTripStart = TripSDK.getInstance().possibleTripStartDetected();
        boolean sensorsWereStartedBecauseOfSmartCarModeStartMessage = TripSDK.getInstance().carModeStartReceived();

        RequestFlags.tapRequest = 0;
        MiridexLogger.logVerbose(TAG, "Triple Tap SAL Request is now cleared.");

        ActivityState.getInstance().removeSensorStartReason(ActivityState.SensorStartReason.TripleTap);

        ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.TripleTap);

        // Keep the sensors running when smart car mode needs them
        if (analysisRunning
                && (wasSensorsStartedBecauseOfPossibleTripStart || sensorsWereStartedBecauseOfSmartCarModeStartMessage)
                && smartCarMode
        ) {
            // Smart car mode with a possible trip start or a received car mode start keeps
            // analysis running; only the flag and the TripleTap reasons are dropped.
            MiridexLogger.logVerbose(TAG, "Triple Tap set to off but leaving sensors running because of smart car mode");
            this.isTripleTapEnabled = false;

            MiridexLogger.logVerbose(TAG, "Triple Tap is now disabled in Miridex SDK.");
            return;
        }

        // Analysis running with neither trip signal: sensors go low if they were high, analysis
        // stops, the sensor hub's update time is reset and foreground is disabled.
        if (analysisRunning
                && !wasSensorsStartedBecauseOfPossibleTripStart
                && !sensorsWereStartedBecauseOfSmartCarModeStartMessage) {
            MiridexLogger.logVerbose(TAG, "Triple Tap set to off, turning off sensors.");

            ActivityState stateManager = ActivityState.getInstance();
            boolean sensorsEnabled;
            synchronized (stateManager) {
                sensorsEnabled = stateManager.sensorsEnabled;
            }
            if (sensorsEnabled) {
                MiridexLogger.logVerbose(TAG, "Setting GPS state to low");
                ActivityState.getInstance().setSensorsEnabled(false);
            }

            AnalysisController.getInstance().stopAnalysis();
            ((SensorHub) SdkManager.getInstance().getSensorProvider()).resetUpdateTime();
            ActivityState.getInstance().setForegroundEnabled(false);

        } else if (analysisRunning) {

            // Analysis running with a trip signal outside smart car mode stops only if no sensor
            // start reason remains. Example: manual car mode with a possible trip start still
            // holds ManualCarMode, so the set is non-empty and analysis keeps running.
            ActivityState stateManager = ActivityState.getInstance();
            HashSet<ActivityState.SensorStartReason> sensorStartReasons = new HashSet<>(stateManager.sensorStartReasons);

            if (sensorStartReasons.isEmpty()) {
                MiridexLogger.logVerbose(TAG, "Shutting down sensors, start reasons is empty: " + sensorStartReasons);
                MiridexLogger.logVerbose(TAG, "Shutting down sensors, possibleTripStartDetected: " + wasSensorsStartedBecauseOfPossibleTripStart);
                MiridexLogger.logVerbose(TAG, "Shutting down sensors, carModeStartReceived: " + sensorsWereStartedBecauseOfSmartCarModeStartMessage);
                AnalysisController.getInstance().stopAnalysis();
            }
        }
        MiridexLogger.logVerbose(TAG, "TripleTap is now disabled in Miridex SDK.");
    }

    /**
     * Creates and starts the countdown; callers post it to the main looper so its callbacks run
     * there. Example: timeInterval 30 gives 30000 ms, with onTick about once a second reporting
     * the milliseconds left.
     */
    private void startTripleTapTimer(long timeInterval) {
        tripleTapTimer = new CountDownTimer(timeInterval * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                for (MiridexSDKDelegate d : new ArrayList<>(delegates)) {
                    d.onTripleTapChanged(millisUntilFinished, true);
                }
            }

            @Override
            public void onFinish() {
                MiridexLogger.logVerbose(TAG, "Triple Tap finished.");
                // The reference is dropped first, so a finished timer no longer blocks a new
                // enable.
                synchronized (stateLock) {
                    tripleTapTimer = null;
                }
                // Sensors are released, then the completion entry is written and each delegate
                // gets onTripleTapTimerComplete.
                updateTripleTap(false);

                JsonObject object = new JsonObject();
                LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
                LogBookEvent.Category subject = LogBookEvent.Category.TripleTapTimerCompleted;
                LogBookEvent.Severity status = LogBookEvent.Severity.Success;
                long currentTimeMillis = System.currentTimeMillis();
                String userId = getUserId();
                DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
                diagnosticsEvent.source = source;
                if (status == null || status == LogBookEvent.Severity.Unknown) {
                    throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
                }
                diagnosticsEvent.type = status;
                diagnosticsEvent.payload = object;
                if (userId != null) {
                    diagnosticsEvent.userId = userId;
                }
                diagnosticsEvent.timestamp = currentTimeMillis;
                diagnosticsEvent.publish();

                for (MiridexSDKDelegate d : new ArrayList<>(delegates)) {
                    d.onTripleTapTimerComplete();
                }
            }
        };
        tripleTapTimer.start();
    }

    /**
     * Enable triple tap training mode for a specific amount of time. A timer turns
     * training mode off once the interval has passed.
     *
     * @param timeInterval the time interval in seconds for detecting triple taps
     */
    public boolean enableTripleTapTrainingModeForInterval(long timeInterval) {
        // Training mode: the same checks as enableTripleTapForTimeInterval plus a refusal while
        // sensor analysis runs. It sets isTripleTapTrainingModeEnabled, not isTripleTapEnabled,
        // and while it is on processSdkEvents discards each event batch, so taps detected in
        // training are not stored.
        final Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        final MiridexSDKConfig cfg = MiridexSDKConfig.get(appCtx);

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        if (cfg.getUserId() == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            MiridexLogger.logError(TAG, "No userId set to the Miridex SDK, enabling of triple tap training interval failed.");
            return false;
        }

        if (!isTripleTapAllowed()) {
            MiridexLogger.logError(TAG, "TripleTap not allowed in Miridex Mobile SDK.");
            return false;
        }

        if (isTripleTapEnabled || tripleTapTimer != null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            MiridexLogger.logError(TAG, "Triple Tap detectoin is already enabled");
            return false;
        }

        // Training mode is not started while the sensor analysis is running
        AnalysisController analysisController = AnalysisController.getInstance();
        boolean running;
        synchronized (analysisController) {
            running = analysisController.running;
        }
        // Refused without publishing an error, so the caller only sees false.
        if (running) {
            return false;
        }

        isTripleTapTrainingModeEnabled = true;
        updateTripleTap(true);

        mainHandler.post(() -> this.startTripleTapTrainingTimer(timeInterval));

        // Copy the delegates for the handler
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);

        // Delegates get both the training change and the triple tap change, each with the interval
        // in seconds.
        mainHandler.post(() -> {
            for (MiridexSDKDelegate d : copy) {
                d.onTripleTapTrainingModeChanged(timeInterval, true);
                d.onTripleTapChanged(timeInterval, true);
            }
        });

        // Success entry TripleTapTrainingModeWasEnabled with time set to the interval.
        JsonObject object = new JsonObject();
        LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
        long currentTimeMillis = System.currentTimeMillis();
        LogBookEvent.Severity status = LogBookEvent.Severity.Success;
        LogBookEvent.Category subject = LogBookEvent.Category.TripleTapTrainingModeWasEnabled;
        String userId = getUserId();
        object.addProperty("time", timeInterval);
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
        diagnosticsEvent.source = source;
        if (status == null || status == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
        }
        diagnosticsEvent.type = status;
        diagnosticsEvent.payload = object;
        if (userId != null) {
            diagnosticsEvent.userId = userId;
        }
        diagnosticsEvent.timestamp = currentTimeMillis;
        diagnosticsEvent.publish();

        return true;
    }

    /**
     * Disable triple tap training mode. Cancels the training mode timer if any.
     */
    public boolean disableTripleTapTrainingMode() {
        // Clears the training flag before disableTripleTap(false) cancels the shared countdown and
        // releases sensors; delegates then get both change callbacks with 0 and false, and only
        // the TripleTapTrainingModeWasDisabled entry is written.
        isTripleTapTrainingModeEnabled = false;

        this.disableTripleTap(false);

        // Copy the delegates for the handler
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);

        mainHandler.post(() -> {
            for (MiridexSDKDelegate d : copy) {
                d.onTripleTapTrainingModeChanged(0L, false);
                d.onTripleTapChanged(0L, false);
            }
        });

        JsonObject object = new JsonObject();
        LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
        LogBookEvent.Category subject = LogBookEvent.Category.TripleTapTrainingModeWasDisabled;
        LogBookEvent.Severity status = LogBookEvent.Severity.Success;
        long currentTimeMillis = System.currentTimeMillis();
        String userId = getUserId();
        DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
        diagnosticsEvent.source = source;
        if (status == null || status == LogBookEvent.Severity.Unknown) {
            throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
        }
        diagnosticsEvent.type = status;
        diagnosticsEvent.payload = object;
        if (userId != null) {
            diagnosticsEvent.userId = userId;
        }
        diagnosticsEvent.timestamp = currentTimeMillis;
        diagnosticsEvent.publish();

        return true;
    }

    /**
     * Training countdown on the shared tripleTapTimer field; each tick reports both the training
     * change and the triple tap change in milliseconds.
     */
    private void startTripleTapTrainingTimer(long timeInterval) {
        this.tripleTapTimer = new CountDownTimer(timeInterval * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                for (MiridexSDKDelegate d : new ArrayList<>(delegates)) {
                    d.onTripleTapTrainingModeChanged(millisUntilFinished, true);
                    d.onTripleTapChanged(millisUntilFinished, true);
                }
            }

            @Override
            public void onFinish() {
                JsonObject object = new JsonObject();
                LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
                long currentTimeMillis = System.currentTimeMillis();
                LogBookEvent.Severity status = LogBookEvent.Severity.Success;
                LogBookEvent.Category subject = LogBookEvent.Category.TripleTapTrainingTimerCompleted;
                String userId = MiridexSDK.this.getUserId();
                DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
                diagnosticsEvent.source = source;
                if (status == null || status == LogBookEvent.Severity.Unknown) {
                    throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
                }
                diagnosticsEvent.type = status;
                diagnosticsEvent.payload = object;
                if (userId != null) {
                    diagnosticsEvent.userId = userId;
                }
                diagnosticsEvent.timestamp = currentTimeMillis;
                diagnosticsEvent.publish();

                // Both flags are cleared through the static setters before updateTripleTap(false),
                // then delegates get both completion callbacks.
                synchronized (MiridexSDK.stateLock) {
                    tripleTapTimer = null;
                }
                MiridexSDK.setTripleTapTrainingFlag(MiridexSDK.this, false);
                MiridexSDK.setTripleTapEnabledFlag(MiridexSDK.this, false);
                updateTripleTap(false);
                for (MiridexSDKDelegate d : new ArrayList<>(delegates)) {
                    d.onTripleTapTrainingModeComplete();
                    d.onTripleTapTimerComplete();
                }
            }
        };
        this.tripleTapTimer.start();
    }

    /**
     * Stops manual car mode.
     *
     * @return true when stopped, false otherwise.
     */
    public boolean stopManualCarMode() {

        // Refuses with PROCESSING_ERROR when car mode is not started or when smart car mode is
        // running.
        if (!isStarted()) {
            MiridexLogger.logError(TAG, "Miridex SDK is not started.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return false;
        }

        if (smartCarMode) {
            MiridexLogger.logError(TAG, "Miridex SDK is running in manual car mode, use stop() method instead");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return false;
        }

        // Releases the persistent foreground reason, native requests, activity transitions,
        // geofence and MOT resolution, and persists state 0; TripSDK.stop is not called on this
        // path.
        ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.PersistentManualCarMode);

        RequestFlags.stopRequests();

        ActRecognitionManager.getInstance().stopTransitionUpdates();
        GeofenceManager.getInstance().removeGeofence();
        MotResolver.getInstance().stop();
        ActivityState.getInstance().detectedActivityType = 4;
        SdkStateStore.saveSdkState(0);

        MiridexLogger.logVerbose(TAG, "Stop Manual Car Mode -> disable automatic car mode entry and exit.");
        AnalysisController.getInstance().setAutomaticCarModeExitEnabled(false);
        AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(false);

        mainHandler.post(this::notifyManualCarModeStopped);
        started = false;
        return true;
    }

    private void notifyManualCarModeStopped() {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKStopped();
        }
    }

    /**
     * Stops smart car mode (or a running simulation).
     *
     * @return true when stopped, false otherwise.
     */
    public boolean stop() {

        // Stops smart car mode or a running simulation. With neither it fails with
        // PROCESSING_ERROR, and so it does in manual car mode without a simulation.
        boolean isSimulating = AnalysisController.getInstance().isSimulating();

        if (!isStarted() && !isSimulating) {
            MiridexLogger.logError(TAG, "Miridex SDK is not started, cannot stop.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return false;
        }

        if (!isSimulating && !smartCarMode) {
            MiridexLogger.logError(TAG, "Miridex SDK is not running in smart car mode, use stopManualCarMode() method instead");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return false;
        }

        MiridexLogger.logVerbose(TAG, "Stopping MiridexSDK from smart car mode.");
        smartCarMode = false;

        // A simulation is torn down by dropping the simulator, restoring the default car mode
        // request, closing the SAL log file and resetting SAL with the stored configuration.
        if (isSimulating) {
            AnalysisController.getInstance().simulator = null;
            RequestFlags.carModeRequest = RequestFlags.defaultRequest;
            SdkManager sdkManager = SdkManager.getInstance();
            sdkManager.salLibrary.closeLogFile();
            sdkManager.salLibrary.SALReset(sdkManager.config.getSalConfiguration());
        } else {
            // For a real stop, buildEvent tags the next TRIP_END with manualTripEnd=true and
            // clears this flag.
            manualTripEnd = true;
        }

        ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.SmartCarMode);

        RequestFlags.stopRequests();

        // If TripSDK never received a car mode start it is stopped entirely; otherwise only
        // activity transitions and the geofence are removed here.
        if (!TripSDK.getInstance().carModeStartReceived()) {
            TripSDK.getInstance().stop();
        } else {
            ActRecognitionManager.getInstance().stopTransitionUpdates();
            GeofenceManager.getInstance().removeGeofence();
        }

        MotResolver.getInstance().stop();
        ActivityState.getInstance().detectedActivityType = 4;

        SdkStateStore.saveSdkState(0);
        MiridexLogger.logVerbose(TAG, "Stop smart car mode, disable automatic  car mode entry and exit");
        AnalysisController.getInstance().setAutomaticCarModeExitEnabled(false);
        AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(false);

        started = false;

        MiridexLogger.logVerbose(TAG, "Smart car mode stopped completely.");

        mainHandler.post(this::notifySmartCarModeStopped);
        return true;
    }

    private void notifySmartCarModeStopped() {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKStopped();
        }
    }

    /**
     * Success callback of simulateCrashEvent; the failure callback below reports the crash with a
     * null location and drops the exception.
     */
    private void sendCrashEventWithLocation(SDKEvent.CrashConfidenceLevel crashConfidenceLevel, Location location) {
        AnalysisController.getInstance();
        SdkManager.getInstance();
        SensorEventProducer.getInstance().reportPotentialCrash(location, crashConfidenceLevel);
    }

    private void sendCrashEventWithoutLocation(SDKEvent.CrashConfidenceLevel crashConfidenceLevel, Exception e) {
        AnalysisController.getInstance();
        SdkManager.getInstance();
        SensorEventProducer.getInstance().reportPotentialCrash(null, crashConfidenceLevel);
    }

    /**
     * Checks Google Play Services and the device sensor mask. Either failure publishes an error,
     * fills missingSensorNames and returns false; a pass sets missingSensorNames to null.
     */
    public boolean checkDeviceCompatibility() {
        Context context = SdkManager.getInstance().context;

        GoogleApiAvailability mChecker = GoogleApiAvailability.getInstance();

        // Marked as checked before the outcome is known, so both outcomes count as checked.
        deviceCompatibilityChecked = true;

        if (mChecker.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE);
            missingSensorNames = "Google Play Services missing";
            MiridexLogger.logError(TAG, "checkDeviceCompatibility -> Google Play Services missing");
            return false;
        }

        int mask = SensorUtils.getSensorMask();

        // Required sensors are GPS, the native activity monitor and the raw and corrected
        // accelerometers, combined into one bit mask.
        int requiredMask = SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue() |
                SAL_DEVICE_SENSORS.NATIVE_ACTIVITY_MONITOR.swigValue() |
                SAL_DEVICE_SENSORS.RAW_ACCELEROMETER.swigValue() |
                SAL_DEVICE_SENSORS.CORRECTED_ACCELEROMETER.swigValue();

        // The mask is compared numerically against the required mask; when it is smaller, each
        // sensor bit absent from the mask is named in the text, gyroscope and magnetometer
        // included.
        if (mask < requiredMask) {
            String errorText = "";

            if ((mask & SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue()) != SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue()) {
                errorText += "- GPS Sensor\n";
            }
            if ((mask & SAL_DEVICE_SENSORS.NATIVE_ACTIVITY_MONITOR.swigValue()) != SAL_DEVICE_SENSORS.NATIVE_ACTIVITY_MONITOR.swigValue()) {
                errorText += "- Native activity detection\n";
            }
            if ((mask & SAL_DEVICE_SENSORS.RAW_ACCELEROMETER.swigValue()) != SAL_DEVICE_SENSORS.RAW_ACCELEROMETER.swigValue()) {
                errorText += "- Accelerometer sensor\n";
            }
            if ((mask & SAL_DEVICE_SENSORS.CORRECTED_ACCELEROMETER.swigValue()) != SAL_DEVICE_SENSORS.CORRECTED_ACCELEROMETER.swigValue()) {
                errorText += "- Linear accelerometer sensor\n";
            }
            if ((mask & SAL_DEVICE_SENSORS.GYROSCOPE_SENSOR.swigValue()) != SAL_DEVICE_SENSORS.GYROSCOPE_SENSOR.swigValue()) {
                errorText += "- Gyroscope sensor\n";
            }
            if ((mask & SAL_DEVICE_SENSORS.MAGNETOMETER_SENSOR.swigValue()) != SAL_DEVICE_SENSORS.MAGNETOMETER_SENSOR.swigValue()) {
                errorText += "- Magnetometer sensor";
            }

            missingSensorNames = errorText;

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.MISSING_SENSORS);
            MiridexLogger.logError(TAG, "checkDeviceCompatibility -> missing sensors: " + missingSensorNames);

            return false;
        }

        missingSensorNames = null;
        MiridexLogger.logVerbose(TAG, "checkDeviceCompatibility -> pass");

        return true;
    }

    /**
     * Sets whether the driver sits on the left side.
     *
     * @param driverSideLeft true for left, false for right
     */
    public void setDriverSideLeft(boolean driverSideLeft) {
        // The error is published before initWithConfig, but the value is still handed to
        // SdkManager.
        if (SdkManager.getInstance().config == null) {
            MiridexLogger.logError(TAG, "Cannot set driver side value on uninitialized SDK, call initWithConfig first");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
        }
        SdkManager.getInstance().setDriverSideLeft(driverSideLeft);
    }

    /**
     * Converts to meters per second before storing: 36 km/h divided by 3.6 gives 10 m/s, and 50
     * mph times 0.44704 gives 22.352 m/s. Without a config the value is dropped and
     * INVALID_SDK_CONFIGURATION published.
     */
    public void setSpeedThreshold(float speedValue, Measurement.Unit unit) {
        if (SdkManager.getInstance().config != null) {
            switch (unit) {
                case metersPerSecond:
                    SdkManager.getInstance().config.setSpeedThreshold(speedValue);
                    break;
                case kilometersPerHour:
                    SdkManager.getInstance().config.setSpeedThreshold(speedValue / 3.6f);
                    break;
                case milesPerHour:
                    SdkManager.getInstance().config.setSpeedThreshold(speedValue * 0.44704f);
                    break;
                default:
                    break;
            }
        } else {
            MiridexLogger.logError(TAG, "Cannot set speed threshold on uninitialized SDK, call initWithConfig first");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
        }
    }

    /**
     * Updates the foreground service notification. Car mode must have been started prior to this.
     *
     * @param newTitle      title of the notification
     * @param newSubMessage subtitle of the notification
     */
    public void updateNotification(Context context, String newTitle, String newSubMessage) {
        // Saves the new title and message in the config and sends UPDATE_NOTIFICATION to the
        // background service; it is refused with INVALID_SDK_CONFIGURATION when car mode is not
        // started or no config exists.
        if (!isStarted()) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        final MiridexSDKConfig cfg = MiridexSDKConfig.get();

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        cfg.notificationTitle = newTitle;
        cfg.notificationMessage = newSubMessage;
        cfg.save();

        // ContextCompat.startForegroundService calls startForegroundService on API 26 and later
        // and startService before that.
        Intent intent = new Intent(context, PlatformSDKBackgroundService.class);
        intent.setAction("com.miridex.sfarasdk.action.UPDATE_NOTIFICATION");
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Stores a non-empty userId in the config; null or empty publishes INVALID_USERID and keeps
     * the old value. Car mode start, SOS, triple tap and check-in call refuse without a userId.
     */
    public void setUserId(String userId) {
        MiridexSDKConfig cfg = MiridexSDKConfig.get();

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
        } else if (userId == null || "".equals(userId))

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_USERID);
        else {
            cfg.setUserId(userId);
            cfg.save();
        }
    }

    /**
     * Returns null and publishes INVALID_SDK_CONFIGURATION when no config is loaded; the
     * diagnostics builders call it, so they can publish that error too.
     */
    public String getUserId() {
        MiridexSDKConfig cfg = MiridexSDKConfig.get();

        if (cfg == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return null;
        }

        return cfg.getUserId();
    }

    /**
     * Accepts one or more ASCII letters only: Fleet passes, while fleet-1 or an empty string is
     * refused with INVALID_SDK_CONFIGURATION and leaves the old context. An accepted value goes
     * into both the field and the emergency props.
     */
    public void setContext(String context) {

        if (context == null || !context.matches("[a-zA-Z]+")) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            Log.e(TAG, "Invalid context provided to setContext API " + context);
            return;
        } else {
            this.context = context;
        }

        emergencyEventProps.put("context", context);
    }

    public void clearContext() {
        Log.e(TAG, "Use of private APIs is prohibited.");
    }

    public String getInstallationHash() {
        Log.e(TAG, "Use of private APIs is prohibited.");
        return null;
    }

    /**
     * Starts the SDK in smart car mode, with automatic car mode entry and exit.
     *
     * @return true when started, false otherwise.
     */
    public boolean start() {
        // Starts smart car mode: the start check runs, started is set, and the session begins only
        // when the first location arrives. Automatic entry and exit are switched on first and off
        // again on each refusal. A manualTripEnd left from an earlier stop is cleared so the next
        // trip end is not tagged.
        manualTripEnd = false;

        final Context appCtx = SdkManager.getInstance().context;

        MiridexLogger.logVerbose(TAG, "Start smart car mode --> Enable automatic car mode entry and exit.");
        RequestFlags.startRequests();
        AnalysisController.getInstance().setAutomaticCarModeExitEnabled(true);
        AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(true);

        if (appCtx == null) {
            AnalysisController.getInstance().setAutomaticCarModeExitEnabled(false);
            AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(false);

            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return false;
        }

        // Halt start on crucial failure
        if (canStartCarMode(true)) {
            AnalysisController.getInstance().setAutomaticCarModeExitEnabled(false);
            AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(false);
            return false;
        }

        started = true;

        // The car mode session starts once a first location arrives
        CompositeDisposable locationSub = new CompositeDisposable();
        // The handler clears its own container on the first location, so later locations do not
        // start the session again.
        locationSub.add(
                LocationSensor.getInstance().getLocationStream()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .doOnError(error -> MiridexLogger.logError(TAG, "Smart car mode start failed to get location " + error))
                        .subscribe(location -> startSmartCarModeWithLocation(locationSub, location))
        );

        // This location request with reason Other is released again in
        // startSmartCarModeWithLocation.
        LocationSensor.getInstance().requestLocation(LocationSensor.LocationReason.Other);

        return true;
    }

    /**
     * Releases the location request, disposes the one-shot subscription and starts a persistent
     * session; the throws clause matches the RxJava Consumer signature.
     */
    private void startSmartCarModeWithLocation(CompositeDisposable locationSub, Location location) throws Exception {
        MiridexLogger.logVerbose(TAG, "Starting MiridexSDK in smart car mode with location " + location);

        LocationSensor.getInstance().releaseLocation(LocationSensor.LocationReason.Other);
        locationSub.clear();

        startCarModeSession(true);
    }

    /**
     * Adds the foreground reason and makes sure both the background service and sync are running.
     * The service flag is checked again under the service's lock and set before the intent is
     * sent, so two callers racing here start the service once.
     */
    public void startForegroundService(ActivityState.ForegroundStartReason reason) {
        Context appCtx = SdkManager.getInstance().context;
        ActivityState.getInstance().addForegroundStartReason(reason);

        // Sync counts as running while SyncHandler holds subscriptions.
        boolean syncRunning = SyncHandler.getInstance().syncSubscriptions.size() > 0;
        boolean isRunning = PlatformSDKBackgroundService.foregroundRunning;

        String logMsg = null;

        if (!syncRunning || !isRunning) {
            if (!isRunning) {
                logMsg = "Start Foreground service: " + reason;

                synchronized (PlatformSDKBackgroundService.stateLock) {
                    if (PlatformSDKBackgroundService.foregroundRunning) {
                        MiridexLogger.logVerbose("PlatformSDKBackgroundService", "Foreground service is already running, will not init again");
                    } else {

                        PlatformSDKBackgroundService.foregroundRunning = true;

                        Intent intent = new Intent(appCtx, PlatformSDKBackgroundService.class);
                        intent.setAction("com.miridex.sfarasdk.action.INIT");

                        ContextCompat.startForegroundService(appCtx, intent);
                    }
                }
            }

            // Sync is started independently of the service, so with the service running but no
            // sync only sync is started.
            if (!syncRunning) {
                logMsg = "Start Foreground service and sync: " + reason;
                SyncHandler.getInstance().startSync();
            }

            MiridexLogger.logVerbose(TAG, logMsg);
        } else {
            MiridexLogger.logVerbose(TAG, "Foreground and sync already active");
        }
    }

    /**
     * Starts manual car mode. After canStartCarMode passes it marks the SDK started in manual
     * mode, enables requests with automatic entry and exit off, asks for a location, and continues
     * in enterManualCarMode once the last known location is delivered.
     */
    public final boolean beginManualCarMode(Boolean persistent) {
        Context appCtx = SdkManager.getInstance().context;

        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return false;
        }

        if (canStartCarMode(false)) {
            return false;
        }

        smartCarMode = false;
        started = true;

        MiridexLogger.logVerbose(TAG, "Start manual car mode --> Disable automatic car mode entry and exit.");

        RequestFlags.startRequests();
        AnalysisController.getInstance().setAutomaticCarModeExitEnabled(false);
        AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(false);

        LocationSensor.getInstance().requestLocation(LocationSensor.LocationReason.Other);
        // enterManualCarMode does not use the location it receives; its arrival only triggers the
        // session start.
        LocationProvider.LocationListener2 callback = location -> enterManualCarMode(persistent, location);
        LocationSensor.getInstance().locationUpdater.requestLastLocation(callback);
        return true;
    }

    private void enterManualCarMode(Boolean persistent, Location location) {

        // Sets the manual car mode request bit and clears the manual car exit bit, keeping the
        // other bits. Example: a value holding the exit bit plus others keeps the others, loses
        // exit and gains car mode.
        int mergedRequest = RequestFlags.carModeRequest;
        mergedRequest &= ~SDK_REQUESTS.SDK_REQUESTS_MANUAL_CAREXIT.swigValue();
        mergedRequest |= SDK_REQUESTS.SDK_REQUESTS_MANUAL_CARMODE.swigValue();

        RequestFlags.carModeRequest = mergedRequest;

        ActRecognitionManager.getInstance().restartRecognition();

        ActivityState.getInstance().setSensorsEnabled(true);

        // persistent decides whether startCarModeSession keeps a foreground service for manual car
        // mode.
        startCarModeSession(persistent.booleanValue());
    }

    /**
     * Set by stop() on a real smart car mode stop and consumed by buildEvent on the next TRIP_END;
     * start() resets it.
     */
    public boolean manualTripEnd = false;

    /**
     * Pre-start check for car mode.
     *
     * @return true when car mode must not be started
     */
    public final boolean canStartCarMode(boolean isSmartCarMode) {

        if (shuttingDown) {
            MiridexLogger.logError(TAG, "Miridex Mobile SDK is shutting down - cannot start car mode.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
            return true;
        }

        if (dbWriteSubscriptions == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return true;
        }

        final Config licenseConfig = Config.get();

        if (licenseConfig == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return false;
        }

        // Smart car mode needs the SMART_CAR_MODE feature; the manual path checks no feature here.
        boolean smartCarModeAllowed = licenseConfig.hasFeature(Feature$Flags.SMART_CAR_MODE);

        if (isSmartCarMode && !smartCarModeAllowed) {
            MiridexLogger.logVerbose(TAG, "Smart car mode license missing, returning");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return true;
        }

        MiridexSDKConfig sdkConfig = MiridexSDKConfig.get();

        if (sdkConfig == null) {
            MiridexLogger.logError(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return true;
        }

        if (sdkConfig.getUserId() == null || "".equals(sdkConfig.getUserId())) {
            MiridexLogger.logError(TAG, "Missing userId, did you forget to call setUserId?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_USERID);
            return true;
        }

        // A second start while started returns true without publishing an error.
        if (isStarted()) {
            MiridexLogger.logError(TAG, "MiridexSDK has already been started, returning.");
            return true;
        }

        MiridexLogger.logVerbose(TAG, "MiridexSDK passes failsPreStartCheck");

        // canStartCarMode runs the check only while none has been done; a failure publishes
        // INCOMPATIBLE_DEVICE on top of the error from checkDeviceCompatibility.
        if (!deviceCompatibilityChecked && !checkDeviceCompatibility()) {
            MiridexLogger.logError(TAG, "Device compatibility check fails, incompatible device.");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INCOMPATIBLE_DEVICE);
            return true;
        }

        // Double-checked creation of the permission constants, with the inner test under
        // PermissionConstants.lock.
        if (PermissionConstants.instance == null) {
            synchronized (PermissionConstants.lock) {
                if (PermissionConstants.instance == null) {
                    PermissionConstants.instance = new PermissionConstants();
                }
            }
        }

        // On Android 10 (Q) and later the activity permission list is used instead of the location
        // list.
        String[] permissions = PermissionConstants.locationPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = PermissionConstants.activityPermissions;
        }

        boolean hasPermissions = true;
        final Context appCtx = SdkManager.getInstance().context;

        // Stops at the first denied permission and publishes one error:
        // MOTION_ACTIVITY_PERMISSION_NOT_GRANTED for ACTIVITY_RECOGNITION on Q or later,
        // LOCATION_PERMISSION_NOT_GRANTED otherwise.
        for (String p : permissions) {
            int res = ContextCompat.checkSelfPermission(appCtx, p);
            if (res != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && p.equals(Manifest.permission.ACTIVITY_RECOGNITION)) {
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.MOTION_ACTIVITY_PERMISSION_NOT_GRANTED);
                } else {
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
                }
                break;
            }
        }

        // Missing permissions are reported but do not stop the start
        if (!hasPermissions) {
            MiridexLogger.logVerbose(TAG, "Invalid permissions.");
        }

        MiridexLogger.logVerbose(TAG, "failsPreStartCheck -> false - looking good, setting sSmartCarMode to: " + isSmartCarMode);

        // Side effect: the caller's mode is stored here, before startCarModeSession reads it.
        smartCarMode = isSmartCarMode;

        return false;
    }

    // The persistent flag keeps the foreground service running in manual car mode
    public final void startCarModeSession(boolean persistent) {
        // Begins a session for the mode chosen by canStartCarMode. It resets pending writes, the
        // active trip and the sensor buffer, persists state 1 or 2, registers sensor and
        // foreground reasons, starts TripSDK, chooses between cloud and manual MOT, and notifies
        // delegates on the main thread.
        Context appCtx = SdkManager.getInstance().context;

        synchronized (stateLock) {
            // A non-empty container holds writes left by an earlier session; disposing them and
            // starting a fresh container keeps them out of the new one.
            if (dbWriteSubscriptions.size() > 0) {
                MiridexLogger.logVerbose(TAG, "Integrating app is calling start again, clearing subscriptions");
                dbWriteSubscriptions.clear();
                dbWriteSubscriptions = new CompositeDisposable();
            }
        }

        ((SensorHub) SdkManager.getInstance().getSensorProvider()).resetUpdateTime();
        synchronized (stateLock) {
            activeTrip = null;
        }

        // Same lock order as processTripEvent: stateLock, then sensorBuffer, then its samples
        // list; keeping one order avoids lock-order deadlocks with the code that fills the buffer.
        synchronized (stateLock) {
            synchronized (sensorBuffer) {
                synchronized (sensorBuffer.samples) {
                    sensorBuffer.samples.clear();
                }
            }
        }

        // Smart car mode starts the foreground service here; manual car mode does so only when
        // persistent.
        if (smartCarMode) {
            SdkStateStore.saveSdkState(1);
            MiridexLogger.logVerbose(TAG, "Saving SDK state as smart car mode to prefs");
            startForegroundService(ActivityState.ForegroundStartReason.SmartCarMode);

            ActivityState.getInstance().addSensorStartReason(ActivityState.SensorStartReason.SmartCarMode);
        } else {
            SdkStateStore.saveSdkState(2);
            MiridexLogger.logVerbose(TAG, "Saving SDK state as manual car mode to prefs");
            ActivityState.getInstance().addSensorStartReason(ActivityState.SensorStartReason.ManualCarMode);

            if (persistent) {
                startForegroundService(ActivityState.ForegroundStartReason.PersistentManualCarMode);
            }
        }

        // Foreground enabled starts false for each session; isVehicleIdentified reports this flag.
        ActivityState.getInstance().setForegroundEnabled(false);

        MiridexLogger.logVerbose(TAG, "Starting Trip SDK in mode: " + this.smartCarMode);
        TripSDK.getInstance().start(appCtx, this.smartCarMode);

        boolean simulating = AnalysisController.getInstance().isSimulating();

        Config licenseConfig = Config.get(appCtx);

        // Cloud MOT is used only for a real smart car mode with the CLOUD_MOT feature; simulations
        // and manual car mode set the MOT request to 0.
        if (smartCarMode && !simulating && licenseConfig.hasFeature(Feature$Flags.CLOUD_MOT)) {

            MiridexLogger.logVerbose(TAG, "Enabling Cloud MOT and SAL MOT request flag");

            RequestFlags.motRequest = SDK_REQUESTS.SDK_REQUESTS_MOT_ENABLED.swigValue();

            MotResolver.getInstance().start();

        } else {

            MiridexLogger.logVerbose(TAG, "Cloud MOT disabled, not setting SAL MOT request flag.");

            RequestFlags.motRequest = 0;

            // Without cloud MOT the trip is taken as a manual car trip
            MotResolver motResolver = MotResolver.getInstance();
            MiridexLogger.logVerbose("g", "MOTResolver switching to manual MOT");
            (motResolver.currentMot = MOT.from(MOT.Type.Car, MOT.Origin.Manual)).setTimestamp(System.currentTimeMillis());
        }

        // Same rule as startSensorDataCollector: sensor upload needs both SENSOR_UPLOAD and
        // EVENT_BUFFERING.
        sensorUploadEnabled = (licenseConfig.hasFeature(Feature$Flags.SENSOR_UPLOAD)
                && licenseConfig.hasFeature(Feature$Flags.EVENT_BUFFERING));

        // Analysis is started here only for manual car mode outside a simulation.
        if (!smartCarMode && !simulating) {
            MiridexLogger.logVerbose(TAG, "Starting sensor monitoring.");
            AnalysisController.getInstance().startAnalysis();
        }

        mainHandler.post(() -> {
            notifySdkStarted();
        });
    }

    public boolean triggerManualEvent(SDKEvent.EventTypes type, HashMap<String, String> metaData) {
        Log.e(TAG, "Use of private APIs is prohibited.");
        return false;
    }

    private void notifySdkStarted() {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKStarted();
        }
    }

    /**
     * Returns true if smart car mode is enabled, false otherwise.
     *
     * @return true if smart car mode is enabled
     */
    public boolean isInSmartCarMode() {
        return smartCarMode;
    }

    /**
     * Returns true if smart car mode is not enabled.
     *
     * @return true if not in smart car mode
     */
    public boolean isInManualCarMode() {
        return !smartCarMode;
    }

    @Deprecated
    public boolean isSensorMonitoringActive() {
        AnalysisController analysisController = AnalysisController.getInstance();
        boolean running;
        synchronized (analysisController) {
            running = analysisController.running;
        }
        return running;
    }

    /**
     * Reports ActivityState.sensorsEnabled, which updateTripleTap and enterManualCarMode switch on
     * for high-rate GPS.
     */
    public boolean isHighPrecisionGPS() {
        ActivityState stateManager = ActivityState.getInstance();
        boolean sensorsEnabled;
        synchronized (stateManager) {
            sensorsEnabled = stateManager.sensorsEnabled;
        }
        return sensorsEnabled;
    }

    @Override
    public void addPushDeviceToken(String deviceToken) {

        // Keeps the token in memory and in preferences; apply writes the preference
        // asynchronously.
        final Context appCtx = SdkManager.getInstance().context;

        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        pushDeviceToken = deviceToken;

        SharedPreferences settings = SdkUtils.getPreferences(appCtx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pushDeviceToken", deviceToken);
        editor.apply();
    }

    @Override
    public void removePushDeviceToken(String deviceToken) {

        final Context appCtx = SdkManager.getInstance().context;

        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return;
        }

        // The deviceToken argument is not stored; the current userId, or an empty string without
        // one, is saved under deRegisterPushDeviceTokenFor for the deRegisterPushToken sync task
        // queued below.
        String currentUserId = getUserId();

        SharedPreferences settings = SdkUtils.getPreferences(appCtx);
        SharedPreferences.Editor editor = settings.edit();
        if (currentUserId != null) {
            editor.putString("deRegisterPushDeviceTokenFor", currentUserId);
        } else {
            editor.putString("deRegisterPushDeviceTokenFor", "");
        }
        editor.apply();

        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("De-register Push Token", SyncTask.SyncType.deregisterPushToken, null));
    }

    @Override
    public boolean handlePushNotification(Map<String, String> data) {
        // Handles an SDK push message. It needs requestId, timestamp, a non-empty sdkPayload and a
        // matching sdkPayloadSignature, recomputed over those three values joined in order. The
        // payload's actions are then scanned; the first action 1 logs an I-am-alive reply and
        // returns true, and anything else, an exception included, returns false.
        IamAliveLogger logger = new IamAliveLogger();
        String id = getUserId();

        try {
            // Gson turns the string map into a JSON object whose members are the map entries.
            JsonElement payload = new Gson().toJsonTree(data);

            if (payload == null) {
                MiridexLogger.logError("j", "Null push payload passed to Miridex Mobile SDK in push msg");
                return false;
            }

            JsonObject payloadObj = payload.getAsJsonObject();
            if (payloadObj == null) {
                MiridexLogger.logError("j", "Null JSON payload in push msg");
                return false;
            }

            JsonElement requestId = payloadObj.get("requestId");
            if (requestId == null) {
                return false;
            }

            String requestIdPayload = requestId.getAsString();

            JsonElement timestamp = payloadObj.get("timestamp");
            if (timestamp == null) {
                return false;
            }

            String timestampPayload = timestamp.getAsString();

            JsonPrimitive sdkPayloadPrimitive = payloadObj.getAsJsonPrimitive("sdkPayload");
            String sdkPayload = null;
            if (sdkPayloadPrimitive != null) {
                sdkPayload = sdkPayloadPrimitive.getAsString();
            }

            if (sdkPayload == null || "".equals(sdkPayload)) {
                MiridexLogger.logError("j", "Invalid payload in push msg");
                return false;
            }

            JsonPrimitive sdkSignaturePayloadPrimitive = payloadObj.getAsJsonPrimitive("sdkPayloadSignature");
            String sdkSignaturePayload = null;
            if (sdkSignaturePayloadPrimitive != null) {
                sdkSignaturePayload = sdkSignaturePayloadPrimitive.getAsString();
            }

            if (sdkSignaturePayload == null || "".equals(sdkSignaturePayload)) {
                MiridexLogger.logError("j", "Invalid payload signature in push msg");
                return false;
            }

            // Example: requestId r1, timestamp 100 and payload {x} are signed as the single string
            // r1100{x}.
            String sdkSignaturePayloadCheck = SdkUtils.sign("SDK_SIGNING_SECRET_PLACEHOLDER", requestIdPayload + timestampPayload + sdkPayload);

            if (!sdkSignaturePayloadCheck.equals(sdkSignaturePayload)) {
                MiridexLogger.logError("j", "Invalid payload signature in push msg");
                return false;
            }

            JsonObject sdkPayloadObj = JsonParser.parseString(sdkPayload).getAsJsonObject();

            if (sdkPayloadObj == null) {
                MiridexLogger.logError("j", "Null sdk payload in the push msg");
                return false;
            }

            // A payload without an actions array throws and ends in the catch below.
            JsonArray actions = sdkPayloadObj.get("actions").getAsJsonArray();
            for (JsonElement action : actions) {
                MiridexLogger.logVerbose("j", "Push message action: " + action);

                JsonElement actionObj = ((JsonObject) action).get("action");

                // Action 1 is the I-am-alive request
                if (actionObj.getAsInt() == 1) {
                    // Returns on the first matching action, so later actions in the array are not
                    // looked at.
                    logger.logIamAlive(requestIdPayload, id);
                    return true;
                }
                MiridexLogger.logVerbose("j", "Unknown action: " + actionObj.getAsInt());
            }
            return false;

        } catch (Exception e) {
            MiridexLogger.logError("j", "Cannot process push msg payload " + SdkUtils.getStackTrace(e));
        }

        return false;
    }

    /**
     * Callback passed to AuthTokenHandler.getToken; neither interface is called from this class,
     * which only stores and returns the handler.
     */
    public interface AuthTokenCallback {
        void onSuccess(String token);

        void onError(String error);
    }

    public interface AuthTokenHandler {
        void getToken(AuthTokenCallback callback);
    }

    /**
     * Creates the check-in countdown on the main looper. Ticks report milliseconds left to every
     * delegate; at the end the timer clears itself, drops its foreground reason, logs completion,
     * starts the check-in call through the delegate given at enable time, and tells every delegate
     * the timer is off.
     */
    private void startCheckInCallTimer(long timeInSeconds, MiridexSDKDelegate delegate) {
        (checkInCallTimer = new CountDownTimer(timeInSeconds * 1000L, 1000L) {
            // A TimeoutException marks the call as timed out, calls triggerSOSEvent, which repeats
            // its own userId and license checks, and publishes CHECK_IN_CALL_CALLBACK_TIMEOUT;
            // other errors publish PROCESSING_ERROR.
            private void handleCheckInCallError(CheckInManager checkInCall, Throwable error) throws Exception {
                if (error instanceof TimeoutException) {
                    checkInCall.timedOut = true;
                    MiridexSDK.this.triggerSOSEvent();
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.CHECK_IN_CALL_CALLBACK_TIMEOUT);
                } else {
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
                }
            }

            @Override
            public void onFinish() {
                synchronized (MiridexSDK.stateLock) {
                    MiridexSDK.this.checkInCallTimer = null;
                }
                ActivityState.getInstance().removeForegroundStartReason(ActivityState.ForegroundStartReason.CheckInCallTimer);

                JsonObject object = new JsonObject();
                LogBookEvent.Source source = LogBookEvent.Source.MiridexMobileSDK;
                LogBookEvent.Category subject = LogBookEvent.Category.CheckInCallTimerCompleted;
                LogBookEvent.Severity status = LogBookEvent.Severity.Success;
                long currentTimeMillis = System.currentTimeMillis();
                String userId = MiridexSDK.this.getUserId();
                DiagnosticsEvent diagnosticsEvent = new DiagnosticsEvent(subject);
                diagnosticsEvent.source = source;
                if (status == null || status == LogBookEvent.Severity.Unknown) {
                    throw new IllegalArgumentException("Invalid value for Diagnostics event status: " + status);
                }
                diagnosticsEvent.type = status;
                diagnosticsEvent.payload = object;
                if (userId != null) {
                    diagnosticsEvent.userId = userId;
                }
                diagnosticsEvent.timestamp = currentTimeMillis;
                diagnosticsEvent.publish();

                // The check-in call has to be answered within 60 seconds, otherwise an SOS event is triggered
                CompositeDisposable disposable = new CompositeDisposable();
                CheckInManager checkInCall = new CheckInManager();
                // The call runs on new threads; success or error clears the container, disposing
                // the subscription.
                disposable.add(checkInCall.checkIn(mainHandler, MiridexSDK.this.getUserId(), delegate)
                        .timeout(60L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .doOnError(e -> handleCheckInCallError(checkInCall, e))
                        .subscribe(disposable::clear, e -> {
                            MiridexLogger.logError(TAG, "ERROR: " + e);
                            disposable.clear();
                        }));
                // Delegates learn the timer is off right after the call starts, not after it is
                // answered.
                for (MiridexSDKDelegate d : new ArrayList<>(delegates)) {
                    d.onCheckInCallTimerChanged(0L, false);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                for (MiridexSDKDelegate d : new ArrayList<>(delegates)) {
                    d.onCheckInCallTimerChanged(millisUntilFinished, true);
                }
            }
        }).start();
    }

    public Trip getActiveTrip() {
        return activeTrip;
    }

    public AuthTokenHandler getAuthTokenHandler() {
        return authTokenHandler;
    }

    public String getPushDeviceToken() {
        return pushDeviceToken;
    }

    /**
     * True after a failed compatibility check; false before any check and after a pass.
     */
    public boolean hasMissingSensors() {
        return missingSensorNames != null;
    }

    /**
     * Same source as carModeActivated: whether TripSDK received a car mode start.
     */
    public boolean isCarModeActive() {
        return TripSDK.getInstance().carModeStartReceived();
    }

    public boolean isLatestLocationEnabled() {
        synchronized (stateLock) {
            return latestLocationEnabled;
        }
    }

    @Deprecated
    public boolean vehicleIdentified() {
        ActivityState stateManager = ActivityState.getInstance();
        boolean identified;
        synchronized (stateManager) {
            identified = stateManager.foregroundEnabled;
        }
        return identified;
    }

    /**
     * Replays recorded sensor data from stream through a new SimulationRunner. It enables SAL
     * logging, forces smartCarMode off while turning automatic entry and exit on, and starts a
     * non-persistent session without any start check; on finish stop() takes its simulation branch
     * before the caller's listener runs.
     */
    public void runSimulation(SimulationManager.SimulationListener simulationListener, InputStream stream) {
        AnalysisController analysisController = AnalysisController.getInstance();
        analysisController.simulator = new SimulationRunner();
        SdkManager.getInstance().config.enableSALLoggingIfNeeded();
        SensorUtils.configureSalLogging();
        SimulationRunner simulator = analysisController.simulator;
        smartCarMode = false;
        MiridexLogger.logVerbose(TAG, "SD-4457 - Start simulation --> Enable automatic car mode entry and exit.");
        RequestFlags.startRequests();
        AnalysisController.getInstance().setAutomaticCarModeExitEnabled(true);
        AnalysisController.getInstance().setAutomaticCarModeEntryEnabled(true);
        startCarModeSession(false);
        SimulationManager.SimulationListener listener = () -> onSimulationFinished(simulationListener);
        new SimulationTask(simulator, listener, stream, 0).execute();
    }

    public void setLoggingEnabled(boolean enabled) {
        synchronized (stateLock) {
            loggingEnabled = enabled;
        }
    }

    public void setMetaDataProvider(MetaDataProvider provider) {
        metaDataProvider = provider;
    }

    public final void switchToNoGyroMode() {
        Log.e(TAG, "Use of private APIs is prohibited.");
    }

    public final void switchToNormalSensorSetup() {
        Log.e(TAG, "Use of private APIs is prohibited.");
    }

    /**
     * A null event returns false and acknowledging a USER_ACKNOWLEDGEMENT throws; other events go
     * to sendAcknowledgement by uuid.
     */
    public boolean acknowledge(SDKEvent event, SDKEvent.AcknowledgementType type, HashMap<String, String> metaData) {
        if (event == null) {
            return false;
        }
        if (event.getType() == SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT) {
            throw new IllegalArgumentException("User acknowledgement events cannot be acknowledged.");
        }
        return sendAcknowledgement(event.getUuid(), type, metaData);
    }

    public boolean acknowledge(String uuid, SDKEvent.AcknowledgementType type, HashMap<String, String> metaData) {
        return sendAcknowledgement(uuid, type, metaData);
    }

    /**
     * Passes the active trip's uuid, or null outside a trip, to the writer.
     */
    public void writeToLogBook(LogBookWriter writerBuilder) {
        if (activeTrip != null) {
            writerBuilder.write(activeTrip.getUuid());
        } else {
            writerBuilder.write(null);
        }
    }

    /**
     * Delegates get the live activeTripInfo view, so they read the trip's MOT at call time.
     */
    private void notifyMotChanged(List<MiridexSDKDelegate> list) {
        for (MiridexSDKDelegate delegate : list) {
            delegate.onMotChanged(activeTripInfo);
        }
    }

    private void notifySdkConfigured() {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKConfigured();
        }
    }

    /**
     * The outer loop is over delegates: each delegate receives the whole batch in order before the
     * next one, and SPEED_UPDATE events also produce carModeCurrentSpeed.
     */
    private void dispatchSdkEventsToDelegates(List<SDKEvent> events) {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            for (SDKEvent event : events) {
                delegate.onSDKEvent(event);
                if (event.getType() == SDKEvent.EventTypes.SPEED_UPDATE) {
                    delegate.carModeCurrentSpeed(event.getSpeed());
                }
            }
        }
    }

    /**
     * Runs on the main thread through observeOn but still posts, so the batch reaches delegates on
     * a later turn of the main loop.
     */
    private void dispatchSdkEvents(List<SDKEvent> events) throws Exception {
        mainHandler.post(() -> dispatchSdkEventsToDelegates(events));
    }

    /**
     * Builds and writes one tripless row per event under stateLock; each completed write runs
     * onTriplessEventStored, and a failed write is only logged.
     */
    public final void storeTriplessEvents(List<SDKEvent> events) {
        synchronized (stateLock) {
            for (SDKEvent event : events) {
                TriplessEvent triplessEvent = buildTriplessEvent(event);
                dbWriteSubscriptions.add(sharedDataSource.addTriplessEvent(triplessEvent)
                        .subscribe(() -> onTriplessEventStored(event),
                                e -> MiridexLogger.logVerbose(TAG,
                                        "Failed to write tripless event to db: " + event.toString() + " --> " + e.toString())));
            }
        }
    }

    /**
     * Converts each log book event to a LogBookEntry and writes it, then queues one events sync
     * for the whole batch. A missing speed is stored as -1.
     */
    public final void writeLogBookEntries(List<LogBookEvent> logEntries) {
        for (LogBookEvent logEvent : logEntries) {
            LogBookEntry entry = new LogBookEntry();
            entry.uuid = logEvent.getUuid();
            if (logEvent.getTripUuid() != null) {
                entry.tripId = logEvent.getTripUuid();
            }
            entry.source = logEvent.getSource();
            entry.type = logEvent.getType();
            entry.category = logEvent.getCategory();
            entry.revision = logEvent.getCreated();
            // Without a userId the entry is owned as buildEvent owns events: the configured user,
            // else the installation id.
            if (logEvent.getUserId() != null) {
                entry.userId = logEvent.getUserId();
            } else {
                String userId = MiridexSDKConfig.get().getUserId();
                entry.userId = userId != null ? userId : SdkUtils.installationId;
            }
            entry.timestamp = logEvent.getTimestamp();
            entry.timezone = Calendar.getInstance().getTimeZone().getID();
            entry.latitude = logEvent.getLatitude();
            entry.longitude = logEvent.getLongitude();
            entry.altitude = logEvent.getAltitude();
            entry.bearing = logEvent.getBearing();
            entry.horizontalAccuracy = logEvent.getHorizontalAccuracy();
            entry.verticalAccuracy = logEvent.getVerticalAccuracy();
            if (logEvent.getSpeed() != null) {
                entry.speed = logEvent.getSpeed();
            } else {
                entry.speed = -1.0;
            }
            if (logEvent.getPayload() != null) {
                entry.metaData = logEvent.getPayload();
            }
            MiridexLogger.logVerbose(TAG, "Adding entry to logBook");
            sharedDataSource.addLogBookEntry(entry);
            dbWriteSubscriptions.add(sharedDataSource.addLogBookEntry(entry)
                    .subscribe(() -> MiridexLogger.logVerbose(TAG, "LogBook Entry stored successfully"),
                            e -> MiridexLogger.logVerbose(TAG, "LogBook Write Error: " + e)));
        }
        // One sync task per batch, queued without waiting for the writes to finish.
        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("New LogBook Entries", SyncTask.SyncType.events, null));
    }

    /**
     * Stores one event of the active trip; outside a trip buildEvent returns null and the event is
     * dropped with a log line. A CRASH_DECISION takes the oldest waiting collector and binds this
     * event to it, and a MOT event updates the trip before the write.
     */
    public final void storeTripEvent(SDKEvent event) {
        Event dbEvent = buildEvent(event);
        if (dbEvent == null) {
            MiridexLogger.logVerbose(TAG, "Cannot create db event from SDKEvent\n" + event.toString());
            return;
        }
        if (event.getType() == SDKEvent.EventTypes.CRASH_DECISION) {
            // With sensor upload on, a crash decision with no queued collector throws; inside the
            // processSdkEvents subscription this ends that stream.
            if (sensorUploadEnabled && sensorCollectorQueue.isEmpty()) {
                throw new RuntimeException("No sensor data collector for crash decision: " + event.toString());
            }
            try {
                // take blocks until a collector is queued; an interruption is only logged and the
                // event is still written without a collector.
                CrashSensorCollector collector = sensorCollectorQueue.take();
                collector.event = dbEvent;
                MiridexLogger.logVerbose("a", "Setting event for sensor data collector + " + collector + " with uuid: " + dbEvent.getUuid());
            } catch (InterruptedException e) {
                MiridexLogger.logError(TAG, "Error handling sensor collector " + e);
            }
        }
        if (event.getType() == SDKEvent.EventTypes.MOT) {
            updateTripMot(event.getMot());
        }
        // After the row is written, onEventStored queues a priority sync where needed and notifies
        // delegates.
        dbWriteSubscriptions.add(sharedDataSource.addEvent(dbEvent)
                .subscribe(() -> onEventStored(event),
                        e -> MiridexLogger.logVerbose(TAG, "Failed to write event to db: " + event.toString() + " --> " + e.toString())));
    }

    /**
     * Creates a USER_ACKNOWLEDGEMENT event related to uuid. It needs a context plus the
     * USER_ACKNOWLEDGEMENT feature and event type, and a uuid found among trip or tripless events;
     * an unknown uuid returns false. The event is completed with the last location and emitted
     * asynchronously.
     */
    public final boolean sendAcknowledgement(String uuid, SDKEvent.AcknowledgementType type, HashMap<String, String> metaData) {
        Context appCtx = SdkManager.getInstance().context;
        if (appCtx == null) {
            Log.e(TAG, "Missing SDK configuration, did you forget to call initWithConfig?");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);
            return true;
        }
        Config config = Config.get(appCtx);
        if (!config.hasFeature(Feature$Flags.USER_ACKNOWLEDGEMENT)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return true;
        }
        SDKEvent.EventTypes acknowledgementType = SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT;
        if (!config.isEventTypeEnabled(acknowledgementType)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return true;
        }
        if (sharedDataSource.getEvent(uuid) == null && sharedDataSource.getTriplessEvent(uuid) == null) {
            MiridexLogger.logError(TAG, "Invalid uuid in user acknowledgement event: " + uuid);
            return false;
        }
        SDKEventImpl acknowledgement = new SDKEventImpl(acknowledgementType);
        acknowledgement.eventRelationId = uuid;
        if (acknowledgement.eventType != acknowledgementType) {
            throw new IllegalArgumentException("userAcknowledgement attribute is applicable only to USER_ACKNOWLEDGEMENT event.");
        }
        acknowledgement.acknowledgement = type;
        if (metaData != null) {
            acknowledgement.metaData = metaData;
        }
        // Emitted through SensorEventProducer, so storage and delegate dispatch handle it like a
        // detected event.
        LocationProvider.LocationListener2 callback = location -> publishEventWithLocation(acknowledgement, location);
        LocationSensor.getInstance().locationUpdater.requestLastLocation(callback);
        return true;
    }

    /**
     * Priority types go to the priority sync queue; delegates are then told on the main thread.
     */
    private void onTriplessEventStored(SDKEvent event) throws Exception {
        if (priorityEventTypes.contains(event.getType())) {
            SyncQueues.getInstance().enqueuePriority("Tripless priority event detected (" + event.getType() + ")");
        }
        mainHandler.post(() -> notifyEventSaved(event));
    }

    /**
     * Stamps the event with the current time and, when available, the location; speed is -1 when
     * the location is missing or has no speed, and vertical accuracy is set only on API 26 and
     * later.
     */
    private void publishEventWithLocation(SDKEvent event, Location location) {
        event.setTimestamp(System.currentTimeMillis());
        if (location != null) {
            event.setLatitude(location.getLatitude());
            event.setLongitude(location.getLongitude());
            event.setBearing(location.getBearing());
            event.setAltitude(location.getAltitude());
            event.setHorizontalAccuracy(location.getAccuracy());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                event.setVerticalAccuracy(location.getVerticalAccuracyMeters());
            }
            if (location.hasSpeed()) {
                event.setSpeed(location.getSpeed());
            } else {
                event.setSpeed(-1.0);
            }
        } else {
            event.setSpeed(-1.0);
        }
        SensorEventProducer.getInstance().emit(event);
    }

    private void notifyEventSaved(SDKEvent event) {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKEventSaved(event);
        }
    }

    private void notifyTripStopped(List<MiridexSDKDelegate> list) {
        for (MiridexSDKDelegate delegate : list) {
            delegate.onTripStopped(activeTripInfo);
        }
    }

    /**
     * Same as onTriplessEventStored for trip events, with the delegate list copied before the
     * post.
     */
    private void onEventStored(SDKEvent event) throws Exception {
        if (priorityEventTypes.contains(event.getType())) {
            SyncQueues.getInstance().enqueuePriority("Priority event detected (" + event.getType() + ")");
        }
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);
        mainHandler.post(() -> {
            for (MiridexSDKDelegate delegate : copy) {
                delegate.onSDKEventSaved(event);
            }
        });
    }

    /**
     * Second step of trip end: after the trip row update, the trip end event is written and
     * onTripEndStored finishes the trip.
     */
    private void onTripUpdated(TripEvent event) throws Exception {
        synchronized (stateLock) {
            if (activeTrip != null) {
                MiridexLogger.logVerbose(TAG, "Updated trip to db: " + activeTrip.getStartTime() + ", " + activeTrip.getStopTime());
            }
        }
        SDKEvent tripEndEvent = event.getEvent();
        Event dbEvent = buildEvent(tripEndEvent);
        dbWriteSubscriptions.add(sharedDataSource.addEvent(dbEvent)
                .subscribe(() -> onTripEndStored(tripEndEvent),
                        e -> MiridexLogger.logVerbose(TAG,
                                "Failed to write event to db: " + event.getEvent().toString() + " --> " + e.toString())));
    }

    /**
     * Second step of trip start, after the trip row is written: the start event is stored, device
     * status monitoring begins when licensed, and buffered pre-trip events are written to the
     * trip.
     */
    private void onTripStored(TripEvent event) throws Exception {
        Event tripStartEvent = buildEvent(event.getEvent());
        dbWriteSubscriptions.add(sharedDataSource.addEvent(tripStartEvent)
                .subscribe(() -> notifyTripEventSaved(event),
                        e -> MiridexLogger.logVerbose(TAG,
                                "Failed to write event to db: " + event.getEvent().toString() + " --> " + e.toString())));
        // Device status monitoring needs both the DEVICE_STATUS event type and event buffering.
        if (Config.get(SdkManager.getInstance().context).isEventTypeEnabled(SDKEvent.EventTypes.DEVICE_STATUS) && eventBufferingEnabled) {
            // Start observing the device status for the trip
            DeviceStatusMonitor observer = DeviceStatusMonitor.getInstance();
            Context appCtx = SdkManager.getInstance().context;
            // Earlier receivers are unregistered before the five power, screen and battery
            // receivers are registered and tracked, so a new trip does not register them twice.
            observer.unregisterAll();
            // The string power is the value of Context.POWER_SERVICE; the interactive state is
            // seeded from it here.
            PowerManager powerManager = (PowerManager) appCtx.getSystemService("power");
            if (powerManager != null) {
                boolean interactive = powerManager.isInteractive();
                ActivityState stateManager = ActivityState.getInstance();
                synchronized (stateManager) {
                    stateManager.interactive = interactive;
                }
            }
            IntentFilter powerConnectedFilter = new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED");
            appCtx.registerReceiver(DeviceStatusMonitor.powerConnectedReceiver, powerConnectedFilter);
            observer.receivers.add(DeviceStatusMonitor.powerConnectedReceiver);
            IntentFilter powerDisconnectedFilter = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");
            appCtx.registerReceiver(DeviceStatusMonitor.powerDisconnectedReceiver, powerDisconnectedFilter);
            observer.receivers.add(DeviceStatusMonitor.powerDisconnectedReceiver);
            IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
            appCtx.registerReceiver(DeviceStatusMonitor.screenOnReceiver, screenOnFilter);
            observer.receivers.add(DeviceStatusMonitor.screenOnReceiver);
            IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
            appCtx.registerReceiver(DeviceStatusMonitor.screenOffReceiver, screenOffFilter);
            observer.receivers.add(DeviceStatusMonitor.screenOffReceiver);
            IntentFilter batteryLowFilter = new IntentFilter("android.intent.action.BATTERY_LOW");
            appCtx.registerReceiver(DeviceStatusMonitor.batteryLowReceiver, batteryLowFilter);
            observer.receivers.add(DeviceStatusMonitor.batteryLowReceiver);
            // A periodic observer left from an earlier trip is completed and disposed before a new
            // one starts.
            if (observer.periodicObserver != null) {
                MiridexLogger.logVerbose("c", "Stopping device status observer");
                observer.periodicObserver.onComplete();
                MiridexLogger.logVerbose("c", "Clearing device status disposable");
                Disposable disposable = observer.periodicDisposable;
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            MiridexLogger.logVerbose("c", "Starting device status events");
            // One report is sent at once, then the interval observer emits every 60 seconds.
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.PeriodicReport);
            observer.periodicObserver = Observable.interval(60L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation()).subscribeWith(new PeriodicReportObserver(observer));
        }
        MiridexLogger.logVerbose(TAG, "Pre trip start event count: " + preTripEvents.size());
        ArrayList<Event> storedEvents = new ArrayList<>();
        for (SDKEvent preTripEvent : preTripEvents) {
            // Car mode start and end and speed updates are not stored from the pre-trip buffer;
            // MOT events also update the trip before conversion.
            if (preTripEvent.getType() != SDKEvent.EventTypes.CAR_MODE_STARTED
                    && preTripEvent.getType() != SDKEvent.EventTypes.CAR_MODE_ENDED
                    && preTripEvent.getType() != SDKEvent.EventTypes.SPEED_UPDATE) {
                if (preTripEvent.getType() == SDKEvent.EventTypes.MOT) {
                    updateTripMot(preTripEvent.getMot());
                }
                Event dbEvent = buildEvent(preTripEvent);
                if (dbEvent != null) {
                    storedEvents.add(dbEvent);
                }
            }
        }
        // With no eligible pre-trip event the events sync is queued at once; otherwise
        // onPreTripEventsStored queues it after the batch write.
        if (!storedEvents.isEmpty()) {
            dbWriteSubscriptions.add(sharedDataSource.addEvents(storedEvents)
                    .subscribe(() -> onPreTripEventsStored(storedEvents),
                            e -> MiridexLogger.logVerbose(TAG,
                                    "Failed to write pre-events received before trip start to db: " + storedEvents.size() + " --> "
                                            + e.toString())));
        } else {
            SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("Trip started", SyncTask.SyncType.events, null));
        }
    }

    private void notifyTripleTapEnabled() {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onTripleTapEnabled();
        }
    }

    /**
     * Applies a MOT to the active trip. A trip whose MOT origin is Local or Manual keeps it;
     * otherwise type and origin are replaced and delegates notified. A MOT with Manual origin also
     * switches MotResolver to a manual car MOT. A null MOT or no trip does nothing.
     */
    public void updateTripMot(MOT mot) {
        synchronized (stateLock) {
            if (mot != null) {
                Trip trip = activeTrip;
                if (trip != null) {
                    MOT.Origin motOrigin = trip.getMotOrigin();
                    // A local or manual MOT is not overwritten
                    if (MOT.Origin.Local != motOrigin && MOT.Origin.Manual != motOrigin) {
                        MiridexLogger.logVerbose(TAG, "Updating trip mot: " + mot);
                        activeTrip.setMotType(mot.getType());
                        activeTrip.setMotOrigin(mot.getOrigin());
                        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);
                        mainHandler.post(() -> notifyMotChanged(copy));
                    }
                    MOT.Origin origin = MOT.Origin.Manual;
                    if (origin == mot.getOrigin()) {
                        MotResolver motResolver = MotResolver.getInstance();
                        MiridexLogger.logVerbose("g", "MOTResolver switching to manual MOT");
                        (motResolver.currentMot = MOT.from(MOT.Type.Car, origin)).setTimestamp(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Rx callbacks on the computation scheduler; this and the two below re-post to the main looper
     * before delegates are called.
     */
    private void postLicenseUpdate(SDKLicense license) throws Exception {
        mainHandler.post(() -> notifyLicense(license));
    }

    private void postLicenseStatus(License.Status status) throws Exception {
        mainHandler.post(() -> notifyLicenseStatus(status));
    }

    private void postError(SDKError.ErrorTypes error) throws Exception {
        mainHandler.post(() -> notifyError(error));
    }

    /**
     * Runs when the producer signals event processing. With SENSOR_UPLOAD and EVENT_BUFFERING it
     * snapshots the rolling buffer into a new collector, queues it for the next CRASH_DECISION and
     * adds it to the live list so new samples keep flowing into it; otherwise it only updates
     * sensorUploadEnabled.
     */
    private void startSensorDataCollector(Boolean signal) throws Exception {
        MiridexLogger.logVerbose(TAG, "Event processing signal received, starting sensor data collector");
        Config config = Config.get(SdkManager.getInstance().context);
        boolean uploadEnabled;
        if (config.hasFeature(Feature$Flags.SENSOR_UPLOAD) && config.hasFeature(Feature$Flags.EVENT_BUFFERING)) {
            uploadEnabled = true;
        } else {
            uploadEnabled = false;
        }
        sensorUploadEnabled = uploadEnabled;
        if (!uploadEnabled) {
            MiridexLogger.logVerbose(TAG, "Discarding sensor data collector because of feature flags.");
            return;
        }
        ArrayList samples;
        // The copy is taken under the buffer and samples locks so the snapshot is consistent.
        synchronized (sensorBuffer) {
            synchronized (sensorBuffer.samples) {
                samples = new ArrayList<>(sensorBuffer.samples);
            }
        }
        // An empty buffer means no samples arrived since a trip start or session start cleared it;
        // no collector is created.
        if (samples.isEmpty()) {
            MiridexLogger.logError(TAG, "Error processing events - are you triggering a crash outside of an active trip?");
            return;
        }
        // Covered span, used for the log only: first sample sysTime 1000 and last 26000 give
        // 25000.
        long duration = ((RawSensors) samples.get(samples.size() - 1)).getSysTime() - ((RawSensors) samples.get(0)).getSysTime();
        MiridexLogger.logVerbose(TAG, "Sensor buffer snapshot with size: " + samples.size() + " and from time: " + duration);
        CrashSensorCollector collector = new CrashSensorCollector(240000L, samples,
                uuid -> MiridexLogger.logVerbose(TAG, "Sensor collector reported to be done for uuid: " + uuid));
        collector.dataSource = sharedDataSource;
        // put blocks while two collectors already wait, holding up this subscription until a crash
        // decision takes one.
        sensorCollectorQueue.put(collector);
        synchronized (stateLock) {
            sensorCollectors.add(collector);
            MiridexLogger.logVerbose(TAG, "New collector added: " + collector);
        }
    }

    /**
     * Success completion: the caller's handler gets null, then each delegate gets onSDKShutdown,
     * all on the main thread.
     */
    private void notifyShutdownComplete(CompletionHandler completionHandler) {
        completionHandler.onCompletion(null);
        MiridexLogger.logVerbose(TAG, "shutdownSDK() -  completionHandler.onCompletion called");
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKShutdown();
            MiridexLogger.logVerbose(TAG, "shutdownSDK() -  onSDKShutdown delegate called");
        }
    }

    /**
     * Queues the events sync, then notifies delegates for the buffered events and empties the
     * buffer; the copy is taken before clearing so the posted runnable still has the events.
     */
    private void onPreTripEventsStored(List<Event> storedEvents) throws Exception {
        MiridexLogger.logVerbose(TAG, "Stored pre-events received before trip start" + storedEvents.size());
        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("Trip started", SyncTask.SyncType.events, null));
        final List<MiridexSDKDelegate> delegatesCopy = new ArrayList<>(delegates);
        final List<SDKEvent> eventsCopy = new ArrayList<>(preTripEvents);
        preTripEvents.clear();
        mainHandler.post(() -> {
            for (SDKEvent event : eventsCopy) {
                for (MiridexSDKDelegate delegate : delegatesCopy) {
                    delegate.onSDKEventSaved(event);
                }
            }
        });
    }

    /**
     * Stops and clears the collectors under stateLock; processTripEvent schedules it one second
     * after trip end.
     */
    private void cleanupSensorCollectors() {
        synchronized (stateLock) {
            for (CrashSensorCollector collector : sensorCollectors) {
                collector.stop();
            }
            sensorCollectors.clear();
        }
    }

    private void notifyTripStarted(List<MiridexSDKDelegate> list) {
        for (MiridexSDKDelegate delegate : list) {
            delegate.onTripStarted(activeTripInfo);
        }
    }

    private void notifyTripEventSaved(TripEvent event) throws Exception {
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);
        mainHandler.post(() -> {
            for (MiridexSDKDelegate delegate : copy) {
                delegate.onSDKEventSaved(event.getEvent());
            }
        });
    }

    /**
     * Final step of trip end: resets the sensor hub update time, queues location and event syncs,
     * clears activeTrip, tells TripSDK car mode ended, then delegates get the trip end event as
     * saved and onTripCompleted.
     */
    private void onTripEndStored(SDKEvent event) throws Exception {
        ((SensorHub) SdkManager.getInstance().getSensorProvider()).resetUpdateTime();
        SyncQueues.getInstance().locationQueue.enqueue(new SyncTask("Trip End Locations", SyncTask.SyncType.locationEvents, null));
        SyncQueues.getInstance().normalQueue.enqueue(new SyncTask("Trip End", SyncTask.SyncType.events, null));
        synchronized (stateLock) {
            activeTrip = null;
        }
        TripSDK.getInstance().postCarModeEnd();
        final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);
        mainHandler.post(() -> {
            for (MiridexSDKDelegate delegate : copy) {
                delegate.onSDKEventSaved(event);
                delegate.onTripCompleted();
            }
        });
    }

    private void notifyLicense(SDKLicense license) {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onLicense(license);
        }
    }

    private void notifyLicenseStatus(License.Status status) {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.licenseStatusChanged(status);
        }
    }

    private void notifyError(SDKError.ErrorTypes error) {
        for (MiridexSDKDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onSDKError(error);
        }
    }

    /**
     * stop() runs before the caller's listener, so the listener sees the SDK already stopped.
     */
    private void onSimulationFinished(SimulationManager.SimulationListener listener) {
        stop();
        listener.onFinish();
    }

    /**
     * Appends to the rolling buffer, then to each live collector, both under stateLock; a null
     * sample throws and, inside the raw sensor subscription, ends it.
     */
    public final void addSensorSample(RawSensors sensorSample) {
        Objects.requireNonNull(sensorSample, "Null sample found in sensor data buffer");
        synchronized (stateLock) {
            sensorBuffer.addSample(sensorSample);
        }
        synchronized (stateLock) {
            for (CrashSensorCollector collector : sensorCollectors) {
                collector.addSample(sensorSample);
            }
        }
    }

    /**
     * Routes a batch of detector events. Flags refresh first and training mode drops the batch.
     * Location updates become tripless rows while latest location has subscriptions. Without a
     * trip, immediate types are stored as tripless and the rest buffered; with a trip and
     * buffering, events are stored as trip events, skipping speed updates and car mode start and
     * end unless their severity is -2.
     */
    public final void processSdkEvents(List<SDKEvent> events) {
        Config config = Config.get();
        eventBufferingEnabled = config.hasFeature(Feature$Flags.EVENT_BUFFERING);
        eventMetadataEnabled = config.hasFeature(Feature$Flags.EVENT_METADATA);
        if (isTripleTapTrainingModeEnabled) {
            return;
        }
        if (LatestLocationManager.getInstance().hasActiveSubscriptions()) {
            // Location updates are copied before storing; the originals continue down the trip
            // path below.
            ArrayList<SDKEvent> locationEvents = new ArrayList<>();
            for (SDKEvent event : events) {
                if (event.getType() == SDKEvent.EventTypes.LOCATION_UPDATE) {
                    locationEvents.add(event.copy());
                }
            }
            if (!locationEvents.isEmpty()) {
                storeTriplessEvents(locationEvents);
            }
        }
        if (activeTrip == null) {
            // Without an active trip, immediate events are stored as tripless and the rest is buffered
            ArrayList<SDKEvent> immediateEvents = new ArrayList<>();
            ArrayList<SDKEvent> bufferedEvents = new ArrayList<>();
            for (SDKEvent event : events) {
                if (immediateEventTypes.contains(event.getType())) {
                    immediateEvents.add(event);
                } else {
                    bufferedEvents.add(event);
                }
                // Trip start drops earlier buffered events, and it also resets orientation to
                // Unknown and turns on orientation detection. This batch's buffered list is added
                // afterwards. Example: batch LOCATION_UPDATE, TRIP_START, SOS leaves preTripEvents
                // as LOCATION_UPDATE, TRIP_START, with SOS stored as tripless.
                if (event.getType() == SDKEvent.EventTypes.TRIP_START) {
                    preTripEvents.clear();
                    ActivityState stateManager = ActivityState.getInstance();
                    stateManager.deviceOrientation = SDKEvent.DeviceOrientation.Unknown;
                    OrientationHelper.setOrientationDetection(true);
                }
            }
            // Without buffering, immediate events are neither stored nor buffered; they are
            // dropped.
            if (!immediateEvents.isEmpty() && eventBufferingEnabled) {
                storeTriplessEvents(immediateEvents);
            }
            preTripEvents.addAll(bufferedEvents);
            return;
        }
        if (!eventBufferingEnabled) {
            return;
        }
        for (SDKEvent event : events) {
            SDKEvent.EventTypes type = event.getType();
            if (type == SDKEvent.EventTypes.SPEED_UPDATE) {
                continue;
            }
            if (type == SDKEvent.EventTypes.CAR_MODE_STARTED) {
                // Car mode start and end are stored only with severity exactly -2.0; other events
                // of these types are skipped.
                if (event.getSeverity() == -2.0) {
                    storeTripEvent(event);
                }
                continue;
            }
            if (type == SDKEvent.EventTypes.CAR_MODE_ENDED) {
                if (event.getSeverity() == -2.0) {
                    storeTripEvent(event);
                }
                continue;
            }
            storeTripEvent(event);
        }
    }

    /**
     * Maps an SDK event to a trip Event row tied to the active trip, or returns null without one.
     * Owner, timezone and confidence follow buildTriplessEvent; trip start carries its trigger,
     * manual trips tag TRIP_START with manualCarMode, a stop() tags the next TRIP_END with
     * manualTripEnd, and priority types get the emergency props.
     */
    public Event buildEvent(SDKEvent sdkEvent) {
        if (activeTrip == null) {
            return null;
        }
        Event event = new Event();
        event.setUuid(sdkEvent.getUuid());
        event.setDeviceOrientation(sdkEvent.getDeviceOrientation());
        event.setSynced(Boolean.FALSE);
        event.setTripId(activeTrip.getUuid());
        if (sdkEvent.getMetaData() != null) {
            event.setMetaData(sdkEvent.getMetaData());
        }
        MiridexSDKConfig config = MiridexSDKConfig.get();
        if (config.getUserId() == null) {
            event.setUserId(SdkUtils.installationId);
        } else {
            event.setUserId(config.getUserId());
        }
        event.setTimezone(Calendar.getInstance().getTimeZone().getID());
        event.setConfidence(sdkEvent.getCrashConfidenceLevel());
        if (event.getConfidence() == null) {
            event.setConfidence(SDKEvent.CrashConfidenceLevel.LOW);
        }
        if (sdkEvent.getType() == SDKEvent.EventTypes.POTENTIAL_CRASH) {
            event.setEventRelationId(sdkEvent.getEventRelationId());
        }
        if (sdkEvent.getEventRelationId() != null) {
            event.setEventRelationId(sdkEvent.getEventRelationId());
        }
        event.setEventType(sdkEvent.getType());
        event.setLatitude(sdkEvent.getLatitude());
        event.setLongitude(sdkEvent.getLongitude());
        event.setBearing(sdkEvent.getBearing());
        event.setAltitude(sdkEvent.getAltitude());
        event.setHorizontalAccuracy(sdkEvent.getHorizontalAccuracy());
        event.setVerticalAccuracy(sdkEvent.getVerticalAccuracy());
        event.setSeverity(sdkEvent.getSeverity());
        event.setTimestamp(sdkEvent.getTimestamp());
        event.setCreated(sdkEvent.getCreated());
        event.setSpeed(sdkEvent.getSpeed());
        if (sdkEvent.getMot() != null) {
            event.setMotType(sdkEvent.getMot().getType());
            event.setMotOrigin(sdkEvent.getMot().getOrigin());
        }
        DeviceStatus deviceStatus = sdkEvent.getDeviceStatus();
        if (deviceStatus != null) {
            event.setDeviceStatus(deviceStatus.type);
            event.setCharging(deviceStatus.charging);
            event.setUsbCharging(deviceStatus.usbCharging);
            event.setAcCharging(deviceStatus.acCharging);
            event.setBatteryLevel((long) deviceStatus.batteryLevel);
            event.setForeground(deviceStatus.foreground);
        }
        SDKEvent.TripStartTrigger tripStartTrigger = sdkEvent.getTripStartTrigger();
        SDKEvent.EventTypes type = sdkEvent.getType();
        SDKEvent.EventTypes tripStartType = SDKEvent.EventTypes.TRIP_START;
        if (type == tripStartType && tripStartTrigger != null) {
            event.setTripStartTrigger(tripStartTrigger);
        }
        event.setActivityDetection(sdkEvent.getActivityDetection());
        // Provider metadata replaces the event's own metadata; the manual tags below are added to
        // whatever map results.
        MetaDataProvider provider = this.metaDataProvider;
        if (provider != null) {
            HashMap<String, String> metaData = provider.getMetaData(sdkEvent);
            if (metaData != null) {
                event.setMetaData(metaData);
            }
        }
        // Example: a manual car mode TRIP_START with provider map {a=1} ends with {a=1,
        // manualCarMode=true}.
        if (sdkEvent.getType() == tripStartType && !smartCarMode) {
            HashMap<String, String> metaData = event.getMetaData();
            if (metaData == null) {
                metaData = new HashMap<>();
            }
            metaData.put("manualCarMode", "true");
            event.setMetaData(metaData);
        }
        // The flag is consumed here, so only the first TRIP_END after stop() is tagged.
        if (sdkEvent.getType() == SDKEvent.EventTypes.TRIP_END && manualTripEnd) {
            manualTripEnd = false;
            HashMap<String, String> metaData = event.getMetaData();
            if (metaData == null) {
                metaData = new HashMap<>();
            }
            metaData.put("manualTripEnd", "true");
            event.setMetaData(metaData);
        }
        if (priorityEventTypes.contains(sdkEvent.getType())) {
            HashMap<String, String> props = this.emergencyEventProps;
            if (props != null && props.size() > 0) {
                // An acknowledgement of a non-priority event gets no props even when
                // USER_ACKNOWLEDGEMENT is itself a priority type; the related row is looked up
                // among trip events first, then tripless events.
                if (sdkEvent.getType() == SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT) {
                    // Acknowledgements get the props only when the acknowledged event is a priority event
                    Event relatedEvent = sharedDataSource.getEvent(sdkEvent.getEventRelationId());
                    if (relatedEvent != null) {
                        if (priorityEventTypes.contains(relatedEvent.getEventType())) {
                            event.setEmergencyEventProps(this.emergencyEventProps);
                            MiridexLogger.logVerbose(TAG, "Adding emergency event props to user ack event: " + this.emergencyEventProps);
                        }
                    } else {
                        TriplessEvent triplessEvent = sharedDataSource.getTriplessEvent(sdkEvent.getEventRelationId());
                        if (triplessEvent != null && priorityEventTypes.contains(triplessEvent.eventType)) {
                            event.setEmergencyEventProps(this.emergencyEventProps);
                            MiridexLogger.logVerbose(TAG, "Adding emergency event props to user ack event: " + this.emergencyEventProps);
                        }
                    }
                } else {
                    event.setEmergencyEventProps(this.emergencyEventProps);
                    MiridexLogger.logVerbose(TAG, "Emergency event props: " + this.emergencyEventProps);
                }
            }
        }
        // An acknowledgement's own metadata overrides the provider's map set above.
        if (sdkEvent.getType() == SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT) {
            event.setAcknowledgement(sdkEvent.getAcknowledgement());
            if (sdkEvent.getMetaData() != null) {
                event.setMetaData(sdkEvent.getMetaData());
            }
        }
        return event;
    }

    /**
     * Handles TripStart and TripEnd from TripSDK. A start clears the sensor buffer, creates a trip
     * with a random uuid, notifies delegates, applies the cloud MOT, and with buffering writes the
     * trip row and continues in onTripStored. An end stops orientation detection and device status
     * monitoring, schedules collector cleanup, closes the trip, and either writes it, continuing
     * in onTripUpdated, or drops it at once.
     */
    public final void processTripEvent(TripEvent event) {
        Config config = Config.get();
        boolean cloudMotEnabled;
        // A missing config keeps the previous buffering and metadata flags and turns cloud MOT off
        // for this event.
        if (config != null) {
            eventBufferingEnabled = config.hasFeature(Feature$Flags.EVENT_BUFFERING);
            eventMetadataEnabled = config.hasFeature(Feature$Flags.EVENT_METADATA);
            cloudMotEnabled = config.hasFeature(Feature$Flags.CLOUD_MOT);
        } else {
            cloudMotEnabled = false;
        }
        if (event instanceof TripStart) {
            synchronized (stateLock) {
                synchronized (sensorBuffer) {
                    synchronized (sensorBuffer.samples) {
                        sensorBuffer.samples.clear();
                    }
                }
            }
            MiridexSDKConfig sdkConfig = MiridexSDKConfig.get();
            String tripUuid = UUID.randomUUID().toString();
            (activeTrip = new Trip()).setUuid(tripUuid);
            activeTrip.setUserId(sdkConfig.getUserId());
            activeTrip.setSimulation(AnalysisController.getInstance().isSimulating());
            String timezoneId = Calendar.getInstance().getTimeZone().getID();
            activeTrip.setTimezone(timezoneId);
            // The trip starts with the first buffered event, if any
            if (!preTripEvents.isEmpty()) {
                // Example: a first buffered event at 1000 and a trip start event at 5000 give a
                // start time of 1000.
                activeTrip.setStartTime(preTripEvents.get(0).getTimestamp());
            } else {
                activeTrip.setStartTime(event.getEvent().getTimestamp());
            }
            activeTrip.setStopTime(null);
            synchronized (stateLock) {
                final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);
                mainHandler.post(() -> notifyTripStarted(copy));
            }
            boolean simulating = AnalysisController.getInstance().isSimulating();
            // The resolver's current MOT is read under its monitor and applied through
            // updateTripMot, which leaves a Local or Manual origin alone.
            if (smartCarMode && !simulating && cloudMotEnabled) {
                MotResolver motResolver = MotResolver.getInstance();
                MOT currentMot;
                synchronized (motResolver) {
                    currentMot = motResolver.currentMot;
                }
                updateTripMot(currentMot);
            }
            if (eventBufferingEnabled) {
                // onTripStored writes the start and pre-trip events only after the trip row is
                // stored, and buildEvent gives those rows the trip's uuid as trip id.
                dbWriteSubscriptions.add(sharedDataSource.addTrip(activeTrip)
                        .subscribe(() -> onTripStored(event),
                                e -> MiridexLogger.logVerbose("TAG", "Failed to write trip to db: " + e.toString())));
            }
            return;
        }
        if (event instanceof TripEnd) {
            // A TripEnd without a trip in progress is ignored.
            if (activeTrip == null) {
                MiridexLogger.logVerbose(TAG, "TripEnd event received while active trip is null");
                return;
            }
            MiridexLogger.logVerbose(TAG, "Trip End");
            OrientationHelper.setOrientationDetection(false);
            ActivityState stateManager = ActivityState.getInstance();
            stateManager.deviceOrientation = SDKEvent.DeviceOrientation.Unknown;
            preTripEvents.clear();
            boolean eventTypeEnabled = Config.get().isEventTypeEnabled(SDKEvent.EventTypes.DEVICE_STATUS);
            if (eventBufferingEnabled && eventTypeEnabled) {
                event.getEvent().getTimestamp();
                DeviceStatusMonitor observer = DeviceStatusMonitor.getInstance();
                observer.unregisterAll();
                MiridexLogger.logVerbose("c", "Stopping device status events");
                if (observer.periodicObserver != null) {
                    MiridexLogger.logVerbose("c", "Stopping device status observer");
                    observer.periodicObserver.onComplete();
                    if (observer.periodicDisposable != null) {
                        MiridexLogger.logVerbose("c", "Clearing device status disposable");
                        observer.periodicDisposable.dispose();
                    }
                }
            }
            // Collectors are stopped one second later on a new single-thread scheduler.
            new ScheduledThreadPoolExecutor(1).schedule(() -> {
                cleanupSensorCollectors();
            }, 1L, TimeUnit.SECONDS);
            // Example: a trip end event at 9000 gives a stop time of 9001.
            activeTrip.setStopTime(event.getEvent().getTimestamp() + 1L);
            final List<MiridexSDKDelegate> copy = new ArrayList<>(delegates);
            mainHandler.post(() -> notifyTripStopped(copy));
            activeTrip.setSynced(false);
            if (eventBufferingEnabled) {
                dbWriteSubscriptions.add(sharedDataSource.updateTrip(activeTrip)
                        .subscribe(() -> onTripUpdated(event),
                                e -> MiridexLogger.logVerbose(TAG, "Failed to write trip to db: " + e.toString())));
            } else {
                // Without buffering nothing is written, so the trip ends here; with buffering
                // onTripEndStored clears it after the writes.
                activeTrip = null;
            }
        }
    }

}
