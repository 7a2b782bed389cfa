/*
 * Loads all dirty non-location events, turns the list into a stream and PUTs the events one at a
 * time through concatMapCompletable. Each PUT is answered before the next starts. A response
 * clears that one event's dirty flag. A failed PUT or a failed flag update completes rather than
 * errors, so one bad event does not stop the rest. Only a failing query errors the chain, after
 * being logged.
 */
package licensing;

import app.network.PutEventMetadataCallback;
import app.network.SdkApiClient;

import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.Event;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends each synced event whose metadata changed since (dirty) again with PUT events/{uuid}, one
 * after another, and clears its dirty flag once the backend took it. A failed PUT keeps the flag
 * for the next run.
 */
public class DirtyEventSyncer {

    public final DataSource dataSource;
    public final SdkApiClient api;
    public final boolean dataSyncEnabled;

    public DirtyEventSyncer(DataSource dataSource, SdkApiClient api, boolean dataSyncEnabled) {
        this.dataSource = dataSource;
        this.api = api;
        this.dataSyncEnabled = dataSyncEnabled;
    }

    public Completable handleDirtyEvents() {
        // Disabled sync completes at once without querying the database.
        if (!dataSyncEnabled) {
            return Completable.complete();
        }
        return dataSource.getAllDirtyNonLocationEvents()
                .subscribeOn(Schedulers.newThread())
                .doOnError(throwable -> MiridexLogger.logError("k", "Error getting dirty events: " + throwable))
                .flatMapObservable(Observable::fromIterable)
                .concatMapCompletable(this::putEvent);
    }

    private Completable putEvent(final Event event) {
        return Completable.create(emitter -> {
            Callback<Void> callback = new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Clears the flag for this event alone; an error from the update is swallowed
                    // so the sequence goes on.
                    dataSource.setDirty(Collections.singletonList(event), false)
                            .subscribe(emitter::onComplete, error -> emitter.onComplete());
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    MiridexLogger.logError("k", "Error sending event metadata for " + event.getUuid() + ": " + t);
                    // Completing instead of erroring lets concatMapCompletable move on to the next
                    // event.
                    emitter.onComplete();
                }
            };
            // The completable finishes only when the callback fires, which holds back the next PUT
            // until this one is answered.
            api.service.updateEvent(event.getUuid(), event).enqueue(new PutEventMetadataCallback(api, callback));
        });
    }
}
