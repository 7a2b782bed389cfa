/*
 * Uploads the sensor data of stored events with one request per event, strictly in sequence.
 * syncSensorDataEvents queries events on a new thread and hands the list to uploadAllSensorData,
 * which blocks on processSensorDataEvent for each event in turn. That method subscribes to
 * uploadSensorData through the shared disposables container. onSensorDataSent then updates the
 * stored event and deletes its file. Unlike the other tasks, upload and update failures are
 * emitted as errors, so they fail the returned Completable.
 */
package licensing;

import app.network.SdkApiClient;
import app.network.SendSensorDataToBackendCallback;

import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.EventHolder;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads sensor data one event at a time. After each success it updates the event and
 * deletes the local file.
 */
public class SensorDataSyncTask {

    public DataSource dataSource;
    public SdkApiClient api;
    /**
     * Checked for each event. When false, the first event returns false, which stops the loop
     * before anything is sent.
     */
    public boolean syncOn;
    /**
     * The caller supplies this container, and every upload subscription is added to it; clearing
     * or disposing it from outside also disposes uploads in flight.
     */
    public CompositeDisposable disposables;

    public SensorDataSyncTask(CompositeDisposable disposables, DataSource dataSource, SdkApiClient api, boolean syncOn) {
        this.dataSource = dataSource;
        this.api = api;
        this.syncOn = syncOn;
        this.disposables = disposables;
    }

    public Completable syncSensorDataEvents() {
        return Completable.fromSingle(dataSource.getAllUnSyncedEventsWithSensorData(2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnError(error -> MiridexLogger.logError("l", "Error getting unsent sensor data events from DB " + error))
                .flatMap(this::uploadAllSensorData));
    }


    public final Single<Boolean> uploadSensorData(final Event event) {
        return Single.create(emitter -> postSensorData(event, emitter));
    }


    private void postSensorData(final Event event, final SingleEmitter emitter) throws Exception {
        // A null client is treated as a completed upload: true is emitted with no request.
        if (api == null) {
            emitter.onSuccess(true);
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call call, Response response) {
                // Any response counts as sent; the status code is not read.
                emitter.onSuccess(true);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                MiridexLogger.logError("l", "Error sending sensor data for event: " + event.getUuid() + " " + t);
                // A network failure becomes an error, which handleSensorDataEvent passes on.
                emitter.onError(t);
            }
        };
        api.service.sendSensorData(new EventHolder(event)).enqueue(new SendSensorDataToBackendCallback(api, callback));
    }

    // Uploads one event after another and stops at the first one that was not sent
    private SingleSource uploadAllSensorData(List<Event> events) throws Exception {
        // Runs on the flatMap thread. blockingGet waits for each event before the next starts, so
        // at most one upload is in flight.
        for (Event event : events) {
            final Boolean success = processSensorDataEvent(event).blockingGet();
            // Example: with three events where the second yields false, the third is never
            // attempted. An error instead of false makes blockingGet throw, which ends the loop
            // and fails the Completable.
            if (!success) {
                break;
            }
        }
        // The per-event outcome is not reported: this Single emits true after the loop finishes or
        // breaks.
        return Single.create(emitter -> emitter.onSuccess(true));
    }


    public final Single<Boolean> processSensorDataEvent(final Event event) {
        return Single.create(emitter -> handleSensorDataEvent(event, emitter));
    }

    private void handleSensorDataEvent(final Event event, final SingleEmitter emitter) throws Exception {
        if (!syncOn) {
            emitter.onSuccess(false);
            return;
        }

        // The subscription goes into the shared container; its success or error is forwarded to
        // this event's emitter.
        disposables.add(uploadSensorData(event)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(sent -> onSensorDataSent(emitter, event, sent),
                        error -> {
                            MiridexLogger.logError("l", "Caught error on sending sensor data: " + error);
                            emitter.onError(error);
                        })
        );
    }

    private void onSensorDataSent(final SingleEmitter emitter, Event event, Boolean sent) throws Exception {

        if (!sent) {
            // A false result is passed on unchanged, so the database and the file are left
            // untouched.
            emitter.onSuccess(false);
            return;
        }

        // The local file is removed once the stored event is updated.
        // sensor data sent succesfully
        CompositeDisposable disposables = new CompositeDisposable();

        // Passes null as the new value for this event's uuid. The file is deleted only after this
        // succeeds, so a failed update keeps the file on disk.
        disposables.add(dataSource.updateEvent(event.getUuid(), null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(() -> {
                    // File.delete returns false rather than throwing when removal fails, and that
                    // result is ignored.
                    new File(event.getSensorDataUrl()).delete();
                    emitter.onSuccess(true);
                    // Clears the local container after emitting, disposing the finished update.
                    disposables.clear();
                }, error -> {
                    MiridexLogger.logError("l", "Error updating sensor data url after sync: " + error + " for event: " + event.getUuid());
                    emitter.onError(error);
                    disposables.clear();
                }));
    }
}
