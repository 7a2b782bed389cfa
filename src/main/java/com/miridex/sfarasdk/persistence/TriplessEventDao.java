/*
 * Declares the storage operations for events that belong to no trip: adding one or many, reading
 * them all or only the unsynced ones, counting unsynced emergency events, and marking one event
 * synced. getEvent and the emergency count return plain values, so they do their work on the
 * calling thread before returning.
 */
package com.miridex.sfarasdk.persistence;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Events that belong to no trip, in the triplessEvents table. Implemented by TriplessEventDaoImpl.
 */
public interface TriplessEventDao {
    Completable addEvent(TriplessEvent event);

    Completable addEvents(List<TriplessEvent> events);

    Single<List<TriplessEvent>> getUnsyncedEvents();

    Single<List<TriplessEvent>> getAllUnsyncedEvents();

    Flowable<List<TriplessEvent>> getAllEvents();

    TriplessEvent getEvent(String uuid);

    Integer getUnSyncedTriplessEmergencyEventCount();

    Completable updateEventSynced(String uuid, boolean synced);

    Single<List<TriplessEvent>> getEventsLimited(int max);

    Single<List<TriplessEvent>> getEvents();
}
