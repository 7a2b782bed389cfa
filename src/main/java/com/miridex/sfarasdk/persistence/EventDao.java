/*
 * Declares the query and write contract for stored Event records in RxJava types. Flowable results
 * can emit more than once, Single results emit one list, and Completable results signal only
 * completion of a write. getEvent, the List-returning getUnsentEvents and
 * getUnSyncedEmergencyEventCount return plain values, so the caller receives the result directly.
 * Event types are passed as Integer lists, not enum values, and the limitBy overloads take a cap
 * as an int.
 */
package com.miridex.sfarasdk.persistence;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface EventDao {
    Flowable<List<Event>> getAllEvents();

    Event getEvent(String id);

    Flowable<List<Event>> getEvents(String tripId);

    List<Event> getUnsentEvents(List<Integer> eventTypes);

    Single<List<Event>> getUnsentEvents();

    Single<List<Event>> getUnsyncedEventsByIds(List<Integer> eventTypes);

    Single<List<Event>> getUnsyncedEvents();

    Single<List<Event>> getUnsyncedEvents(int limitBy);

    Single<List<Event>> getSentEvents();

    Single<List<Event>> getSentEvents(int limitBy);

    Flowable<List<LocationCoordinates>> getLocationCoordinates(String tripId);

    Single<List<Event>> getEventsByIds(List<Integer> eventTypes);

    Flowable<List<Event>> getLocationEvents(String tripId);

    Completable addEvent(Event event);

    Completable updateEvent(Event event);

    Completable addEvents(List<Event> events);

    Completable deleteEvents(List<Event> events);

    Completable updateSynced(String uuid, boolean synced);

    Integer getUnSyncedEmergencyEventCount(List<Integer> eventTypes);
}
