/*
 * Turns SAL sensor analysis results and direct SDK reports into SDKEvent lists and publishes them
 * through a single Rx pipeline. processSensorData compares each sample's detections with the
 * mutable EventState to produce transition events (car mode, speeding, device handling),
 * flag-driven detections, and throttled location and speed updates, then pushes the whole batch as
 * one list. reportPotentialCrash, reportSos and populateEvent push single-event lists through emit
 * instead. Every list enters eventProcessor, which buffers pending lists, drains them one at a
 * time on the computation scheduler and forwards them to eventSubject, which getEventStream
 * exposes. reset completes and rebuilds that pipeline and clears per-trip state, while processing
 * and GPS changes go out on their own subjects.
 */
package com.miridex.salsdk.sensors;

import android.location.Location;
import android.os.Build;

import appcontext.AnalysisController;
import appcontext.SdkManager;
import requests.RequestFlags;
import com.dalritec.sal.wrappers.SALDetections;
import com.dalritec.sal.wrappers.SALEventMetaData;
import com.dalritec.sal.wrappers.SALHandlingEventInfo;
import com.dalritec.sal.wrappers.SALLocation;
import com.dalritec.sal.wrappers.SALSensorData;
import com.dalritec.sal.wrappers.SAL_DEVICE_DETECTION_CONFIDENCE;
import com.dalritec.sal.wrappers.SAL_DEVICE_SENSORS;
import com.dalritec.sal.wrappers.SAL_EVENTS;
import com.dalritec.sal.wrappers.SAL_HANDLING_STATE;
import com.dalritec.sal.wrappers.SAL_MOT_TYPE;
import com.dalritec.sal.wrappers.SDK_REQUESTS;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.EventState;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.MotResolver;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import logging.MiridexLogger;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SensorEventProducer {
    /**
     * Monitor used only by getInstance, so the singleton is created once even when several threads
     * ask for it first.
     */
    public static final Object lock = new Object();
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check of getInstance
     * also sees the fully constructed object, whose constructor has already started the pipeline.
     */
    public static volatile SensorEventProducer instance;

    /**
     * Downstream end of the pipeline: the subscriber built in startEventPipeline pushes each
     * drained list here. The holder is final and survives reset, so subscribers obtained through
     * getEventStream stay connected when the processor is rebuilt.
     */
    public final EventSubjectHolder<SDKEvent> eventSubject = new EventSubjectHolder<>();
    /**
     * Receives true when a SAL sample carries the processing flag or when reportPotentialCrash
     * starts; nothing in this class publishes false.
     */
    public final ProcessingStateHolder processingState = new ProcessingStateHolder();

    /**
     * Upstream entry of the pipeline, replaced on every reset. All producers call onNext on it
     * under the instance lock, which keeps those calls serial and keeps them from overlapping the
     * swap in reset.
     */
    public PublishProcessor<List<SDKEvent>> eventProcessor;
    /**
     * Subscription handed to the pipeline subscriber. One more list is requested through it after
     * each delivery, and stopEventPipeline clears it.
     */
    public Subscription subscription;


    /**
     * Publishes GPS needed and no-longer-needed changes that SAL reports at the end of
     * processSensorData.
     */
    public final GpsStateHolder gpsState = new GpsStateHolder();

    /**
     * Per-trip detection state, such as car mode, speeding, handling, the pending potential crash
     * and the last location time. reset replaces it with a fresh instance.
     */
    public EventState eventState = new EventState();

    /**
     * Runs reset at once, so eventProcessor is non-null before any emit or processSensorData call
     * can use it.
     */
    public SensorEventProducer() {
        reset();
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock on every later call, and the
     * second test inside the lock keeps two racing first callers from each creating a producer.
     */
    public static SensorEventProducer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SensorEventProducer();
                }
            }
        }

        return instance;
    }

    /**
     * Builds a fresh processor and chains it to a subscriber that pulls one list at a time. reset
     * calls it right after stopEventPipeline, so the previous processor is completed first.
     */
    public final synchronized void startEventPipeline() {
        MiridexLogger.logVerbose("i", "Creating SDKEventProducer");
        final Subscriber<List<SDKEvent>> eventProcessorSubscriber = new Subscriber<List<SDKEvent>>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Requesting a single item starts the flow. Each later item is requested only
                // after the previous list has been forwarded, which is what lets the backpressure
                // buffer below fill when delivery is slow.
                subscription = s;
                s.request(1);
            }

            @Override
            public void onNext(List<SDKEvent> sdkEvents) {
                // This runs on the computation scheduler chosen by observeOn, so eventSubject
                // observers are called off the producer's thread.
                eventSubject.subject.onNext(sdkEvents);
                // The field is null after stopEventPipeline, and then no further request is made.
                if (subscription != null) {
                    subscription.request(1);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Only logged. No new request follows, so nothing more reaches eventSubject from
                // this chain; a new chain comes only from reset.
                MiridexLogger.logError("i", "SDKEvent subscriber error: " + t.toString());
            }

            @Override
            public void onComplete() {
                MiridexLogger.logVerbose("i", "SDKEvent subscriber complete.");
            }
        };

        // While the subscriber is busy, up to 1024 pending lists wait in the buffer. When a 1025th
        // arrives, the oldest buffered list is dropped and the overflow is logged, so a stalled
        // consumer loses old events instead of blocking producers.
        eventProcessor = PublishProcessor.create();
        eventProcessor.onBackpressureBuffer(1024, () -> MiridexLogger.logError("i", "SDKEvent buffer overflow, dropping oldest"), BackpressureOverflowStrategy.DROP_OLDEST)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnError(t -> MiridexLogger.logError("i", "Error processing detected event: " + t))
            .subscribeWith(eventProcessorSubscriber);
    }

    /**
     * Each call wraps the shared subject, and BUFFER keeps every list for a slow downstream
     * consumer. A PublishSubject does not replay, so a subscriber receives only lists emitted
     * after it subscribes.
     */
    public Flowable<List<SDKEvent>> getEventStream() {
        return eventSubject.subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Completes the old processor, clears lastSpeed and eventState, then creates a new processor.
     * Because the method is synchronized on the instance, the locked onNext calls in emit and
     * processSensorData cannot run in the middle of the swap.
     */
    public synchronized void reset() {
        MiridexLogger.logVerbose("i", "Resetting SDKEventProducer processor");

        stopEventPipeline();
        // With -1 stored, the next car-mode sample emits a SPEED_UPDATE unless SAL reports exactly
        // -1.
        lastSpeed = -1;
        eventState = new EventState();

        startEventPipeline();
    }

    /**
     * Completing the processor ends the old chain, which then calls onComplete on its subscriber.
     */
    private synchronized void stopEventPipeline() {
        MiridexLogger.logVerbose("i", "Stopping SDKEventProducer");
        if (eventProcessor != null) {
            eventProcessor.onComplete();
        }

        // Cleared so the old subscriber stops requesting. The next startEventPipeline sets it
        // again from onSubscribe.
        subscription = null;
    }

    // Reads the current mode of transport while holding the resolver's lock.
    private static MOT readCurrentMot() {
        MotResolver motResolver = MotResolver.getInstance();
        synchronized (motResolver) {
            return motResolver.currentMot;
        }
    }

    /**
     * Reports a crash raised outside SAL as a linked pair: a POTENTIAL_CRASH emitted at once and a
     * CRASH_DECISION emitted about 2 seconds later. Both carry severity -2 and each other's UUID
     * as relation id, and the decision also carries the given confidence level. Nothing happens
     * unless both event types are enabled in Config.
     */
    public void reportPotentialCrash(Location location, SDKEvent.CrashConfidenceLevel confidenceLevel) {
        Config config = Config.get(SdkManager.getInstance().context);
        if (!config.isEventTypeEnabled(SDKEvent.EventTypes.CRASH_DECISION)
            || !config.isEventTypeEnabled(SDKEvent.EventTypes.POTENTIAL_CRASH)
        ) {
            return;
        }

        // Signals processing before either event is built, in the same way processSensorData does
        // for the SAL processing flag.
        processingState.subject.onNext(true);
        SDKEventImpl potentialCrash = new SDKEventImpl(SDKEvent.EventTypes.POTENTIAL_CRASH);
        SDKEventImpl crashDecision = new SDKEventImpl(SDKEvent.EventTypes.CRASH_DECISION);
        potentialCrash.setSeverity(-2);
        potentialCrash.setEventRelationId(crashDecision.getUuid());
        potentialCrash.setMot(readCurrentMot());
        crashDecision.setSeverity(-2);
        crashDecision.setEventRelationId(potentialCrash.getUuid());
        crashDecision.setCrashConfidenceLevel(confidenceLevel);
        crashDecision.setMot(readCurrentMot());
        // The potential crash is emitted now with the current wall-clock time; the decision gets
        // its own timestamp when it is dispatched.
        populateEvent(potentialCrash, location);

        // Each report gets a one-thread executor. The task first runs after 2 seconds and would
        // repeat every second, but dispatchDelayedEvent shuts the executor down on that first run,
        // so the decision is emitted once. The same Location object is read again at that time.
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        scheduledThreadPoolExecutor.scheduleAtFixedRate(
            () -> dispatchDelayedEvent(crashDecision, location, scheduledThreadPoolExecutor),
            2,
            1,
            TimeUnit.SECONDS);
    }

    /**
     * Emits the delayed event and then shuts down the executor that ran it, so the fixed-rate
     * schedule does not fire again.
     */
    private void dispatchDelayedEvent(SDKEvent event, Location location, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        populateEvent(event, location);
        scheduledThreadPoolExecutor.shutdown();
    }

    /**
     * Stamps the current wall-clock time, copies the location fields and emits. With a null
     * location only the timestamp is set; speed becomes -1 when the fix has no speed.
     */
    public final void populateEvent(SDKEvent event, Location location) {
        event.setTimestamp(System.currentTimeMillis());
        if (location != null) {
            event.setLatitude(location.getLatitude());
            event.setLongitude(location.getLongitude());
            event.setBearing(location.getBearing());
            event.setAltitude(location.getAltitude());
            event.setHorizontalAccuracy(location.getAccuracy());
            // getVerticalAccuracyMeters exists only from API 26 (O); on older devices the field
            // keeps its default value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                event.setVerticalAccuracy(location.getVerticalAccuracyMeters());
            }

            if (location.hasSpeed()) {
                event.setSpeed(location.getSpeed());
            } else {
                event.setSpeed(-1);
            }
        }

        emit(event);
    }

    /**
     * Builds and emits an SOS event with the given level as its severity. Unlike populateEvent,
     * speed is set to -1 both when the location is null and when the fix has no speed.
     */
    public void reportSos(Location location, int level) {
        final SDKEventImpl sosEvent = new SDKEventImpl(SDKEvent.EventTypes.SOS);
        sosEvent.setTimestamp(System.currentTimeMillis());
        sosEvent.setSeverity(level);
        if (location != null) {
            sosEvent.setLatitude(location.getLatitude());
            sosEvent.setLongitude(location.getLongitude());
            sosEvent.setBearing(location.getBearing());
            sosEvent.setAltitude(location.getAltitude());
            sosEvent.setHorizontalAccuracy(location.getAccuracy());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sosEvent.setVerticalAccuracy(location.getVerticalAccuracyMeters());
            }

            if (location.hasSpeed()) {
                sosEvent.setSpeed(location.getSpeed());
            } else {
                sosEvent.setSpeed(-1);
            }
        } else {
            sosEvent.setSpeed(-1);
        }

        emit(sosEvent);
    }

    /**
     * Wraps one event in a single-element list, so it travels the same pipeline as the batches
     * from processSensorData.
     */
    public void emit(SDKEvent event) {
        final List<SDKEvent> eventsToSend = new ArrayList<>();
        eventsToSend.add(event);

        // Locked so this onNext cannot overlap another producer's onNext or reset replacing
        // eventProcessor.
        synchronized (this) {
            eventProcessor.onNext(eventsToSend);
        }
    }

    /**
     * Turns one SAL sample and its detections into one batch, in this order: car mode and trip
     * events, speeding transition, handling events, flag-driven detections, location update, then
     * speed update. The batch is pushed only when non-empty, and GPS need changes are published
     * after it.
     */
    public final void processSensorData(final SALSensorData salData, final SALDetections detections) {
        // The local copy below keeps this whole call on one EventState, even if reset replaces the
        // field meanwhile.
        if (eventState == null) {
            return;
        }

        // Bit test: the processing flag is set when ANDing with its value gives that value back.
        if ((detections.getEventsDetected() & SAL_EVENTS.SAL_EVENTS_PROCESSING.swigValue()) == SAL_EVENTS.SAL_EVENTS_PROCESSING.swigValue()) {
            processingState.subject.onNext(true);
        }

        final EventState state = eventState;
        final List<SDKEvent> collectedEvents = new ArrayList<>();

        SDKEvent carMode;
        // Only a change of the car mode flag creates an event. The state is updated before the
        // event is built, so the speeding checks below already see the new value.
        if (state.carModeActive != detections.getCarModeActive()) {
            state.carModeActive = detections.getCarModeActive();
            if (state.carModeActive) {
                carMode = EventState.createEvent(SDKEvent.EventTypes.CAR_MODE_STARTED);
            } else {
                MiridexLogger.logVerbose("a", "SAL indicated car mode ended");
                carMode = EventState.createEvent(SDKEvent.EventTypes.CAR_MODE_ENDED);
            }
        } else {
            carMode = null;
        }

        // When car mode ends, no further events are created from this sample's detections.
        detectionEvents:
        {
            if (carMode != null) {
                SALLocation loc = salData.getLocation();
                // SAL system time becomes milliseconds with truncation; for example 12.3456
                // becomes 12345.
                long timestamp = (long) (salData.getSystime() * 1000);
                final SDKEventImpl carModeEvent = ((SDKEventImpl) carMode);
                carModeEvent.setSeverity(0);
                carModeEvent.setTimestamp(timestamp);
                carModeEvent.setLatitude(loc.getLat());
                carModeEvent.setLongitude(loc.getLon());
                carModeEvent.setBearing(loc.getBearing());
                carModeEvent.setAltitude(loc.getAlt());
                carModeEvent.setHorizontalAccuracy(loc.getHorzAccuracy());
                carModeEvent.setVerticalAccuracy(loc.getVertAccuracy());
                carModeEvent.setSpeed(loc.getSpeed());

                // When car mode ends, CAR_MODE_ENDED and a TRIP_END stamped 1 ms later are added,
                // and the break skips speeding, handling, detections and location for this sample.
                // The speed update and GPS handling after the block still run.
                if (carModeEvent.getType() != SDKEvent.EventTypes.CAR_MODE_STARTED) {
                    collectedEvents.add(carMode);

                    SDKEvent tripEndedEvent = EventState.createEvent(SDKEvent.EventTypes.TRIP_END);
                    if (tripEndedEvent != null) {
                        SDKEventImpl tripEndedEventImpl = ((SDKEventImpl) tripEndedEvent);
                        tripEndedEventImpl.setTimestamp(timestamp + 1);
                        tripEndedEventImpl.setLatitude(loc.getLat());
                        tripEndedEventImpl.setLongitude(loc.getLon());
                        tripEndedEventImpl.setBearing(loc.getBearing());
                        tripEndedEventImpl.setAltitude(loc.getAlt());
                        tripEndedEventImpl.setHorizontalAccuracy(loc.getHorzAccuracy());
                        tripEndedEventImpl.setVerticalAccuracy(loc.getVertAccuracy());
                        tripEndedEventImpl.setSpeed(loc.getSpeed());

                        collectedEvents.add(tripEndedEvent);
                    }

                    break detectionEvents;
                }

                SDKEvent motEvent = null;
                // Manual start path, taken when the OR of the three RequestFlags fields contains
                // the manual car mode bit or when analysis is being simulated. It adds a
                // TRIP_START stamped 1 ms before car mode. If MOT events are enabled, it also adds
                // a manual Car MOT event that copies the car mode event's time and location.
                int actualRequestedMode = RequestFlags.carModeRequest | RequestFlags.tapRequest | RequestFlags.motRequest;
                int manualCarMode = SDK_REQUESTS.SDK_REQUESTS_MANUAL_CARMODE.swigValue();
                boolean simulating = AnalysisController.getInstance().isSimulating();
                if ((actualRequestedMode & manualCarMode) == manualCarMode || simulating) {
                    SDKEvent tripStart = EventState.createEvent(SDKEvent.EventTypes.TRIP_START);
                    if (tripStart != null) {
                        SDKEventImpl tripStartEvent = ((SDKEventImpl) tripStart);
                        tripStartEvent.setTimestamp(timestamp - 1);
                        tripStartEvent.setLatitude(loc.getLat());
                        tripStartEvent.setLongitude(loc.getLon());
                        tripStartEvent.setBearing(loc.getBearing());
                        tripStartEvent.setAltitude(loc.getAlt());
                        tripStartEvent.setHorizontalAccuracy(loc.getHorzAccuracy());
                        tripStartEvent.setVerticalAccuracy(loc.getVertAccuracy());
                        tripStartEvent.setSpeed(loc.getSpeed());
                        collectedEvents.add(tripStart);
                    }

                    if (Config.get(SdkManager.getInstance().context).isEventTypeEnabled(SDKEvent.EventTypes.MOT)) {
                        MOT mot = MOT.from(MOT.Type.Car, MOT.Origin.Manual);
                        motEvent = new SDKEventImpl(SDKEvent.EventTypes.MOT);
                        motEvent.setTimestamp(carModeEvent.getTimestamp());
                        motEvent.setMot(mot);
                        motEvent.setLatitude(carModeEvent.getLatitude());
                        motEvent.setLongitude(carModeEvent.getLongitude());
                        motEvent.setBearing(carModeEvent.getBearing());
                        motEvent.setAltitude(carModeEvent.getAltitude());
                        motEvent.setHorizontalAccuracy(carModeEvent.getHorizontalAccuracy());
                        motEvent.setVerticalAccuracy(carModeEvent.getVerticalAccuracy());
                        motEvent.setSpeed(carModeEvent.getSpeed());
                    }
                }

                // A start therefore yields TRIP_START, then CAR_MODE_STARTED, then MOT.
                collectedEvents.add(carMode);
                if (motEvent != null) {
                    collectedEvents.add(motEvent);
                }
            }

            // Speeding edges count only while car mode is active in state; outside car mode,
            // state.speeding keeps its value.
            boolean speedingStarted = detections.getSpeeding() && !state.speeding && state.carModeActive;
            boolean speedingStopped = !detections.getSpeeding() && state.speeding && state.carModeActive;
            SDKEvent speedThreshold;
            if (speedingStarted) {
                state.speeding = true;
                speedThreshold = EventState.createEvent(SDKEvent.EventTypes.SPEED_THRESHOLD_EXCEEDED);
            } else if (speedingStopped) {
                state.speeding = false;
                speedThreshold = EventState.createEvent(SDKEvent.EventTypes.SPEED_THRESHOLD_RESTORED);
            } else {
                speedThreshold = null;
            }

            if (speedThreshold != null) {
                long timestamp = (long) (salData.getSystime() * 1000);
                speedThreshold.setTimestamp(timestamp);
                SALLocation loc = salData.getLocation();
                speedThreshold.setLatitude(loc.getLat());
                speedThreshold.setLongitude(loc.getLon());
                speedThreshold.setBearing(loc.getBearing());
                speedThreshold.setAltitude(loc.getAlt());
                speedThreshold.setHorizontalAccuracy(loc.getHorzAccuracy());
                speedThreshold.setVerticalAccuracy(loc.getVertAccuracy());
                speedThreshold.setSpeed(loc.getSpeed());
                collectedEvents.add(speedThreshold);
            }

            // Handling follows a state machine held in state.handlingState. No change emits
            // nothing, and a move to NO_HANDLING emits HANDLING_STOPPED. A move between two
            // handling states emits HANDLING_STOPPED and then the new handling event, and losing
            // the detection or its info while handling emits HANDLING_STOPPED.
            List<SDKEvent> handlingEvents = new ArrayList<>();
            SALHandlingEventInfo handlingStateInfo = detections.getHandlingStateInfo();
            if (detections.getHandlingDetected() && handlingStateInfo != null
                    && handlingStateInfo.getEHandlingState() != null) {
                SAL_HANDLING_STATE handlingState = detections.getHandlingStateInfo().getEHandlingState();
                if (state.handlingState.swigValue() != handlingState.swigValue()) {
                    if (handlingState.swigValue() == SAL_HANDLING_STATE.NO_HANDLING.swigValue()) {
                        SDKEvent handlingStopped = EventState.createEvent(SDKEvent.EventTypes.HANDLING_STOPPED);
                        if (handlingStopped != null) {
                            handlingEvents.add(handlingStopped);
                        }
                        state.handlingState = SAL_HANDLING_STATE.NO_HANDLING;
                    } else {
                        if (state.handlingState.swigValue() != SAL_HANDLING_STATE.NO_HANDLING.swigValue()) {
                            SDKEvent handlingStopped = EventState.createEvent(SDKEvent.EventTypes.HANDLING_STOPPED);
                            if (handlingStopped != null) {
                                handlingEvents.add(handlingStopped);
                            }
                        }
                        state.handlingState = handlingState;
                        SDKEvent handlingEvent;
                        if (handlingState == SAL_HANDLING_STATE.DRIVER_HANDLING_IN_MOTION) {
                            handlingEvent = EventState.createEvent(SDKEvent.EventTypes.DEVICE_HANDLING_BY_DRIVER);
                        } else if (handlingState == SAL_HANDLING_STATE.DRIVER_HANDLING_NO_MOTION) {
                            handlingEvent = EventState.createEvent(SDKEvent.EventTypes.DEVICE_HANDLING_BY_DRIVER_NO_MOTION);
                        } else if (handlingState == SAL_HANDLING_STATE.GENERAL_HANDLING_IN_MOTION) {
                            handlingEvent = EventState.createEvent(SDKEvent.EventTypes.DEVICE_HANDLING_GENERAL);
                        } else if (handlingState == SAL_HANDLING_STATE.GENERAL_HANDLING_NO_MOTION) {
                            handlingEvent = EventState.createEvent(SDKEvent.EventTypes.DEVICE_HANDLING_GENERAL_NO_MOTION);
                        } else if (handlingState == SAL_HANDLING_STATE.PASSENGER_HANDLING_IN_MOTION) {
                            handlingEvent = EventState.createEvent(SDKEvent.EventTypes.DEVICE_HANDLING_BY_PASSENGER);
                        } else {
                            if (handlingState != SAL_HANDLING_STATE.PASSENGER_HANDLING_NO_MOTION) {
                                // Reached only for a handling state not listed above.
                                // state.handlingState has already been set to it, the
                                // AssertionError leaves processSensorData, and no batch is pushed
                                // for this sample.
                                throw new AssertionError("Unknown device handling state in SAL: "
                                        + handlingState.swigValue());
                            }
                            handlingEvent = EventState.createEvent(SDKEvent.EventTypes.DEVICE_HANDLING_BY_PASSENGER_NO_MOTION);
                        }
                        if (handlingEvent != null) {
                            handlingEvents.add(handlingEvent);
                        }
                    }
                }
            } else {
                if (state.handlingState.swigValue() != SAL_HANDLING_STATE.NO_HANDLING.swigValue()) {
                    SDKEvent handlingStopped = EventState.createEvent(SDKEvent.EventTypes.HANDLING_STOPPED);
                    if (handlingStopped != null) {
                        handlingEvents.add(handlingStopped);
                    }
                }
                state.handlingState = SAL_HANDLING_STATE.NO_HANDLING;
            }

            // Handling events all take the sample's time and location.
            for (final SDKEvent he : handlingEvents) {
                SALLocation loc = salData.getLocation();
                long timestamp = (long) (salData.getSystime() * 1000);
                he.setTimestamp(timestamp);
                he.setLatitude(loc.getLat());
                he.setLongitude(loc.getLon());
                he.setBearing(loc.getBearing());
                he.setAltitude(loc.getAlt());
                he.setHorizontalAccuracy(loc.getHorzAccuracy());
                he.setVerticalAccuracy(loc.getVertAccuracy());
                he.setSpeed(loc.getSpeed());
                collectedEvents.add(he);
            }

            // Flag-driven detections are gathered here first, so the loop further down can assign
            // time and location by type.
            List<SDKEvent> events = new ArrayList<>();
            long eventsDetected = detections.getEventsDetected();
            if (eventsDetected != 0) {
                // Any value above the sum of all known flags carries an unknown flag.
                if (eventsDetected > SAL_EVENTS.SAL_EVENTS_NONE.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_PROCESSING.swigValue() + SAL_EVENTS.SAL_EVENTS_HARDBRAKE.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_RAPIDACCEL.swigValue() + SAL_EVENTS.SAL_EVENTS_LANECHANGE.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_HARDTURN.swigValue() + SAL_EVENTS.SAL_EVENTS_CARENTRY.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_TAP.swigValue() + SAL_EVENTS.SAL_EVENTS_MOT.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_POTENTIALCRASH.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_CRASHDECISION.swigValue()
                        + SAL_EVENTS.SAL_EVENTS_IMPACTWARNING.swigValue()) {
                    // An unknown flag still lets the known flags below produce their own events.
                    SDKEvent unknownEvent = EventState.createEvent(SDKEvent.EventTypes.UNKNOWN);
                    if (unknownEvent != null) {
                        events.add(unknownEvent);
                    }
                }

                // Each known flag is tested on its own through state.isEventDetected, so one
                // sample can yield several events, in this order: unknown, MOT, tap, impact
                // warning, potential crash, crash decision, hard brake, rapid acceleration, lane
                // change, hard turn.
                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_MOT.swigValue())) {
                    MiridexLogger.logVerbose("a", "Received final MOT decision from SAL, creating local mot event");
                    SDKEvent motEvent = EventState.createEvent(SDKEvent.EventTypes.MOT);
                    if (motEvent != null) {
                        SAL_MOT_TYPE motType = detections.getMot().getMotType();
                        // Each listed SAL MOT type maps to its own MOT type, and any other value
                        // becomes Unknown.
                        MOT mot = motType == SAL_MOT_TYPE.SAL_MOT_TYPE_CAR ? MOT.from(MOT.Type.Car)
                                : motType == SAL_MOT_TYPE.SAL_MOT_TYPE_BIKE ? MOT.from(MOT.Type.Bike)
                                : motType == SAL_MOT_TYPE.SAL_MOT_TYPE_TRAIN ? MOT.from(MOT.Type.Train)
                                : motType == SAL_MOT_TYPE.SAL_MOT_TYPE_AIRPLANE ? MOT.from(MOT.Type.Airplane)
                                : motType == SAL_MOT_TYPE.SAL_MOT_TYPE_SCOOTER ? MOT.from(MOT.Type.Scooter)
                                : motType == SAL_MOT_TYPE.SAL_MOT_TYPE_MOTORCYCLE ? MOT.from(MOT.Type.Motorcycle)
                                : motType == SAL_MOT_TYPE.SAL_MOT_TYPE_BOAT ? MOT.from(MOT.Type.Boat)
                                : MOT.from(MOT.Type.Unknown);
                        motEvent.setMot(mot);
                        events.add(motEvent);
                    } else {
                        MiridexLogger.logVerbose("a", "Local MOT event is null");
                    }
                }

                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_TAP.swigValue())) {
                    Config config = Config.get(SdkManager.getInstance().context);
                    // A tap needs both personal safety and the TAP_DETECTION event type enabled.
                    if (config.personalSafetyEnabled()) {
                        if (config.isEventTypeEnabled(SDKEvent.EventTypes.TAP_DETECTION)) {
                            SDKEvent tapEvent = EventState.createEvent(SDKEvent.EventTypes.TAP_DETECTION);
                            if (tapEvent != null) {
                                events.add(tapEvent);
                            }
                        }
                    }
                }

                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_IMPACTWARNING.swigValue())) {
                    SDKEvent impactWarning = EventState.createEvent(SDKEvent.EventTypes.IMPACT_WARNING);
                    if (impactWarning != null) {
                        impactWarning.setMot(readCurrentMot());
                        events.add(impactWarning);
                    }
                }

                // The assignment inside the condition runs only when the flag is set. It stores
                // the pending potential crash in state, with a fresh random relation id, so a
                // crash decision in the same or a later sample can link to it.
                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_POTENTIALCRASH.swigValue())
                        && (state.potentialCrashEvent = EventState.createEvent(SDKEvent.EventTypes.POTENTIAL_CRASH)) != null) {
                    String relationId = state.potentialCrashRelationId = UUID.randomUUID().toString();
                    state.potentialCrashEvent.setEventRelationId(relationId);
                    if (detections.getEventMetadata() != null) {
                        state.potentialCrashEvent.setSeverity(detections.getEventMetadata().getEventSeverity());
                    }
                    state.potentialCrashEvent.setMot(readCurrentMot());
                    events.add(state.potentialCrashEvent);
                }

                // Confidence maps to the matching level. Null metadata, a null confidence or an
                // unlisted value give NONE.
                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_CRASHDECISION.swigValue())) {
                    SDKEvent.CrashConfidenceLevel level;
                    if (detections.getEventMetadata() == null) {
                        level = SDKEvent.CrashConfidenceLevel.NONE;
                    } else {
                        SAL_DEVICE_DETECTION_CONFIDENCE confidence = detections.getEventMetadata().getEventConfidence();
                        if (confidence == null) {
                            level = SDKEvent.CrashConfidenceLevel.NONE;
                        } else if (confidence.swigValue() == SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_NONE.swigValue()) {
                            level = SDKEvent.CrashConfidenceLevel.NONE;
                        } else if (confidence.swigValue() == SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_VERY_LOW.swigValue()) {
                            level = SDKEvent.CrashConfidenceLevel.VERY_LOW;
                        } else if (confidence.swigValue() == SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_LOW.swigValue()) {
                            level = SDKEvent.CrashConfidenceLevel.LOW;
                        } else if (confidence.swigValue() == SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_MED.swigValue()) {
                            level = SDKEvent.CrashConfidenceLevel.MED;
                        } else if (confidence.swigValue() == SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_HIGH.swigValue()) {
                            level = SDKEvent.CrashConfidenceLevel.HIGH;
                        } else if (confidence.swigValue() == SAL_DEVICE_DETECTION_CONFIDENCE.DETECTION_CONFIDENCE_VERY_HIGH.swigValue()) {
                            level = SDKEvent.CrashConfidenceLevel.VERY_HIGH;
                        } else {
                            level = SDKEvent.CrashConfidenceLevel.NONE;
                        }
                    }

                    SDKEvent crashDecision;
                    // A pending potential crash is consumed here. The decision's relation id is
                    // set to that crash's UUID, and both pending fields are cleared even when no
                    // decision is created.
                    if (state.potentialCrashEvent != null) {
                        String relationId = state.potentialCrashRelationId;
                        Config config = Config.get(SdkManager.getInstance().context);
                        SDKEventImpl crashDecisionImpl;
                        // The Config event-type list decides the decision. An empty list creates
                        // it with the stored relation id, a list without CRASH_DECISION creates
                        // none, and any other list creates a plain decision.
                        if (config.getEventTypes().isEmpty()) {
                            crashDecisionImpl = new SDKEventImpl(SDKEvent.EventTypes.CRASH_DECISION, relationId);
                        } else if (!config.getEventTypes().contains(SDKEvent.EventTypes.CRASH_DECISION)) {
                            crashDecisionImpl = null;
                        } else {
                            crashDecisionImpl = new SDKEventImpl(SDKEvent.EventTypes.CRASH_DECISION);
                        }
                        if (crashDecisionImpl != null) {
                            crashDecisionImpl.setEventRelationId(state.potentialCrashEvent.getUuid());
                        }
                        crashDecision = crashDecisionImpl;
                        state.potentialCrashRelationId = null;
                        state.potentialCrashEvent = null;
                    } else {
                        // With no pending potential crash, the decision is created without a link.
                        crashDecision = EventState.createEvent(SDKEvent.EventTypes.CRASH_DECISION);
                    }

                    if (crashDecision != null) {
                        SDKEventImpl crashDecisionEvent = (SDKEventImpl) crashDecision;
                        crashDecisionEvent.setCrashConfidenceLevel(level);
                        if (detections.getEventMetadata() != null) {
                            crashDecisionEvent.setSeverity(detections.getEventMetadata().getEventSeverity());
                        }
                        crashDecisionEvent.setMot(readCurrentMot());
                        events.add(crashDecision);
                    }
                }

                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_HARDBRAKE.swigValue())) {
                    SDKEvent hardBrake = EventState.createEvent(SDKEvent.EventTypes.HARD_BRAKE);
                    if (hardBrake != null) {
                        if (detections.getEventMetadata() != null) {
                            hardBrake.setSeverity(detections.getEventMetadata().getEventSeverity());
                        }
                        events.add(hardBrake);
                    }
                }

                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_RAPIDACCEL.swigValue())) {
                    SDKEvent rapidAcceleration = EventState.createEvent(SDKEvent.EventTypes.RAPID_ACCELERATION);
                    if (rapidAcceleration != null) {
                        events.add(rapidAcceleration);
                    }
                }

                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_LANECHANGE.swigValue())) {
                    SDKEvent laneChange = EventState.createEvent(SDKEvent.EventTypes.LANE_CHANGE);
                    if (laneChange != null) {
                        events.add(laneChange);
                    }
                }

                if (state.isEventDetected(eventsDetected, SAL_EVENTS.SAL_EVENTS_HARDTURN.swigValue())) {
                    SDKEvent hardTurn = EventState.createEvent(SDKEvent.EventTypes.HARD_TURN);
                    if (hardTurn != null) {
                        events.add(hardTurn);
                    }
                }
            }

            if (!events.isEmpty()) {
                for (SDKEvent event : events) {
                    SALLocation loc = salData.getLocation();
                    long timestamp = (long) (salData.getSystime() * 1000);
                    SDKEvent.EventTypes type = event.getType();
                    // timestamp and loc start from the sample values for each event. Only these
                    // four types replace them with the metadata start time and location.
                    if (type == SDKEvent.EventTypes.HARD_BRAKE ||
                        type == SDKEvent.EventTypes.RAPID_ACCELERATION ||
                        type == SDKEvent.EventTypes.POTENTIAL_CRASH ||
                        type == SDKEvent.EventTypes.CRASH_DECISION) {
                        final SALEventMetaData metaData = detections.getEventMetadata();
                        // If the metadata or its location is missing, an error is logged and
                        // SENSOR_ANALYZER_FAILED is published, and the sample's values stay in
                        // place; the event is still sent.
                        if (metaData != null) {
                            // The metadata start time replaces the sample time; for example 100.25
                            // becomes 100250.
                            timestamp = (long) (metaData.getStartTime() * 1000);
                            final SALLocation metaLoc = metaData.getLoc();
                            if (metaLoc != null) {
                                loc = metaLoc;
                            } else {
                                MiridexLogger.logError("a", "!!! Null location from event meta data received from SAL !!!");
                                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SENSOR_ANALYZER_FAILED);
                            }
                        } else {
                            MiridexLogger.logError("a", "!!! Null event meta data received from SAL !!!");
                            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.SENSOR_ANALYZER_FAILED);
                        }
                    }

                    event.setTimestamp(timestamp);

                    event.setLatitude(loc.getLat());
                    event.setLongitude(loc.getLon());
                    event.setBearing(loc.getBearing());
                    event.setAltitude(loc.getAlt());
                    event.setHorizontalAccuracy(loc.getHorzAccuracy());
                    event.setVerticalAccuracy(loc.getVertAccuracy());
                    event.setSpeed(loc.getSpeed());

                    // Potential crash and crash decision events between 15 and 30 km/h are only kept
                    // when low speed crash detection is licensed.
                    if (event.getType() == SDKEvent.EventTypes.POTENTIAL_CRASH ||
                        event.getType() == SDKEvent.EventTypes.CRASH_DECISION) {
                        double speed = event.getSpeed();
                        // Worked case: 6.0 m/s falls inside the band, so the event is kept only
                        // with the feature; 3.0 m/s or 9.0 m/s is always kept.
                        if (speed >= 4.16666667 && speed <= 8.33333333) {
                            if (Config.get(SdkManager.getInstance().context).hasFeature(Feature$Flags.LOW_SPEED_CRASH_DETECTION)) {
                                collectedEvents.add(event);
                            }
                        } else {
                            collectedEvents.add(event);
                        }
                    } else {
                        collectedEvents.add(event);
                    }
                }
            }

            // Location updates are throttled to gaps of more than 2 in getTimestamp units. With
            // the last update at 10.0, a sample at 12.5 emits one and a sample at 11.9 does not.
            final double currentTimestamp = salData.getTimestamp();
            if (currentTimestamp - state.lastLocationTimestamp > 2) {
                SDKEvent locEvent = EventState.createEvent(SDKEvent.EventTypes.LOCATION_UPDATE);
                if (locEvent != null) {
                    SALLocation loc = salData.getLocation();
                    locEvent.setLatitude(loc.getLat());
                    locEvent.setLongitude(loc.getLon());
                    locEvent.setBearing(loc.getBearing());
                    locEvent.setAltitude(loc.getAlt());
                    locEvent.setHorizontalAccuracy(loc.getHorzAccuracy());
                    locEvent.setVerticalAccuracy(loc.getVertAccuracy());
                    locEvent.setSpeed(loc.getSpeed());

                    locEvent.setTimestamp((long) (salData.getSystime() * 1000));
                    // The throttle time advances even when the check below drops the event.
                    state.lastLocationTimestamp = currentTimestamp;
                    // Fixes with a latitude or longitude of exactly 0 are not sent.
                    if (locEvent.getLatitude() != 0 && locEvent.getLongitude() != 0) {
                        collectedEvents.add(locEvent);
                    }
                }
            }
        }

        final SALLocation loc = salData.getLocation();
        // This runs outside the labelled block, so the car-mode-end break does not skip it. It
        // emits only while SAL reports car mode active and the corrected speed differs from the
        // last one sent.
        if (detections.getCarModeActive()) {
            // Speed comes from the corrected location, while the position fields below come from
            // the raw sample location.
            final double currentSpeedSeverity = detections.getCorrectedLocation().getSpeed();
            if (lastSpeed != currentSpeedSeverity) {
                lastSpeed = currentSpeedSeverity;

                final SDKEventImpl speedUpdateEvent = new SDKEventImpl(SDKEvent.EventTypes.SPEED_UPDATE);
                speedUpdateEvent.setTimestamp((long) (salData.getSystime() * 1000));
                speedUpdateEvent.setSpeed(lastSpeed);

                speedUpdateEvent.setLatitude(loc.getLat());
                speedUpdateEvent.setLongitude(loc.getLon());
                speedUpdateEvent.setBearing(loc.getBearing());
                speedUpdateEvent.setAltitude(loc.getAlt());
                speedUpdateEvent.setHorizontalAccuracy(loc.getHorzAccuracy());
                speedUpdateEvent.setVerticalAccuracy(loc.getVertAccuracy());

                collectedEvents.add(speedUpdateEvent);
            }
        }

        // The copy is what enters the pipeline.
        List<SDKEvent> safeCopy = new ArrayList<>(collectedEvents);
        if (!safeCopy.isEmpty()) {
            synchronized (this) {
                eventProcessor.onNext(safeCopy);
            }
        }

        // Both bits can be set in one sample. false is published first, so true is the last state
        // observers see.
        boolean gpsTurnedOff = (detections.getSensorsNoLongerNeeded() & SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue()) == SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue();
        boolean gpsTurnedOn = (detections.getSensorsNowNeeded() & SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue()) == SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue();
        if (gpsTurnedOff) {
            gpsState.setGpsState(false);
        }

        if (gpsTurnedOn) {
            gpsState.setGpsState(true);
        }
    }

    /**
     * Last corrected speed sent in a SPEED_UPDATE; reset sets it to -1.
     */
    public double lastSpeed;

    /**
     * Each holder keeps its subject in a field of a final holder, so subscribers keep the same
     * subject across reset.
     */
    public static class EventSubjectHolder<T>{
        public PublishSubject<List<T>> subject = PublishSubject.create();
    }

    public static class ProcessingStateHolder{
        public PublishSubject<Boolean> subject = PublishSubject.create();
    }

    public static class GpsStateHolder {
        public PublishSubject<Boolean> subject = PublishSubject.create();

        /**
         * Logs and publishes every call, including a repeat of the current state.
         */
        public void setGpsState(boolean state){
            MiridexLogger.logVerbose("i", "SAL GPS State changed: " + state);
            subject.onNext(state);
        }
    }
}
