package com.jallatec.DataCollector.sensors.location;

import android.content.Context;
import android.location.Location;

import com.jallatec.DataCollector.TripSessionManager;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;

import org.apache.log4j.Logger;

/**
 * A location provider for the trip session: high accuracy sampling (a fix a second) while a trip
 * is detected or recorded, low accuracy sampling while idle or paused. Every fix goes to the
 * session, and into the trip file while a trip is tracked.
 */
public abstract class GPSListener {

    private static Logger LOG = Logger.getLogger(GPSListener.class.getSimpleName());

    static final long HIGH_ACCURACY_INTERVAL_MS = 1000;
    static final long LOW_ACCURACY_INTERVAL_MS = 60 * 1000;
    /**
     * Low accuracy sampling that waits for movement reports a fix only after this many metres.
     */
    static final float LOW_ACCURACY_MOVEMENT_METERS = 100;

    public static class NoGPSDeviceException extends Exception {
        public NoGPSDeviceException(String message) {
            super(message);
        }
    }

    protected final Context context;
    protected final TripSessionManager tripSessionManager;
    private volatile Location location;
    /**
     * True while high accuracy sampling runs.
     */
    private volatile boolean sampling;

    GPSListener(Context context, TripSessionManager tripSessionManager) {
        this.context = context;
        this.tripSessionManager = tripSessionManager;
    }

    abstract void requestUpdates(boolean highAccuracy, boolean onlyOnMovement);

    abstract void removeUpdates();

    /**
     * Does nothing while high accuracy sampling already runs, so the fix a second keeps coming
     * when a moving phone asks for it again.
     */
    public void startHighAccuracySampling() {
        if (sampling) {
            return;
        }
        removeUpdates();
        sampling = true;
        requestUpdates(true, false);
    }

    /**
     * @param onlyOnMovement report a fix only after the phone has moved (used after a trip, to
     *                       detect the next one)
     */
    public void startLowAccuracySampling(boolean onlyOnMovement) {
        removeUpdates();
        sampling = false;
        requestUpdates(false, onlyOnMovement);
    }

    public void stopLocationUpdates() {
        sampling = false;
        removeUpdates();
    }

    public void release() {
        stopLocationUpdates();
        location = null;
    }

    public boolean isSampling() {
        return sampling;
    }

    public Location getLocation() {
        return location;
    }

    public float getSpeed() {
        Location last = location;
        return last != null ? last.getSpeed() : 0;
    }

    void onNewLocation(Location newLocation) {
        if (newLocation == null) {
            return;
        }
        location = newLocation;
        tripSessionManager.newLocationUpdate(newLocation);
        if (tripSessionManager.isTracking()) {
            GpsRecord gpsRecord = new GpsRecord();
            gpsRecord.setLatitude(newLocation.getLatitude());
            gpsRecord.setLongitude(newLocation.getLongitude());
            gpsRecord.setAltitude(newLocation.getAltitude());
            gpsRecord.setSpeed(newLocation.getSpeed());
            gpsRecord.setCourse(newLocation.getBearing());
            gpsRecord.setHorizontalAccuracy(newLocation.getAccuracy());
            tripSessionManager.addBody(gpsRecord, newLocation.getTime());
        }
    }

    void logPermissionError(SecurityException e) {
        LOG.error("No location permission", e);
    }
}
