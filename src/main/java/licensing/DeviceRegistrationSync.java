/*
 * Reads all unsynced trips, posts them in one request and, once a response arrives, flags that
 * same list as synced. A disabled sync, an empty list, a failed request and a failed flag update
 * all end with Result.success() after at most a logged error. The chain can therefore error only
 * through the trip query, which is logged before it propagates. The query and the later steps run
 * on new threads from Schedulers.newThread().
 */
package licensing;

import androidx.work.ListenableWorker;

import app.network.PostTripsCallback;
import app.network.SdkApiClient;

import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.Trip;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers this device's unsynced trips with the backend (POST trips) before their events go out,
 * then marks them synced at the revision that was sent. A failed upload leaves them for the next
 * run and still completes.
 */
public class DeviceRegistrationSync {

    public final DataSource dataSource;
    public final SdkApiClient api;
    /**
     * When false, postTrips reports success without touching the network or the database.
     */
    public final boolean dataSyncEnabled;

    public DeviceRegistrationSync(DataSource dataSource, SdkApiClient api, boolean dataSyncEnabled) {
        this.dataSource = dataSource;
        this.api = api;
        this.dataSyncEnabled = dataSyncEnabled;
    }

    public Completable syncDeviceRegistration() {
        // fromSingle drops the Result value, so callers see only completion or the query's error.
        return Completable.fromSingle(dataSource.getAllUnSyncedTrips()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(throwable -> MiridexLogger.logError("k", "Error getting unsynced trips: " + throwable))
                .flatMap(this::uploadTrips));
    }

    /**
     * Every path in postTrips ends the emitter with Result.success().
     */
    public final Single<ListenableWorker.Result> uploadTrips(final List<Trip> trips) {
        return Single.create(emitter -> postTrips(trips, emitter));
    }

    private void postTrips(final List<Trip> trips, final SingleEmitter<ListenableWorker.Result> emitter) {
        // An empty list skips the request entirely.
        if (!dataSyncEnabled || trips.isEmpty()) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Marks exactly the list that was posted, so trips stored after the query stay
                // unsynced for a later run.
                dataSource.setSyncedTrips(trips, true)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(() -> emitter.onSuccess(ListenableWorker.Result.success()),
                                error -> {
                                    MiridexLogger.logError("k", "Failed to update trips as synced: " + error);
                                    // A failed local update is only logged; the result is still
                                    // success.
                                    emitter.onSuccess(ListenableWorker.Result.success());
                                });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                MiridexLogger.logError("k", "Error sending trips to backend: " + t);
                // A failed request is only logged and still reports success, leaving the trips
                // unflagged.
                emitter.onSuccess(ListenableWorker.Result.success());
            }
        };
        // enqueue returns at once; the emitter is completed later, from the callback.
        api.service.uploadTrips(trips).enqueue(new PostTripsCallback(api, callback));
    }
}
