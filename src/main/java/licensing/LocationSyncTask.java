/*
 * Uploads the unsynced location events returned by the data source as one batch and, after a
 * response, marks that same list synced. syncLocationEvents queries on a new thread and flatMaps
 * into uploadLocationEvents. That method's Single is completed from the Retrofit callback rather
 * than by the call that enqueues the request. With syncOn false or no events, the Single succeeds
 * without contacting the server. Network and update failures are logged and still reported as
 * success.
 */
package licensing;

import androidx.work.ListenableWorker;

import app.network.PostLocationEventsCallback;
import app.network.SdkApiClient;

import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.Event;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationSyncTask {

    /**
     * The fields are public and mutable; syncOn is read each time a batch is posted, so a change
     * takes effect on the next postLocationEvents call.
     */
    public DataSource dataSource;
    public SdkApiClient api;
    public boolean syncOn;

    public LocationSyncTask(DataSource dataSource, SdkApiClient api, boolean syncOn) {
        this.dataSource = dataSource;
        this.api = api;
        this.syncOn = syncOn;
    }

    public Completable syncLocationEvents() {

        // A query error is logged and then fails the returned Completable; the upload stage is
        // skipped.
        return Completable.fromSingle(dataSource.getAllUnSyncedLocationEvents(1800)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(error -> MiridexLogger.logError("j", "Error on handleEvents: " + error))
                .flatMap(this::uploadLocationEvents));
    }

    public final Single<ListenableWorker.Result> uploadLocationEvents(final List<Event> events) {
        return Single.create(emitter -> postLocationEvents(events, emitter));
    }

    private void postLocationEvents(final List<Event> events, SingleEmitter emitter) throws Exception {
        // A null list and a list of size zero are both treated as nothing to send.
        if (!syncOn || events == null || events.size() == 0) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                CompositeDisposable disposables = new CompositeDisposable();
                // Marks the same list that was posted; the response status is not checked before
                // this update.
                disposables.add(dataSource.setSynced(events, true)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .doOnError(error -> MiridexLogger.logError("j", "Error on updating location events: " + error))
                        .subscribe(() -> {
                            // Clearing the local container disposes the finished update
                            // subscription before the Single completes.
                            disposables.clear();
                            emitter.onSuccess(ListenableWorker.Result.success()); // updated in db as synced
                        }, error -> {
                            MiridexLogger.logError("j", "Failed to update events as synced: " + events.toString() + " --> " + error.toString());
                            emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
                        }));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The failure becomes success so that the caller's Completable completes; the
                // events stay unmarked.
                MiridexLogger.logError("j", "Error sending location events to backend: " + t);
                emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
            }
        };

        if (!events.isEmpty()) {
            // PostLocationEventsCallback wraps the callback above, and the emitter is signalled
            // from there once the request finishes.
            api.service.uploadLocations(events).enqueue(new PostLocationEventsCallback(api, callback));
        }
    }
}
