package com.miridex.sfarasdk.persistence;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Trips table. Implemented by TripDaoImpl. The trip queries by time read startTime; the boolean
 * overloads of DataSource choose between the variants that include and leave out simulated trips.
 */
public interface TripDao {
    Flowable<List<Trip>> getAllTrips();

    Completable addTrip(Trip trip);

    Completable updateTrip(Trip trip);

    /**
     * Marks the trip synced only while its revision is still the given one, so a trip changed
     * after it was uploaded stays unsynced.
     */
    Completable updateTripStatus(String uuid, Long revision, boolean synced);

    Flowable<Trip> getTrip(String uuid);

    Flowable<List<Trip>> getTripsBetween(long startTime, long stopTime);

    /** Trips started after the time, simulations left out. */
    Flowable<List<Trip>> getTripsAfter(long time);

    /** Trips started after the time, simulations included. */
    Flowable<List<Trip>> getTripsAfterIncludingSimulations(long time);

    /** Trips started before the time, simulations included. */
    Flowable<List<Trip>> getTripsBeforeIncludingSimulations(long time);

    /** Trips started before the time, simulations left out. */
    Flowable<List<Trip>> getTripsUntil(long time);

    Flowable<Trip> getLatestTrip();

    /** Unsynced trips. */
    Single<List<Trip>> getTrips();
}
