/*
 * Uploads unsynced priority events, queried with the priority types read from the SDK config, as
 * one batch. It marks them synced and then notifies SDK delegates through the inherited
 * notifyEventsSynced. syncPriorityEvents queries on a new thread and flatMaps into
 * uploadPriorityEvents, whose Single is completed from the Retrofit callback. With dataSyncEnabled
 * false or an empty list, the Single succeeds with no request. Network and update failures are
 * logged and still end in success.
 */
package licensing;

import androidx.work.ListenableWorker;

import app.network.PostPriorityEventsCallback;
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

public class PrioritySyncTask extends SyncEventDispatcher {

    public final DataSource dataSource;
    public final SdkApiClient api;

    /**
     * Read for each batch; false skips upload, marking and notification alike.
     */
    public final boolean dataSyncEnabled;

    public PrioritySyncTask(DataSource dataSource, SdkApiClient api, boolean dataSyncEnabled) {
        this.dataSource = dataSource;
        this.api = api;
        this.dataSyncEnabled = dataSyncEnabled;
    }

    public Completable syncPriorityEvents() {
        // MiridexSDKConfig.get() must return a config here. A null result throws before any
        // Completable is built.
        List<SDKEvent.EventTypes> priorityTypes = MiridexSDKConfig.get().getPriorityEventTypes();
        // The thread hops match the other tasks: the query runs on one new thread and the upload
        // starts on another.
        return Completable.fromSingle(dataSource.getAllUnSyncedPriorityEvents(priorityTypes)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(throwable -> MiridexLogger.logError("k", "Error on handlePriorities: "))
                .flatMap(this::uploadPriorityEvents));

    }

    public final Single<ListenableWorker.Result> uploadPriorityEvents(final List<Event> events) {
        return Single.create(emitter -> postPriorityEvents(events, emitter));
    }

    private void postPriorityEvents(List<Event> events, final SingleEmitter emitter) throws Exception {
        if (!dataSyncEnabled) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        // An empty batch is success without a request and without notifying delegates.
        if (events.isEmpty()) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                CompositeDisposable disposables = new CompositeDisposable();
                // Marks the posted events synced with the flag true; the response status is not
                // read before this.
                disposables.add(dataSource.setSynced(events, true)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .doOnError(throwable -> {
                            MiridexLogger.logError("k", "Error on updating priority events: " + throwable);
                        })
                        .subscribe(() -> {
                                    // Delegates hear about the events only after this database
                                    // update has succeeded.
                                    deliverAndFinish(disposables, events, emitter);
                                },
                                error -> {
                                    // An update failure emits success without notifying delegates.
                                    MiridexLogger.logError("k", "Failed to update priority events as synced: " + events.toString() + " --> " + error.toString());
                                    emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
                                }));

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure also ends in success; the events are not marked and delegates
                // are not told.
                MiridexLogger.logError("k", "Error sending crash events to backend: " + t);
                emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
            }

            private void deliverAndFinish(CompositeDisposable disposables, List<Event> events, SingleEmitter emitter) throws Exception {
                disposables.clear();
                // Posts to the main thread and returns at once, so the Single completes before
                // delegates run.
                notifyEventsSynced(events);
                emitter.onSuccess(ListenableWorker.Result.success()); // updated in db as synced
            }
        };

        if (!events.isEmpty()) {
            // The Single stays pending until PostPriorityEventsCallback hands a result to the
            // callback above.
            api.service.uploadPriorityEvents(events).enqueue(new PostPriorityEventsCallback(api, callback));
        }
    }
}
