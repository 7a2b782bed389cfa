/*
 * Contract for the SDK's local store of trips, trip events, tripless events, log-book entries,
 * location coordinates and per-event metadata. Writes return Completable, continuing reads return
 * Flowable, and one-shot sync queries return Single, while a few lookups return plain values. The
 * sync queries select records that are not yet synced, or that are dirty, so a caller can upload
 * them and then flag them with setSynced, setDirty, setSyncedTrips or setTriplessEventsSynced.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.LocationCoordinates;
import com.miridex.sfarasdk.persistence.LogBookEntry;
import com.miridex.sfarasdk.persistence.Trip;
import com.miridex.sfarasdk.persistence.TriplessEvent;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public interface DataSource {

    Flowable<Trip> getTrip(String tripId);

    Flowable<List<Trip>> getTrips(long tripFrom, long tripTo);

    Flowable<List<Trip>> getAllTrips();

    Completable addTrip(Trip trip);

    Completable updateTrip(Trip trip);

    Completable addLogBookEntry(LogBookEntry logBookEntry);

    Completable addTriplessEvent(TriplessEvent triplessEvent);

    Completable addTriplessEvents(List<TriplessEvent> triplessEvents);

    Completable addEvent(Event event);

    Completable addEvents(List<Event> events);

    Completable updateEvent(Event event);

    Completable updateEvent(String eventId, String eventId2);

    /**
     * Sets the dirty flag on the given events to the passed value; the getAllDirty queries select
     * by that flag.
     */
    Completable setDirty(List<Event> events, boolean dirty);

    Completable setSynced(List<Event> uuids, boolean syncedToServer);

    Completable setSyncedTrips(List<Trip> removedTrips, boolean syncedToServer);

    Completable setTriplessEventsSynced(List<TriplessEvent> uuids, boolean syncedToServer);

    Flowable<List<Event>> getEvents(String tripId);

    Flowable<List<Event>> getAllEvents();

    Flowable<List<Event>> getLocationEvents(String tripId);

    Flowable<List<TriplessEvent>> getAllTriplessEvents();

    /**
     * The priority type list is a parameter, so the caller decides which types count as priority;
     * the priority-only query and the count methods take the same kind of list.
     */
    Single<List<Event>> getAllUnSyncedNonLocationNonPriorityEvents(List<SDKEvent.EventTypes> priorityEventTypes);

    Single<List<Event>> getAllUnSyncedEventsWithSensorData();

    /**
     * The int overloads let a caller bound how many rows one Single delivers, so a large backlog
     * can be fetched in batches.
     */
    Single<List<Event>> getAllUnSyncedEventsWithSensorData(int limit);

    Single<List<Event>> getAllUnSyncedPriorityEvents(List<SDKEvent.EventTypes> priorityEventTypes);

    Single<List<Event>> getAllUnSyncedLocationEvents(int limit);

    Single<List<Event>> getAllDirtyNonLocationEvents();

    Single<List<Event>> getUnsentEvents();

    Single<List<TriplessEvent>> getAllUnSyncedTriplessEvents();

    Single<List<TriplessEvent>> getAllUnSyncedTriplessNonLocationEvents();

    Single<List<TriplessEvent>> getAllUnSyncedTriplessLocationEvents(int limit);

    Single<List<TriplessEvent>> getAllDirtyTriplessEvents();

    Single<List<Trip>> getAllUnSyncedTrips();

    /**
     * Returns the record directly rather than through Rx, so the lookup finishes on the calling
     * thread before the call returns.
     */
    Event getEvent(String event);

    TriplessEvent getTriplessEvent(String triplessEvent);

    Single<List<LogBookEntry>> getLogBookEventsToBeSynced();

    Single<HashMap<String, String>> getEventMetaData(String eventUuid);

    Completable setEventMetaData(String eventUuid, HashMap<String, String> metaData);

    Flowable<Trip> getLatestTrip();

    Flowable<List<Trip>> getTripsStartedAfter(long compareTime);

    /**
     * Overload that lets the caller decide whether simulated trips are included.
     */
    Flowable<List<Trip>> getTripsStartedAfter(long compareTime, boolean includingSimulations);

    Flowable<List<Trip>> getTripsStartedBefore(long compareTime);

    Flowable<List<Trip>> getTripsStartedBefore(long compareTime, boolean includingSimulations);

    /**
     * This overload differs from setSynced(List<Event>, boolean) by parameter count, because two
     * List parameters erase to the same type and could not be told apart otherwise.
     */
    Completable setSynced(List<LogBookEntry> uuid);

    Flowable<List<LocationCoordinates>> getLocationCoordinates(String tripId);

    /**
     * Returns a boxed Integer synchronously, so the count is computed before the call returns.
     */
    Integer getUnSyncedEmergencyEventCount(List<SDKEvent.EventTypes> priorityEventTypes);

    Integer getUnSyncedTriplessEmergencyEventCount();

    List<Event> getUnsentEvents(List<SDKEvent.EventTypes> priorityEventTypes);

}
