/*
 * Implements DataSource by forwarding each call to one of four DAOs for trips, trip events,
 * tripless events and log book entries. Most methods return the DAO's Flowable, Single or
 * Completable unchanged. The sync and dirty setters first change flags on the in-memory objects,
 * then issue one DAO update per item and merge them into a single Completable. Queries filtered by
 * event type convert SDKEvent.EventTypes to their ordinal integers before calling the DAO. A few
 * methods, such as getEvent and the count methods, read synchronously on the caller's thread.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.EventDao;
import com.miridex.sfarasdk.persistence.LocationCoordinates;
import com.miridex.sfarasdk.persistence.LogBookDao;
import com.miridex.sfarasdk.persistence.LogBookEntry;
import com.miridex.sfarasdk.persistence.Trip;
import com.miridex.sfarasdk.persistence.TripDao;
import com.miridex.sfarasdk.persistence.TriplessEvent;
import com.miridex.sfarasdk.persistence.TriplessEventDao;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSourceImpl implements DataSource {

    /**
     * All four DAOs come from the constructor and are never reassigned; every method below reads
     * through one of them.
     */
    public final TripDao tripDao;
    public final EventDao eventDao;
    public final TriplessEventDao triplessEventDao;
    public final LogBookDao logBookDao;

    public DataSourceImpl(TripDao tripDao,
                          EventDao eventDao,
                          TriplessEventDao triplessEventDao,
                          LogBookDao logBookDao) {
        this.tripDao = tripDao;
        this.eventDao = eventDao;
        this.triplessEventDao = triplessEventDao;
        this.logBookDao = logBookDao;
    }

    @Override
    public Flowable<List<Trip>> getAllTrips() {
        return tripDao.getAllTrips();
    }

    @Override
    public Flowable<List<Event>> getAllEvents() {
        return eventDao.getAllEvents();
    }

    @Override
    public Completable addTrip(Trip trip) {
        return tripDao.addTrip(trip);
    }

    @Override
    public Completable addEvent(Event event) {
        return eventDao.addEvent(event);
    }

    @Override
    public Completable addEvents(List<Event> events) {
        return eventDao.addEvents(events);
    }

    @Override
    public Completable updateEvent(Event event) {
        return eventDao.updateEvent(event);
    }

    /**
     * The lookup runs immediately on the calling thread, not on subscription. A missing uuid
     * returns an error Completable instead of throwing; otherwise only the sensor data URL is
     * changed before the whole event is written back.
     */
    @Override
    public Completable updateEvent(String eventUuid,
                                   String sensorDataUrl) {
        Event updatedEvent = eventDao.getEvent(eventUuid);
        if (updatedEvent == null) {
            return Completable.error(new Throwable("No event found with given uuid " + eventUuid));
        }

        updatedEvent.setSensorDataUrl(sensorDataUrl);

        return eventDao.updateEvent(updatedEvent);
    }

    /**
     * The flag is set on each in-memory Event at once, but the database writes run only when the
     * merged Completable is subscribed. merge runs the updates together and completes when all
     * finish. For example, three events yield three updateSynced calls, and an empty list
     * completes immediately.
     */
    @Override
    public Completable setSynced(List<Event> events,
                                 boolean synced) {
        List<Completable> completables = new ArrayList<>();

        for (Event event : events) {
            event.setSynced(synced);
            Completable completable = eventDao.updateSynced(event.getUuid(), synced);
            completables.add(completable);
        }

        return Completable.merge(completables);
    }

    /**
     * Always marks entries as synced; there is no flag parameter, unlike the Event overload.
     */
    @Override
    public Completable setSynced(List<LogBookEntry> entries) {
        List<Completable> completables = new ArrayList<>();

        for (LogBookEntry entry : entries) {
            entry.synced = true;
            completables.add(logBookDao.updateSynced(entry.uuid, true));
        }

        return Completable.merge(completables);
    }

    /**
     * The trip's current revision is passed along with its uuid, so call this before any
     * updateTrip that would raise the revision.
     */
    @Override
    public Completable setSyncedTrips(List<Trip> trips,
                                      boolean synced) {
        List<Completable> completables = new ArrayList<>();

        for (Trip trip : trips) {
            trip.setSynced(synced);
            Completable completable = tripDao.updateTripStatus(trip.getUuid(), trip.getRevision(), synced);
            completables.add(completable);
        }

        return Completable.merge(completables);
    }

    /**
     * Raises the revision on the caller's object before saving, e.g. revision 4 is stored as 5.
     * The object stays changed even if the returned Completable is never subscribed.
     */
    @Override
    public Completable updateTrip(Trip trip) {
        long currentRevision = trip.getRevision();
        trip.setRevision(currentRevision + 1);
        return tripDao.updateTrip(trip);
    }

    @Override
    public Flowable<Trip> getTrip(String tripUuid) {
        return tripDao.getTrip(tripUuid);
    }

    @Override
    public Flowable<List<Trip>> getTrips(long startTime,
                                         long stopTime) {
        return tripDao.getTripsBetween(startTime, stopTime);
    }

    @Override
    public Event getEvent(String uuid) {
        return eventDao.getEvent(uuid);
    }

    /**
     * Ordinals depend on the declaration order of EventTypes, so reordering that enum changes the
     * integers sent to the query. The result is returned synchronously.
     */
    @Override
    public List<Event> getUnsentEvents(List<SDKEvent.EventTypes> types) {
        List<Integer> ordinals = new ArrayList<>();
        for (SDKEvent.EventTypes eventType : types) {
            ordinals.add(eventType.ordinal());
        }
        return eventDao.getUnsentEvents(ordinals);
    }

    @Override
    public Single<List<Event>> getUnsentEvents() {
        return eventDao.getUnsentEvents();
    }

    /**
     * Answered by the DAO's getSentEvents query.
     */
    @Override
    public Single<List<Event>> getAllDirtyNonLocationEvents() {
        return eventDao.getSentEvents();
    }

    /**
     * Each event is written back whole with updateEvent, not through a flag-only update as in
     * setSynced, so any other unsaved changes on these objects are persisted too.
     */
    @Override
    public Completable setDirty(List<Event> allPriorityEvents,
                                boolean shouldFlagAsDirty) {
        List<Completable> completables = new ArrayList<>();
        for (Event event : allPriorityEvents) {
            event.setDirty(shouldFlagAsDirty);
            completables.add(eventDao.updateEvent(event));
        }
        return Completable.merge(completables);
    }

    /**
     * Like updateEvent(uuid, url), this reads synchronously and returns an error Completable for
     * an unknown uuid. It replaces the whole metadata map and also marks the event dirty.
     */
    @Override
    public Completable setEventMetaData(String eventUuid,
                                        HashMap<String, String> metaData) {

        Event dbEvent = eventDao.getEvent(eventUuid);

        if (dbEvent == null) {
            return Completable.error(new Throwable("No event found with given uuid " + eventUuid));
        }
        dbEvent.setDirty(true);
        dbEvent.setMetaData(metaData);

        return eventDao.updateEvent(dbEvent);
    }

    @Override
    public Single<HashMap<String, String>> getEventMetaData(String eventUuid) {
        // The lookup is deferred until subscription and runs on the subscribing thread.
        return Single.create(emitter -> loadEventMetaData(eventUuid, emitter));
    }

    private void loadEventMetaData(String eventUuid,
                                   SingleEmitter<HashMap<String, String>> emitter) throws Exception {
        Event dbEvent = eventDao.getEvent(eventUuid);
        // A missing event and an event with null metadata both yield an empty map, so this Single
        // succeeds for an unknown uuid rather than failing.
        HashMap<String, String> metaData = dbEvent == null ? null : dbEvent.getMetaData();

        if (metaData == null) {
            metaData = new HashMap<>();
        }
        emitter.onSuccess(metaData);
    }

    @Override
    public Flowable<List<Event>> getLocationEvents(String tripUuid) {
        return eventDao.getLocationEvents(tripUuid);
    }

    @Override
    public Flowable<List<Event>> getEvents(String tripUuid) {
        return eventDao.getEvents(tripUuid);
    }

    @Override
    public Single<List<Event>> getAllUnSyncedLocationEvents(int limit) {
        return eventDao.getUnsyncedEvents(limit);
    }

    /**
     * The ordinals of the given priority types are passed to the DAO's getEventsByIds query.
     */
    @Override
    public Single<List<Event>> getAllUnSyncedNonLocationNonPriorityEvents(List<SDKEvent.EventTypes> priorityEventTypes) {
        List<Integer> ordinals = new ArrayList<>();
        for (SDKEvent.EventTypes eventType : priorityEventTypes) {
            ordinals.add(eventType.ordinal());
        }
        return eventDao.getEventsByIds(ordinals);
    }

    /**
     * Same ordinal conversion as above, but answered by getUnsyncedEventsByIds.
     */
    @Override
    public Single<List<Event>> getAllUnSyncedPriorityEvents(List<SDKEvent.EventTypes> priorityEventTypes) {
        List<Integer> ordinals = new ArrayList<>();
        for (SDKEvent.EventTypes eventType : priorityEventTypes) {
            ordinals.add(eventType.ordinal());
        }
        return eventDao.getUnsyncedEventsByIds(ordinals);
    }

    /**
     * With a limit this uses getSentEvents(limit); the no-argument overload below uses
     * getUnsyncedEvents instead.
     */
    @Override
    public Single<List<Event>> getAllUnSyncedEventsWithSensorData(int limit) {
        return eventDao.getSentEvents(limit);
    }

    @Override
    public Single<List<Event>> getAllUnSyncedEventsWithSensorData() {
        return eventDao.getUnsyncedEvents();
    }

    @Override
    public Flowable<List<Trip>> getTripsStartedAfter(long startTime) {
        return tripDao.getTripsAfter(startTime);
    }

    /**
     * Uses the query variant that includes simulations, the same one chosen when
     * getTripsStartedBefore(timestamp, true) is called.
     */
    @Override
    public Flowable<List<Trip>> getTripsStartedBefore(long startTime) {
        return tripDao.getTripsBeforeIncludingSimulations(startTime);
    }

    @Override
    public Flowable<List<Trip>> getTripsStartedAfter(long timestamp,
                                                     boolean onlyAfterTimestamp) {
        // true selects the query that includes simulations; false selects plain getTripsAfter, the
        // same query used by the one-argument overload.
        if (onlyAfterTimestamp) {
            return tripDao.getTripsAfterIncludingSimulations(timestamp);
        } else {
            return tripDao.getTripsAfter(timestamp);
        }
    }

    @Override
    public Flowable<List<Trip>> getTripsStartedBefore(long timestamp,
                                                      boolean onlyBeforeTimestamp) {
        // true selects getTripsBeforeIncludingSimulations; false selects getTripsUntil.
        if (onlyBeforeTimestamp) {
            return tripDao.getTripsBeforeIncludingSimulations(timestamp);
        } else {
            return tripDao.getTripsUntil(timestamp);
        }
    }

    @Override
    public Flowable<Trip> getLatestTrip() {
        return tripDao.getLatestTrip();
    }

    @Override
    public Single<List<Trip>> getAllUnSyncedTrips() {
        // Answered by the DAO's getTrips query.
        return tripDao.getTrips();
    }

    @Override
    public Single<List<TriplessEvent>> getAllDirtyTriplessEvents() {
        return triplessEventDao.getEvents();

    }

    @Override
    public Single<List<TriplessEvent>> getAllUnSyncedTriplessEvents() {
        return triplessEventDao.getAllUnsyncedEvents();
    }

    @Override
    public Completable addTriplessEvent(TriplessEvent triplessEvent) {
        return triplessEventDao.addEvent(triplessEvent);

    }

    @Override
    public Completable addTriplessEvents(List<TriplessEvent> triplessEvents) {
        return triplessEventDao.addEvents(triplessEvents);
    }

    /**
     * Same pattern as setSynced for events: public fields are set at once, and the per-uuid writes
     * run when the merged Completable is subscribed.
     */
    @Override
    public Completable setTriplessEventsSynced(List<TriplessEvent> triplessEvents,
                                               boolean synced) {
        List<Completable> completables = new ArrayList<>();

        for (TriplessEvent event : triplessEvents) {
            event.synced = synced;
            Completable completable = triplessEventDao.updateEventSynced(event.uuid, synced);
            completables.add(completable);
        }

        return Completable.merge(completables);
    }

    @Override
    public Flowable<List<TriplessEvent>> getAllTriplessEvents() {
        return triplessEventDao.getAllEvents();
    }

    @Override
    public TriplessEvent getTriplessEvent(String triplessEventUuid) {
        return triplessEventDao.getEvent(triplessEventUuid);
    }

    @Override
    public Flowable<List<LocationCoordinates>> getLocationCoordinates(String tripUuid) {
        return eventDao.getLocationCoordinates(tripUuid);
    }

    @Override
    public Single<List<TriplessEvent>> getAllUnSyncedTriplessLocationEvents(int limit) {
        return triplessEventDao.getEventsLimited(limit);
    }

    @Override
    public Single<List<TriplessEvent>> getAllUnSyncedTriplessNonLocationEvents() {
        return triplessEventDao.getUnsyncedEvents();
    }

    @Override
    public Single<List<LogBookEntry>> getLogBookEventsToBeSynced() {
        return logBookDao.getLogBookEventsToBeSynced();
    }

    @Override
    public Completable addLogBookEntry(LogBookEntry entry) {
        return logBookDao.addLogBookEntry(entry);
    }

    /**
     * Converts the types to ordinals and returns the count synchronously on the caller's thread.
     */
    @Override
    public Integer getUnSyncedEmergencyEventCount(List<SDKEvent.EventTypes> priorityEventTypes) {
        List<Integer> ordinals = new ArrayList<>();
        for (SDKEvent.EventTypes eventType : priorityEventTypes) {
            ordinals.add(eventType.ordinal());
        }
        return eventDao.getUnSyncedEmergencyEventCount(ordinals);
    }

    @Override
    public Integer getUnSyncedTriplessEmergencyEventCount() {
        return triplessEventDao.getUnSyncedTriplessEmergencyEventCount();
    }

}
