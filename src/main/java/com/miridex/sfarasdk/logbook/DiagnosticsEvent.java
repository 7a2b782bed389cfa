/*
 * Holds one log book entry: category, severity, source, trip and user ids, a JSON payload,
 * timestamps and optional location fields. publish wraps the event in a one-element list and
 * pushes it into LogBookEventPublisher's processor, and the published flag lets that happen once
 * per instance. publishWithLocation first asks the fused provider for the last location, copies it
 * in through populateLocation, then publishes. With no context, no permission or a failed lookup,
 * it publishes without location. toString renders the set fields as pretty-printed JSON.
 */
package com.miridex.sfarasdk.logbook;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import appcontext.SdkManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A log book event.
 */
public class DiagnosticsEvent implements LogBookEvent {
    /**
     * created is the construction time in milliseconds and cannot change; timestamp below is a
     * separate value set by the writer or builder.
     */
    public final Category category;
    public final long created;
    public String tripUuid;
    public JsonObject payload;
    public String uuid;
    public Source source;
    public Severity type;
    /**
     * The location fields stay null until populateLocation copies a location in; the getters
     * return null and toString leaves such fields out.
     */
    public Double latitude;
    public Double altitude;
    public Double bearing;
    public Double horizontalAccuracy;
    public Double longitude;
    public Double verticalAccuracy;
    public Double speed;
    public long timestamp;
    public String userId;
    public SDKError.ErrorTypes sdkError;

    /**
     * Set by publish after the push; a second publish call sees it, logs and returns false without
     * sending again.
     */
    public boolean published = false;

    /**
     * created and uuid are fixed here, when the event is built, not when it is published. The
     * MiridexMobileSDK source is only a default that the writer and builder overwrite.
     */
    public DiagnosticsEvent(Category category) {
        this.category = category;
        this.created = System.currentTimeMillis();
        this.uuid = UUID.randomUUID().toString();
        this.source = Source.MiridexMobileSDK;
    }

    @Override
    public Category getCategory() {
        return this.category;
    }

    @Override
    public String getTripUuid() {
        return this.tripUuid;
    }

    @Override
    public JsonObject getPayload() {
        return this.payload;
    }

    /**
     * Publish this diagnostic event through the log book event publisher.
     *
     * @return true, if the publish operation was successful, false if otherwise
     */
    public boolean publish() {
        if (this.published) {
            Log.e("c", "This diagnostics event has already been published.");
            return false;
        }

        LogBookEventPublisher publisher = LogBookEventPublisher.getInstance();
        ArrayList<LogBookEvent> events = new ArrayList<>();
        events.add(this);
        // onNext hands the list to the processor on the calling thread; the publisher's buffered
        // chain then delivers it on a computation thread.
        publisher.flowProcessor.onNext(events);
        this.published = true;
        return true;
    }

    /**
     * Publishes this diagnostic event through the log book event publisher.
     * This version attempts to acquire the last known location of the SDK to attach
     * to the event. If a location can be obtained, then it is attached to the event
     * and the publish operation is then executed. If no location is available, then
     * the event is published without a location attached.
     *
     * @return boolean, true if the event has been successfully published; false otherwise
     */
    @SuppressWarnings({ "UnusedReturnValue", "unused" })
    public boolean publishWithLocation() {
        Context context = SdkManager.getInstance().context;
        // Without an Android context no location client can be made, so the event goes out at once
        // without location.
        if (context == null) {
            // return publish operation without a location attached
            return publish();
        }
        FusedLocationProviderClient mFusedLocationClient = LocationServices
                .getFusedLocationProviderClient(context);
        if ((ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            @SuppressLint("MissingPermission")
            Task<Location> lastLocationTask = mFusedLocationClient.getLastLocation();
            // The lookup is asynchronous: publish happens later in populateLocation or onError, on
            // the thread the Task runs its listeners on, which is the main thread when no executor
            // is given.
            lastLocationTask.addOnSuccessListener((location) -> populateLocation(location));
            lastLocationTask.addOnFailureListener((e) -> onError(e));
        } else {
            ErrorNotifier.getInstance()
                    .publish(SDKError.ErrorTypes.LOCATION_PERMISSION_NOT_GRANTED);
            // A missing permission is reported as an SDK error, and the event is still published
            // without location.
            return publish();
        }

        // True here only means the location lookup was started; the publish has not happened yet
        // and its result is not returned.
        return true;
    }
    /**
     * A failed lookup still publishes, so the event goes out without location; the exception
     * itself is not logged.
     */
    private void onError(Exception e) {
        publish();
    }

    private void populateLocation(Location location) {
        // A null location, which the last-location task can return, skips the copy, and the event
        // is published without coordinates.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.altitude = location.getAltitude();
            this.bearing = (double) location.getBearing();
            this.horizontalAccuracy = (double) location.getAccuracy();
            // Vertical accuracy needs API level O; before that the horizontal accuracy is stored
            // in its place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.verticalAccuracy = (double) location.getVerticalAccuracyMeters();
            } else {
                this.verticalAccuracy = (double) location.getAccuracy();
            }

            // -1.0 marks a location with no speed, so a reading of 0 stays distinct from a missing
            // one.
            if (location.hasSpeed()) {
                this.speed = (double) location.getSpeed();
            } else {
                this.speed = -1.0;
            }
        }

        // publish event
        publish();
    }

    @Override
    public Double getAltitude() {
        return this.altitude;
    }

    @Override
    public Double getBearing() {
        return this.bearing;
    }

    @Override
    public long getCreated() {
        return this.created;
    }

    @Override
    public Double getHorizontalAccuracy() {
        return this.horizontalAccuracy;
    }

    @Override
    public Double getLatitude() {
        return this.latitude;
    }

    @Override
    public Double getLongitude() {
        return this.longitude;
    }

    @Override
    @SuppressWarnings({ "unused", "WeakerAccess" })
    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    @Override
    @SuppressWarnings("unused")
    public Double getSpeed() {
        return speed;
    }

    @Override
    public Severity getType() {
        return type;
    }

    @Override
    @SuppressWarnings({ "unused", "WeakerAccess" })
    public String getUuid() {
        return uuid;
    }

    @Override
    @SuppressWarnings({ "WeakerAccess" })
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public Source getSource() {
        return this.source;
    }

    @Override
    @SuppressLint("NewApi")
    public String toString() {
        // Each enum is printed as ordinal and name together, e.g. Severity.Error becomes "2
        // (Error)".
        Gson gson = (new GsonBuilder()).setPrettyPrinting().create();
        JsonObject jsonObject = new JsonObject();

        // A null source, type or category throws inside this block; the exception is caught and
        // printed, and the JSON built up to that point is returned.
        try {
            jsonObject.addProperty("uuid", this.uuid);

            if (this.tripUuid != null) {
                jsonObject.addProperty("tripUuid", this.tripUuid);
            }

            jsonObject.addProperty("source", this.source.ordinal() + " (" + this.source.toString() + ")");
            jsonObject.addProperty("type", this.type.ordinal() + " (" + this.type.toString() + ")");
            jsonObject.addProperty("category",
                    this.category.ordinal() + " (" + this.category.toString() + ")");
            // Both created and timestamp are written, since they can differ: created is set at
            // construction and timestamp by whoever filled the event.
            jsonObject.addProperty("created", this.created);

            if (this.sdkError != null) {
                jsonObject.addProperty("sdkError",
                        this.sdkError.ordinal() + " (" + this.sdkError.toString() + ")");
            }

            if (this.userId != null) {
                jsonObject.addProperty("userId", this.userId);
            }

            jsonObject.addProperty("timestamp", this.timestamp);

            if (this.latitude != null) {
                jsonObject.addProperty("latitude", this.latitude);
            }

            if (this.longitude != null) {
                jsonObject.addProperty("longitude", this.longitude);
            }

            if (this.altitude != null) {
                jsonObject.addProperty("altitude", this.altitude);
            }

            if (this.bearing != null) {
                jsonObject.addProperty("bearing", this.bearing);
            }

            if (this.horizontalAccuracy != null) {
                jsonObject.addProperty("horizontalAccuracy", this.horizontalAccuracy);
            }

            if (this.verticalAccuracy != null) {
                jsonObject.addProperty("verticalAccuracy", this.verticalAccuracy);
            }

            if (this.speed != null) {
                jsonObject.addProperty("speed", this.speed);
            }

            if (this.payload != null) {
                jsonObject.add("payload", this.payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gson.toJson(jsonObject);
    }
}
