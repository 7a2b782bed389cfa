/*
 * Runs in three stages: syncEmergencyEvents reads the unsynced non-location events,
 * uploadEmergencyEvents wraps the callback-based upload in a Single, and postEmergencyEvents sends
 * the request. The request's callback then writes the synced flag and notifies listeners through
 * the inherited SyncEventDispatcher. Only a failed database read reaches the caller as an error.
 * Every upload outcome emits a success Result.
 */
package licensing;

import androidx.work.ListenableWorker;

import app.network.PostTriplessEventsCallback;
import app.network.SdkApiClient;

import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.TriplessEvent;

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
 * Uploads the unsynced tripless events other than location updates (SOS, acknowledgements and
 * other events raised outside a trip) to the emergency endpoint, marks them synced and tells the
 * delegates. A failed upload leaves them unsynced for the next run and still completes.
 */
public class EmergencyEventsSync extends SyncEventDispatcher {

    public final DataSource dataSource;
    public final SdkApiClient api;
    /**
     * When false, postEmergencyEvents emits success without touching the events or the network, so
     * they stay unsynced.
     */
    public final boolean dataSyncEnabled;

    public EmergencyEventsSync(DataSource dataSource, SdkApiClient api, boolean dataSyncEnabled) {
        this.dataSource = dataSource;
        this.api = api;
        this.dataSyncEnabled = dataSyncEnabled;
    }

    /**
     * The read runs on one new thread and the upload continues on another. A read error is logged
     * and then passed on, which fails the Completable. Completable.fromSingle drops the Result
     * value the upload emits.
     */
    public Completable syncEmergencyEvents() {
        return Completable.fromSingle(dataSource.getAllUnSyncedTriplessNonLocationEvents()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(throwable -> MiridexLogger.logError("k", "Error getting tripless emergency events: " + throwable))
                .flatMap(this::uploadEmergencyEvents));
    }

    /**
     * Single.create calls postEmergencyEvents again on each subscription, so every subscriber
     * sends its own request.
     */
    public final Single<ListenableWorker.Result> uploadEmergencyEvents(final List<TriplessEvent> events) {
        return Single.create(emitter -> postEmergencyEvents(events, emitter));
    }

    private void postEmergencyEvents(final List<TriplessEvent> events, final SingleEmitter<ListenableWorker.Result> emitter) {
        if (!dataSyncEnabled || events.isEmpty()) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Success is emitted only after the database write finishes. If the write fails,
                // the events stay unsynced and the next run uploads them again, yet the result is
                // still success.
                dataSource.setTriplessEventsSynced(events, true)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(() -> {
                            notifyTriplessEventsSynced(events);
                            emitter.onSuccess(ListenableWorker.Result.success());
                        }, error -> {
                            MiridexLogger.logError("k", "Failed to update tripless events as synced: " + error);
                            emitter.onSuccess(ListenableWorker.Result.success());
                        });
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                MiridexLogger.logError("k", "Error sending tripless emergency events to backend: " + t);
                // Emits success rather than an error, so syncEmergencyEvents completes instead of
                // failing.
                emitter.onSuccess(ListenableWorker.Result.success());
            }
        };
        // The call is enqueued asynchronously, and the emitter stays open until one of the two
        // callback methods runs.
        api.service.uploadTriplessPriorityEvents(events).enqueue(new PostTriplessEventsCallback(api, callback));
    }
}
