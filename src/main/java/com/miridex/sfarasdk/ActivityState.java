/*
 * Holds process-wide SDK state in one lazily created shared object: enabled flags, the latest
 * detected activity type, the device orientation, and two sets of reasons why sensors or the
 * foreground service were started. The sensors and foreground flags are pushed to RxJava
 * PublishSubjects, which deliver only values emitted after a subscriber attaches. Removing a
 * foreground reason runs a chain of checks: unsent emergency events, smart car mode, remaining
 * reasons, triple tap, the check-in call timer and latest-location subscriptions. The background
 * service leaves foreground mode only when it is running and none of those checks holds.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.events.SDKEvent;

import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.MiridexLogger;

public class ActivityState {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed object written
     * by another thread.
     */
    public static volatile ActivityState instance = null;
    public static final Object instanceLock = new Object();
    /**
     * Written by setSensorsEnabled under this object's lock, together with an emission on
     * sensorSubjects.
     */
    public boolean sensorsEnabled;
    /**
     * Written by setForegroundEnabled under this object's lock, together with an emission on
     * motionSubjects.
     */
    public boolean foregroundEnabled;
    public boolean sdkEnabled;
    public boolean interactive;

    /**
     * Latest detected activity type (a DetectedActivity code), 4 (unknown) by default. It is read
     * under this object's lock through getDetectedActivityType.
     */
    public int detectedActivityType = 4;

    /**
     * Receives every value passed to setForegroundEnabled.
     */
    public final MotionSubjects motionSubjects = new MotionSubjects();
    /**
     * Receives every value passed to setSensorsEnabled.
     */
    public final SensorSubjects sensorSubjects = new SensorSubjects();
    public final IntArraySubjects intArraySubjects = new IntArraySubjects();

    /**
     * Starts as Unknown; no method in this class assigns it.
     */
    public SDKEvent.DeviceOrientation deviceOrientation = SDKEvent.DeviceOrientation.Unknown;

    public enum SensorStartReason {
        SmartCarMode,
        ManualCarMode,
        SOS,
        SimulateSOS,
        CheckInCallTimer,
        TripleTap,
    }

    public enum ForegroundStartReason {
        SmartCarMode,
        PersistentManualCarMode,
        LatestLocation,
        CheckInCallTimer,
        TripleTap,
    }

    /**
     * Being sets, repeated adds of one reason leave a single entry, so one remove clears it
     * however often it was added.
     */
    public final Set<SensorStartReason> sensorStartReasons = new HashSet<>();
    public final Set<ForegroundStartReason> foregroundStartReasons = new HashSet<>();

    /**
     * Double-checked locking keeps later calls lock-free. The second check stops two threads that
     * both saw null from each creating an instance.
     */
    public static ActivityState getInstance() {
        if (null != instance) return instance;

        synchronized (instanceLock) {
            if (null != instance) return instance;
            instance = new ActivityState();
        }

        return instance;
    }

    public static class MotionSubjects {
        public PublishSubject<Boolean> subject;

        public MotionSubjects() {
            this.subject = PublishSubject.create();
        }
    }

    public static class SensorSubjects {
        public PublishSubject<Boolean> subject;

        public SensorSubjects() {
            this.subject = PublishSubject.create();
        }
    }

    public static class IntArraySubjects {
        public PublishSubject<Integer[]> subject;

        public IntArraySubjects() {
            this.subject = PublishSubject.create();
        }
    }

    /**
     * The logged size is the set's size after the add, so re-adding an existing reason logs an
     * unchanged count.
     */
    public void addSensorStartReason(SensorStartReason reason) {
        sensorStartReasons.add(reason);

        String msg = "Added sensor start reason " + reason + " size now " + sensorStartReasons.size();
        MiridexLogger.logVerbose("l", msg);
    }

    /**
     * Removing a reason that is not present changes nothing but is still logged.
     */
    public void removeSensorStartReason(SensorStartReason reason) {
        sensorStartReasons.remove(reason);

        String msg = "Removed sensor start reason " + reason + " size now " + sensorStartReasons.size();
        MiridexLogger.logVerbose("l", msg);
    }

    public void addForegroundStartReason(ForegroundStartReason reason) {
        foregroundStartReasons.add(reason);

        String msg = "Added foreground service start reason " + reason + " size now "
                + foregroundStartReasons.size();
        MiridexLogger.logVerbose("l", msg);
    }

    public void removeForegroundStartReason(ForegroundStartReason reason) {
        foregroundStartReasons.remove(reason);

        String log = "Removing foreground service start reason " + reason + " size now "
                + foregroundStartReasons.size();

        MiridexLogger.logVerbose("l", log);

        // Creates the shared InstanceHolder with the same double-checked pattern before the stop
        // checks run.
        if (InstanceHolder.instance == null) {
            synchronized (InstanceHolder.lock) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new InstanceHolder();
                }
            }
        }

        // Stop the foreground service only when nothing else still needs it
        if (PlatformSDKBackgroundService.foregroundRunning) {
            // Counts unsent emergency events of the configured priority types plus tripless
            // emergency events. For example, 0 + 2 = 2 > 0, so the service stays in the
            // foreground.
            List<SDKEvent.EventTypes> priorityEventTypes = MiridexSDKConfig.get().getPriorityEventTypes();
            MiridexSDK shared = MiridexSDK.shared;
            Integer unSyncedEmergencyEventCount = shared.getDataSource()
                    .getUnSyncedEmergencyEventCount(priorityEventTypes);
            Integer unSyncedTriplessEmergencyEventCount = shared.getDataSource()
                    .getUnSyncedTriplessEmergencyEventCount();
            boolean hasUnsentEmergencyEvents =
                    unSyncedEmergencyEventCount.intValue() + unSyncedTriplessEmergencyEventCount.intValue() > 0;
            MiridexLogger.logVerbose("d", "Have unsent emergency events: " + hasUnsentEmergencyEvents);
            if (hasUnsentEmergencyEvents) {
                MiridexLogger.logVerbose("d", "Unsent emergency events --> false.");
            } else if (shared.isInSmartCarMode()) {
                MiridexLogger.logVerbose("d", "In Smart Car Mode --> false");
            } else {
                ActivityState state = getInstance();
                // Reads the reasons from the shared instance and tests a copy, so the emptiness
                // check works on a snapshot.
                HashSet<ForegroundStartReason> reasons = new HashSet<>(state.foregroundStartReasons);
                if (!reasons.isEmpty()) {
                    MiridexLogger.logVerbose("d", "Foreground start reasons not empty --> false " + reasons);
                } else {
                    MiridexLogger.logVerbose("d", "Foreground start reasons is empty");
                    if (shared.isTripleTapEnabled()) {
                        MiridexLogger.logVerbose("d", "Triple Tap active --> false");
                    } else if (shared.isCheckInCallTimerEnabled()) {
                        MiridexLogger.logVerbose("d", "Check-In Call timer active --> false");
                    } else if (LatestLocationManager.getInstance().hasActiveSubscriptions()) {
                        MiridexLogger.logVerbose("d", "Latest Location Manager active --> false");
                    } else if (PlatformSDKBackgroundService.foregroundRunning) {
                        MiridexLogger.logVerbose("d", "Stopping foreground service");
                        PlatformSDKBackgroundService.stopForegroundService();
                    }
                }
            }
        }
    }

    /**
     * Synchronized so the field write and its emission happen as one step, and concurrent callers
     * emit in the same order as they write.
     */
    public synchronized void setSensorsEnabled(boolean status) {
        sensorsEnabled = status;
        sensorSubjects.subject.onNext(status);
    }

    public synchronized int getDetectedActivityType() {
        return detectedActivityType;
    }

    /**
     * Shares this object's lock with setSensorsEnabled and getDetectedActivityType.
     */
    public synchronized void setForegroundEnabled(boolean status) {
        foregroundEnabled = status;
        motionSubjects.subject.onNext(status);
    }

    public SDKEvent.DeviceOrientation getDeviceOrientation() {
        return deviceOrientation;
    }
}
