/*
 * Uploads the stored events that are neither location nor priority events as one batch, and marks
 * them synced once the server answers. syncPendingEvents reads the priority types from the SDK
 * config and queries the data source on a new thread. It then hands the list to uploadEvents,
 * whose Single wraps an enqueued network call. On a response the batch is marked synced and
 * delivered to SDK delegates through the inherited notifyEventsSynced. Network and update failures
 * still end in Result.success, so the returned Completable fails on a null config, a failing query
 * or a thrown exception.
 */
package licensing;

import androidx.work.ListenableWorker;

import app.network.PostEventsCallback;
import app.network.SdkApiClient;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.MiridexSDKConfig;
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

public class EventSyncTask extends SyncEventDispatcher {

    public final DataSource dataSource;
    public final SdkApiClient api;

    public EventSyncTask(DataSource dataSource, SdkApiClient api) {
        this.dataSource = dataSource;
        this.api = api;
    }

    public Completable syncPendingEvents() {
        final MiridexSDKConfig sdkConfig = MiridexSDKConfig.get();
        // The config is checked before the chain is built: a null config returns an already-failed
        // Completable, and no query is made.
        if (sdkConfig == null) {
            return Completable.error(new Throwable("Invalid SDK configuration"));
        }

        List<SDKEvent.EventTypes> priorityTypes = sdkConfig.getPriorityEventTypes();

        // Completable.fromSingle drops the Result value and completes when the upload Single
        // succeeds. subscribeOn runs the query on a new thread, and observeOn moves flatMap to
        // another, so the request is enqueued off the caller's thread.
        return Completable.fromSingle(dataSource.getAllUnSyncedNonLocationNonPriorityEvents(priorityTypes)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(error -> {
                    // doOnError only logs; the error still reaches the Completable's subscriber.
                    MiridexLogger.logError("h", "Error on handleEvents: ");
                })
                .flatMap(this::uploadEvents));
    }

    public final Single<ListenableWorker.Result> uploadEvents(final List<Event> events) {
        // Single.create hands any exception thrown by postEvents to the emitter as an error.
        return Single.create(emitter -> postEvents(events, emitter));
    }

    private void postEvents(List<Event> events, final SingleEmitter emitter) throws Exception {
        // An empty batch completes at once with no request and no delegate notification.
        if (events.isEmpty()) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // A fresh container for each response; deliverAndFinish clears it after the update
                // succeeds.
                CompositeDisposable disposables = new CompositeDisposable();
                // Marks exactly the uploaded list synced. It runs for any response that reaches
                // this callback, since the status code is not read here.
                disposables.add(dataSource.setSynced(events, true)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .doOnError(error -> {
                            MiridexLogger.logError("h", "Error on updating events: " + error);
                        })
                        .subscribe(() -> deliverAndFinish(disposables, events, emitter),
                                error -> {
                                    // A failed update still ends in success, so the Completable
                                    // does not fail and delegates are not told.
                                    MiridexLogger.logError("h", "Failed to update events as synced: " + events.toString() + " --> " + error.toString());
                                    emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
                                }));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure completes the Single with success rather than an error; the
                // batch is not marked synced here.
                MiridexLogger.logError("h", "Error sending events to backend: " + t);
                emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
            }

            private void deliverAndFinish(CompositeDisposable disposables, List<Event> events, SingleEmitter emitter) throws Exception {
                disposables.clear();
                // Delegates are told only after the database update succeeded. notifyEventsSynced
                // posts to the main thread and returns before they run.
                notifyEventsSynced(events);
                emitter.onSuccess(ListenableWorker.Result.success()); // updated in db as synced
            }
        };
        // The request is asynchronous: the emitter is signalled later from the callback above,
        // wrapped by PostEventsCallback.
        api.service.uploadEvents(events).enqueue(new PostEventsCallback(api, callback));
    }
}
