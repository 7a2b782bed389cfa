/*
 * Coordinates trip detection around one shared instance. start subscribes to the sensor producer's
 * event-list stream and GPS-state stream. possibleTripStart and possibleTripEnd raise or lower
 * sensor precision and analysis. onSdkEvents turns car mode start and end events into
 * TripStartEvent and TripEndEvent, posted on a subject that callers read through getEventStream.
 * The flags started, carModeStarted, tripEnding, smartCarMode and possibleTripEvent carry state
 * between these paths. start must run before SDK events arrive, and stop or a repeated start
 * clears its subscriptions.
 */
package com.miridex.tripsdk;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import appcontext.AnalysisController;
import appcontext.SdkManager;

import requests.RequestFlags;

import com.dalritec.sal.wrappers.SDK_REQUESTS;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.salsdk.models.DeviceStatus;
import com.miridex.salsdk.sensors.LocationSensor;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.salsdk.sensors.SensorHub;
import com.miridex.sfarasdk.ActivityState;
import com.miridex.sfarasdk.DeviceStatusReporter;
import com.miridex.sfarasdk.MotResolver;
import com.miridex.sfarasdk.geofencing.GeofenceManager;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import com.miridex.tripsdk.activityrecognition.ActRecognitionManager;
import com.miridex.tripsdk.events.TripEndEvent;
import com.miridex.tripsdk.events.TripStartEvent;
import com.miridex.tripsdk.events.TripEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import logging.MiridexLogger;

/**
 * Holds trip state as public mutable fields that several threads touch: the computation scheduler,
 * location callbacks and direct callers. Only possibleTripStart and possibleTripEnd lock on the
 * instance.
 */
public class TripSDK
{

    public final static String TAG = "TripSDK";
    /**
     * Trip events are published here; because the holder wraps a PublishSubject, a subscriber only
     * receives events posted after it subscribed.
     */
    public final SubjectHolder<TripEvent> events = new SubjectHolder<>();
    /**
     * Owned by start and stop: both clear it, so the SDK-event and GPS-state subscriptions never
     * pile up across restarts.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * True between start and stop; a second start while true calls stop first.
     */
    public boolean started;
    /* set once SAL reports car mode start */
    public boolean carModeStarted = false;
    /**
     * Set to smartCarMode when car mode ends; while true, possibleTripEnd returns immediately. It
     * is cleared by postCarModeEnd, start and stop.
     */
    public boolean tripEnding;
    /**
     * Chooses automatic detection through activity recognition and geofences when true, manual car
     * mode when false.
     */
    public boolean smartCarMode;
    /**
     * The last recorded TRIP_START event. While non-null, possibleTripStart exits early;
     * possibleTripEnd's first branch, postCarModeEnd and stop reset it to null.
     */
    public SDKEvent possibleTripEvent = null;
    public static final Object instanceLock = new Object();
    /**
     * volatile so a thread passing the unlocked check in getInstance sees a fully constructed
     * object.
     */
    public static volatile TripSDK instance;

    public static TripSDK getInstance()
    {
        if (instance == null)
        {
            synchronized(instanceLock)
            {
                // Second check under the lock so two threads that both saw null still create only
                // one instance.
                if (instance == null)
                {
                    instance = new TripSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Receives values from the GPS-state subscription set up in start, on the computation
     * scheduler.
     */
    public final void onSalGpsStateChanged(boolean salGpsEnabled)
    {
        MiridexLogger.logVerbose(TAG, "SAL GPS State changed: " + salGpsEnabled);
        // the SAL GPS state is only handled when automatic car mode entry and exit are enabled
        boolean isAutomaticCarModeExitEnabled = !AnalysisController.getInstance().isSimulating() &&
                SdkManager.getInstance().config.isAutomaticCarModeExitEnabled() &&
                SdkManager.getInstance().config.isAutomaticCarModeEntryEnabled();

        if (!isAutomaticCarModeExitEnabled)
        {
            MiridexLogger.logVerbose(TAG, "Ignoring SAL GPS State changed: " + salGpsEnabled);
            return;
        }

        // Only GPS switching off is acted on, as a trip end with the SAL trigger; switching on
        // does nothing here.
        if (!salGpsEnabled)
        {
            possibleTripEnd(SDKEvent.TripEndTrigger.SAL);
        }
    }

    public boolean carModeStartReceived()
    {
        return this.carModeStarted;
    }

    public Flowable<TripEvent> getEventStream()
    {
        // BUFFER queues events without bound when the consumer falls behind, so no trip event is
        // dropped.
        return events.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Synchronized on the instance like possibleTripStart, so a start and an end request cannot
     * interleave.
     */
    public synchronized void possibleTripEnd(SDKEvent.TripEndTrigger tripTerminationEvent)
    {
        if (tripEnding)
            return;

        MiridexLogger.logVerbose(TAG, "PossibleTripEnd: " + tripTerminationEvent);

        AnalysisController analysisController = AnalysisController.getInstance();
        boolean analysisRunning;
        // Reads running under the controller's own lock to get its current value.
        synchronized(analysisController)
        {
            analysisRunning = analysisController.running;
        }

        // && binds tighter than ||, so this reads !smartCarMode || (analysisRunning &&
        // !carModeStarted). In manual mode it always enters. In smart mode with analysis running
        // and car mode already started it skips, so only the geofence is refreshed below.
        if (!smartCarMode || analysisRunning && !carModeStartReceived())
        {
            ActivityState.getInstance().setForegroundEnabled(false);
            possibleTripEvent = null;

            // With triple tap active, foreground is off and the pending start is cleared, but
            // sensors and analysis stay up; the early return also skips the geofence refresh.
            if (ActivityState.getInstance().sensorStartReasons.contains(ActivityState.SensorStartReason.TripleTap))
            {
                MiridexLogger.logVerbose(TAG, "Triple tap is enabled, possibleTripEnd request will not go to low precision GPS");
                return;
            }

            ActivityState activityState = ActivityState.getInstance();
            boolean sensorsEnabled;
            synchronized(activityState)
            {
                sensorsEnabled = activityState.sensorsEnabled;
            }
            // Precision is lowered only if it is currently high.
            if (sensorsEnabled)
            {
                MiridexLogger.logVerbose(TAG, "Setting GPS state to low");
                ActivityState.getInstance().setSensorsEnabled(false);
            }

            AnalysisController.getInstance().stopAnalysis();

            ActivityState.getInstance().removeSensorStartReason(ActivityState.SensorStartReason.SmartCarMode);
            // The cast requires the sensor provider to be a SensorHub; any other type throws
            // ClassCastException.
            SensorHub sensorHub = (SensorHub) SdkManager.getInstance().getSensorProvider();
            sensorHub.resetUpdateTime();
        }

        // In smart mode, geofencing is re-armed for the next trip whether or not the shutdown
        // branch ran, unless the triple tap return was taken.
        if (SdkManager.getInstance().context != null && smartCarMode)
        {
            GeofenceManager geofenceManager = GeofenceManager.getInstance();
            geofenceManager.refreshGeofence(SdkManager.getInstance().context);
        }
    }

    public synchronized void possibleTripStart(Context context, Location location, SDKEvent.TripStartTrigger tripStartReason)
    {
        MiridexLogger.logVerbose(TAG, "Enter possible trip start: " + tripStartReason);

        // A recorded trip start makes repeat triggers no-ops until a trip end, car mode end or
        // stop clears possibleTripEvent.
        if (possibleTripEvent != null)
        {
            MiridexLogger.logVerbose(TAG, "TripStart event already triggered, exiting");
            return;
        }

        boolean tripleTap = ActivityState.getInstance().sensorStartReasons.contains(ActivityState.SensorStartReason.TripleTap);
        AnalysisController analysisController = AnalysisController.getInstance();
        boolean analysisRunning;
        synchronized(analysisController)
        {
            analysisRunning = analysisController.running;
        }
        // Three cases. Analysis is running without triple tap: exit. Analysis is running because
        // of triple tap: reuse the sensors and go on to record. Analysis is idle: configure the
        // MOT request and start sensors.
        if (analysisRunning && !tripleTap)
        {
            MiridexLogger.logVerbose(TAG, "Sensor monitoring already active, exiting");
            return;
        }
        else if (analysisRunning)
        {
            MiridexLogger.logVerbose(TAG, "Sensors already running because of triple tap mode, continuing...");
        }
        else
        {
            // The licensed CLOUD_MOT feature decides both the request flag and whether the
            // resolver runs, so the two stay consistent.
            if (Config.get(context).hasFeature(Feature$Flags.CLOUD_MOT))
            {
                MiridexLogger.logVerbose(TAG, "Enabling Cloud MOT and SAL MOT request flag");
                RequestFlags.motRequest = SDK_REQUESTS.SDK_REQUESTS_MOT_ENABLED.swigValue();
                MotResolver.getInstance().start();
            }
            else
            {
                MiridexLogger.logVerbose(TAG, "Cloud MOT disabled, not setting SAL MOT request flag.");
                RequestFlags.motRequest = 0;
                MotResolver.getInstance().stop();
            }
            // Registering SmartCarMode as a start reason lets a later trip end or stop remove
            // exactly this reason.
            ActivityState.getInstance().addSensorStartReason(ActivityState.SensorStartReason.SmartCarMode);
            MiridexLogger.logVerbose(TAG, "Adding sensor start reason: " + ActivityState.SensorStartReason.SmartCarMode);
            MiridexLogger.logVerbose(TAG, "Setting GPS state to high: " + tripStartReason);
            ActivityState.getInstance().setSensorsEnabled(true);

            // Sensors go to high precision before analysis starts, then one location is requested
            // to feed the waiting path below.
            AnalysisController.getInstance().startAnalysis();
            LocationSensor.getInstance().requestLocation(LocationSensor.LocationReason.Other);
        }

        // A known location records the start at once. Otherwise the first location from the stream
        // is used.
        if (location != null)
        {
            recordTripStart(location, tripStartReason);
        }
        else
        {
            // wait for the next location to record the trip start
            final CompositeDisposable subscription = new CompositeDisposable();
            // No error handler is passed, so an error on the location stream is not handled here.
            subscription.add(LocationSensor.getInstance().getLocationStream()
                                           .subscribeOn(Schedulers.io())
                                           .observeOn(Schedulers.computation())
                                           .subscribe((Location loc) -> onStartLocation(subscription, tripStartReason, loc)));
        }
    }

    public boolean possibleTripStartDetected()
    {
        return possibleTripEvent != null;
    }

    /**
     * Resets the trip flags after car mode ends. Unlike possibleTripEnd, it does not lock the
     * instance.
     */
    public void postCarModeEnd()
    {
        this.tripEnding = false;
        this.possibleTripEvent = null;
        MiridexLogger.logVerbose(TAG, "Clearing vehicle status flags because SAL indicated car mode end");

        ActivityState.getInstance().setForegroundEnabled(false);

        MiridexLogger.logVerbose(TAG, "Stopping SAL/SDK because SAL indicated car mode end");
        this.carModeStarted = false;

        // High precision is kept while triple tap still needs the sensors.
        if (!ActivityState.getInstance().sensorStartReasons.contains(ActivityState.SensorStartReason.TripleTap))
        {
            MiridexLogger.logVerbose(TAG, "postCarModeEnd - Setting GPS state to low");
            ActivityState.getInstance().setSensorsEnabled(false);
        }
        else
        {
            MiridexLogger.logVerbose(TAG, "postCarModeEnd - leaving GPS state to high as triple tap is active");
        }

        // In smart mode, activity recognition and geofencing are re-armed so the next trip can be
        // detected.
        if (smartCarMode)
        {
            MiridexLogger.logVerbose(TAG, "postCarModeEnd: starting activity detection and geofencing for the next trip");

            ActRecognitionManager.getInstance().restartRecognition();
            GeofenceManager.getInstance().refreshGeofence(SdkManager.getInstance().context);

        }
    }

    /**
     * Emits on the subject behind getEventStream; subscribers get the event on the calling thread.
     */
    public void postEvent(TripEvent event)
    {
        this.events.subject.onNext(event);
    }

    /**
     * The license check comes first, so a refused smart-mode start leaves the earlier state and
     * subscriptions untouched and only publishes INSUFFICIENT_LICENSE.
     */
    public void start(Context context, boolean smartCarMode)
    {
        /** Smart car mode requires a license */
        if (!Config.get(context).hasFeature(Feature$Flags.SMART_CAR_MODE) && smartCarMode)
        {
            MiridexLogger.logVerbose(TAG, "Smart car mode license missing, returning");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INSUFFICIENT_LICENSE);
            return;
        }

        // Restarting runs stop with the old smartCarMode value, so the old mode's resources are
        // released before the new mode is stored.
        if (started)
            stop();

        this.smartCarMode = smartCarMode;
        this.tripEnding = false;
        this.carModeStarted = false;
        started = true;

        if (this.smartCarMode)
        {
            MiridexLogger.logVerbose(TAG, "TripSDK starting in smart car mode");

            ActivityState.getInstance().setForegroundEnabled(false);

            // start activity detection
            ActRecognitionManager.getInstance().restartRecognition();
            // refresh geofencing
            GeofenceManager.getInstance().refreshGeofence(SdkManager.getInstance().context);
        }
        else
        {
            MiridexLogger.logVerbose(TAG, "TripSDK starting in manual car mode");
        }

        // Clearing before adding guarantees exactly one pair of live subscriptions after start.
        subscriptions.clear();

        // setup the flowable for SensorEventProducer events
        subscriptions.add(SensorEventProducer.getInstance().getEventStream()
                                             .subscribeOn(Schedulers.io())
                                             .observeOn(Schedulers.computation())
                                             .subscribe(this::onSdkEvents,
                                                     e -> MiridexLogger.logError(TAG, "Error processing SDK events: " + e)));

        // GPS-state changes go to onSalGpsStateChanged, which can end a trip when GPS switches
        // off.
        subscriptions.add(SensorEventProducer.getInstance().gpsState.subject.toFlowable(BackpressureStrategy.BUFFER)
                                             .subscribeOn(Schedulers.io())
                                             .observeOn(Schedulers.computation())
                                             .subscribe(this::onSalGpsStateChanged));
    }

    public void stop()
    {
        started = false;
        this.carModeStarted = false;
        this.tripEnding = false;
        this.possibleTripEvent = null;
        MiridexLogger.logVerbose(TAG, "Stopping Trip SDK");

        // Activity recognition, geofences and the SmartCarMode reason are only set up in smart
        // mode, so only that mode tears them down.
        if (this.smartCarMode)
        {
            ActRecognitionManager.getInstance().stopTransitionUpdates();
            GeofenceManager.getInstance().removeGeofence();
            ActivityState.getInstance().removeSensorStartReason(ActivityState.SensorStartReason.SmartCarMode);
        }

        this.subscriptions.clear();
    }

    /**
     * Handles events in list order. Only car mode start and end events are acted on, and those
     * whose severity is exactly -2.0 are ignored.
     */
    public final void onSdkEvents(List<SDKEvent> events)
    {
        for (SDKEvent event : events)
        {
            //Check the type of event and handle them
            if (event.getType() == SDKEvent.EventTypes.CAR_MODE_STARTED && event.getSeverity() != -2.0)
            {
                // Marking car mode as started makes onStartLocation skip a pending trip start, and
                // lets possibleTripEnd keep sensors running in smart mode.
                carModeStarted = true;
                postEvent(new TripStartEvent(event));

                // set foreground state to TRUE
                ActivityState.getInstance().setForegroundEnabled(true);

            }
            else if (event.getType() == SDKEvent.EventTypes.CAR_MODE_ENDED && event.getSeverity() != -2.0)
            {
                // tripEnding becomes true only in smart mode, which then blocks possibleTripEnd
                // until postCarModeEnd or a restart.
                tripEnding = smartCarMode;

                SensorEventProducer producer = SensorEventProducer.getInstance();
                MiridexLogger.logVerbose(TAG, "Trigger device status event as trip ends");

                DeviceStatusReporter statusReporter = DeviceStatusReporter.getInstance();
                // A periodic status event is stamped with the end event's time and position so the
                // report lines up with the trip end; a null result emits nothing.
                SDKEvent statusEvent = statusReporter.createStatusEvent(DeviceStatus.Type.PeriodicReport, 0, true, false);
                if (statusEvent != null)
                {
                    ((SDKEventImpl) statusEvent).timestamp = event.getTimestamp();
                    ((SDKEventImpl) statusEvent).latitude = event.getLatitude();
                    ((SDKEventImpl) statusEvent).longitude = event.getLongitude();
                    ((SDKEventImpl) statusEvent).bearing = event.getBearing();
                    ((SDKEventImpl) statusEvent).altitude = event.getAltitude();
                    ((SDKEventImpl) statusEvent).horizontalAccuracy = event.getHorizontalAccuracy();
                    ((SDKEventImpl) statusEvent).verticalAccuracy = event.getVerticalAccuracy();
                    ((SDKEventImpl) statusEvent).speed = event.getSpeed();
                    producer.emit(statusEvent);
                }

                MiridexLogger.logVerbose(TAG, "Pre car mode end: stopping activity detection and geofencing");

                // Activity recognition and geofences stop in both modes; postCarModeEnd re-arms
                // them in smart mode.
                ActRecognitionManager.getInstance().stopTransitionUpdates();
                GeofenceManager.getInstance().removeGeofence();
                if (smartCarMode)
                {
                    ActivityState.getInstance().removeSensorStartReason(ActivityState.SensorStartReason.SmartCarMode);
                }
                else
                {
                    ActivityState.getInstance().removeSensorStartReason(ActivityState.SensorStartReason.ManualCarMode);
                }

                // Analysis keeps running while triple tap is a start reason.
                if (!ActivityState.getInstance().sensorStartReasons.contains(ActivityState.SensorStartReason.TripleTap))
                {
                    MiridexLogger.logVerbose(TAG, "preCarModeEnd, no triple tap active --> shut down sensors");
                    AnalysisController.getInstance().stopAnalysis();
                }
                else
                {
                    MiridexLogger.logVerbose(TAG, "preCarModeEnd, triple tap is active, won't stop sensor monitoring");
                }


                // send SDK car mode event
                postEvent(new TripEndEvent(event));

            }
        }
    }

    /**
     * Called for the first location after a start without position. If car mode has already
     * started, no TRIP_START is recorded. Either way the subscription is disposed, so later
     * locations are not used.
     */
    private void onStartLocation(CompositeDisposable subscription, SDKEvent.TripStartTrigger tripStartReason, Location location) throws Exception
    {
        if (carModeStartReceived())
        {
            subscription.clear();
            return;
        }

        recordTripStart(location, tripStartReason);

        subscription.clear();
    }

    /**
     * The event time is the wall clock at recording, not the location's fix time.
     */
    public final void recordTripStart(Location location, SDKEvent.TripStartTrigger tripStartReason)
    {
        SensorEventProducer producer = SensorEventProducer.getInstance();
        MiridexLogger.logVerbose(TAG, "Possible TripStart detected: " + tripStartReason);

        long now = System.currentTimeMillis();
        {
            MiridexLogger.logVerbose(TAG, "Location " + location);
            SDKEventImpl event = new SDKEventImpl(SDKEvent.EventTypes.TRIP_START);
            event.timestamp = now;
            event.tripStartTrigger = tripStartReason;
            // With a null location, the position fields keep their defaults.
            if (location != null)
            {
                event.latitude = location.getLatitude();
                event.longitude = location.getLongitude();
                event.bearing = location.getBearing();
                event.altitude = location.getAltitude();
                event.horizontalAccuracy = location.getAccuracy();
                // Vertical accuracy exists from API 26; older devices reuse the horizontal
                // accuracy as an approximation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    event.verticalAccuracy = location.getVerticalAccuracyMeters();
                }
                else
                {
                    event.verticalAccuracy = location.getAccuracy();
                }
                event.speed = location.getSpeed();
            }
            producer.emit(event);
            // Stored after emitting, so possibleTripStartDetected turns true only once the event
            // is out.
            possibleTripEvent = event;
            // posting a device status right after the trip start, at the trip start location

            DeviceStatusReporter statusReporter = DeviceStatusReporter.getInstance();
            SDKEvent statusEvent = statusReporter.createStatusEvent(DeviceStatus.Type.PeriodicReport, 0, true, false);

            // Without a status event, the trip start stays recorded and nothing more is emitted.
            if (statusEvent == null)
            {
                return;
            }
            ((SDKEventImpl) statusEvent).timestamp = now + 1;
            ((SDKEventImpl) statusEvent).latitude = possibleTripEvent.getLatitude();
            ((SDKEventImpl) statusEvent).longitude = possibleTripEvent.getLongitude();
            ((SDKEventImpl) statusEvent).bearing = possibleTripEvent.getBearing();
            ((SDKEventImpl) statusEvent).altitude = possibleTripEvent.getAltitude();
            ((SDKEventImpl) statusEvent).horizontalAccuracy = possibleTripEvent.getHorizontalAccuracy();
            ((SDKEventImpl) statusEvent).verticalAccuracy = possibleTripEvent.getVerticalAccuracy();
            ((SDKEventImpl) statusEvent).speed = possibleTripEvent.getSpeed();
            // The status event is stamped one millisecond after the trip start. For example, a
            // start at 1000 gets a status at 1001, so the start sorts first at the same position.
            producer.emit(statusEvent);

        }
    }

    public String getVersion()
    {
        return "5.7.0";
    }

    /**
     * Wraps a PublishSubject created with the holder; the field is public and non-final, so code
     * can replace it.
     */
    public static class SubjectHolder<T>
    {
        public PublishSubject<T> subject = PublishSubject.create();
    }
}
