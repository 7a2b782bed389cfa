/*
 * Retrofit interface for the upload calls for trips, events, locations, sensor data, logbook
 * entries and push registration. Each returns Call<Void>, so a caller learns success only from the
 * HTTP status and nothing is parsed from the response body. The paths have no leading slash, so
 * they resolve against the base URL the Retrofit instance was built with.
 */
package app.api;

import com.google.gson.JsonObject;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.EventHolder;
import com.miridex.sfarasdk.persistence.LogBookEntry;
import com.miridex.sfarasdk.persistence.Trip;
import com.miridex.sfarasdk.persistence.TriplessEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EventsApi {
    @POST("trips")
    Call<Void> uploadTrips(@Body List<Trip> trip);

    @POST("events")
    Call<Void> uploadEvents(@Body List<Event> event);

    @POST("priorityevents")
    Call<Void> uploadPriorityEvents(@Body List<Event> priorityEvent);

    /**
     * Posts to the same priorityevents path as uploadPriorityEvents, only with tripless events in
     * the body.
     */
    @POST("priorityevents")
    Call<Void> uploadTriplessPriorityEvents(@Body List<TriplessEvent> priorityEvents);

    @POST("locations")
    Call<Void> uploadTriplessLocations(@Body List<TriplessEvent> locationEvents);

    @PUT("events/{uuid}")
    Call<Void> updateEvent(@Path("uuid") String uuid, @Body Event event);

    @POST("locations")
    Call<Void> uploadLocations(@Body List<Event> locationEvents);

    @POST("sensordata")
    Call<Void> sendSensorData(@Body EventHolder sensorDataEvent);

    @POST("logbook")
    Call<Void> uploadLogbook(@Body List<LogBookEntry> logbook);

    @POST("push/register")
    Call<Void> registerPush(@Body JsonObject registration);

    @POST("push/deregister")
    Call<Void> deregisterPush(@Body JsonObject registration);
}
