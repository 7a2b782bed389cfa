/*
 * Retrofit callback for one MOT request made by MotResolver. It writes the resulting MOT into the
 * resolver, timestamped with the current time, and on success emits a MOT event placed at the last
 * location sent. Both paths clear resolver.fetchInFlight as their final step, which lets
 * MotResolver start its next fetch.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.events.SDKEventImpl;
import com.miridex.salsdk.models.MOT;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.sfarasdk.sdklicense.Config;
import appcontext.SdkManager;
import logging.MiridexLogger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MotFetchCallback implements Callback<MOT> {
    public final MotResolver resolver;
    /**
     * Raw list of the SDKEvent locations that were sent. It must be non-empty, because onResponse
     * reads its last element; MotResolver enqueues a request only when its copy is non-empty.
     */
    public final List locations;

    public MotFetchCallback(MotResolver resolver, List locations) {
        this.resolver = resolver;
        this.locations = locations;
    }

    @Override
    public void onFailure(Call<MOT> call, Throwable t) {
        // A failed call stores Unknown with origin None, while a null response body stores Unknown
        // with origin Cloud.
        resolver.currentMot = MOT.from(MOT.Type.Unknown, MOT.Origin.None);
        resolver.currentMot.setTimestamp(System.currentTimeMillis());
        MiridexLogger.logVerbose("g", "Could not fetch cloud mot: " + t);
        resolver.fetchInFlight = false;
    }

    @Override
    public void onResponse(Call<MOT> call, Response<MOT> response) {
        MOT newMot = response.body();
        // Retrofit's body() is null for unsuccessful HTTP responses, so those still reach here and
        // store Unknown with origin Cloud.
        resolver.currentMot = newMot == null ? MOT.from(MOT.Type.Unknown, MOT.Origin.Cloud) : newMot;
        resolver.currentMot.setTimestamp(System.currentTimeMillis());
        MiridexLogger.logVerbose("g", "FetchMot, new current mot: " + resolver.currentMot);

        // Publish the new MOT together with the last location of the request
        SensorEventProducer producer = SensorEventProducer.getInstance();
        MOT currentMot = resolver.currentMot;
        // The last sample sent, e.g. index 19 of a 20-location request.
        SDKEvent location = (SDKEvent) locations.get(locations.size() - 1);
        Config config = Config.get(SdkManager.getInstance().context);
        SDKEvent.EventTypes type = SDKEvent.EventTypes.MOT;
        // When MOT events are disabled in Config, nothing is emitted, but the resolver's
        // currentMot was already updated above.
        if (config.isEventTypeEnabled(type)) {
            SDKEventImpl motEvent = new SDKEventImpl(type);
            motEvent.timestamp = System.currentTimeMillis();
            if (currentMot != null) {
                motEvent.mot = currentMot;
            }
            if (location != null) {
                motEvent.latitude = location.getLatitude();
                motEvent.longitude = location.getLongitude();
                motEvent.bearing = location.getBearing();
                motEvent.altitude = location.getAltitude();
                motEvent.horizontalAccuracy = location.getHorizontalAccuracy();
                motEvent.verticalAccuracy = location.getVerticalAccuracy();
                motEvent.speed = location.getSpeed();
            }
            producer.emit(motEvent);
        }
        resolver.fetchInFlight = false;
    }
}
