/*
 * Sends the log book entries that the data source returns for syncing, and marks them synced after
 * the server responds. sendLogBookEntries fetches them on a new thread and flatMaps into
 * uploadLogBookEntries. postLogBookEntries enqueues one upload for the whole list and completes
 * the Single from the Retrofit callback. An empty list succeeds without a request. Network and
 * update failures are logged but still reported as success, so the returned Completable fails on a
 * fetch error or a thrown exception.
 */
package licensing;

import androidx.work.ListenableWorker;

import app.network.PostLogBookEntriesCallback;
import app.network.SdkApiClient;

import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.LogBookEntry;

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

public class LogBookSyncTask {

    public final DataSource dataSource;
    public final SdkApiClient api;

    public LogBookSyncTask(DataSource dataSource, SdkApiClient api) {
        this.dataSource = dataSource;
        this.api = api;
    }

    public Completable sendLogBookEntries() {
        return Completable.fromSingle(dataSource.getLogBookEventsToBeSynced()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(throwable -> {
                    // The fetch failure is logged and then passed on to the Completable.
                    MiridexLogger.logError("g", "Error on sendLogBookEntries: " + throwable);
                })
                .flatMap(this::uploadLogBookEntries));
    }

    public final Single<ListenableWorker.Result> uploadLogBookEntries(final List<LogBookEntry> events) {
        return Single.create(emitter -> postLogBookEntries(events, emitter));
    }

    private void postLogBookEntries(List<LogBookEntry> entries, SingleEmitter emitter) throws Exception {
        // An empty list means success without a request; this task has no sync switch.
        if (entries.isEmpty()) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                CompositeDisposable disposables = new CompositeDisposable();
                // This setSynced takes only the list, unlike the two-argument form the event tasks
                // use. It runs for any response, because the status is not read.
                disposables.add(dataSource.setSynced(entries)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .doOnError(throwable -> {
                            MiridexLogger.logError("g", "Error updating logbook sync status: " + throwable);
                        })
                        .subscribe(() -> {
                            // Clears the local container before completing the Single with
                            // success.
                            disposables.clear();
                            emitter.onSuccess(ListenableWorker.Result.success()); // updated in db as synced
                        }, error -> {
                            // The log line carries only the error, not the entries.
                            MiridexLogger.logError("g", "Failed to update logbook entries as synced: " + error);
                            emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
                        }));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure is reported as success; the entries stay unmarked.
                MiridexLogger.logError("g", "Error sending logBook entries to the backend: " + t);
                emitter.onSuccess(ListenableWorker.Result.success()); // de-synced in db
            }
        };
        // Posts the whole list in one request; completion arrives through the callback.
        api.service.uploadLogbook(entries).enqueue(new PostLogBookEntriesCallback(api, callback));
    }
}
