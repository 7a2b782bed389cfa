/*
 * Carries one sync request and turns it into a Single<Boolean> that runs the matching chain of
 * upload tasks. The constructor resolves the data source and builds API clients from the SDK
 * config. execute then checks for an offline license and a stored Config, sets the data-sync flag,
 * and picks a chain by type. Each chain is a Completable sequence subscribed inside Single.create,
 * with an auth-token fetch before most stages. Completion emits true and any error emits false, so
 * the returned Single does not fail for sync errors.
 */
package com.miridex.sfarasdk.sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.DataSource;
import com.miridex.sfarasdk.MiridexSDK;
import com.miridex.sfarasdk.MiridexSDKConfig;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.Feature$Flags;
import com.miridex.sfarasdk.sdklicense.LicenseState;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import app.network.SdkApiClient;
import appcontext.SdkManager;
import licensing.AuthTokenFetcher;
import licensing.DeviceRegistrationSync;
import licensing.DirtyEventSyncer;
import licensing.EmergencyEventsSync;
import licensing.EventSyncTask;
import licensing.LatestLocationSyncTask;
import licensing.LicenseCheckTask;
import licensing.LocationSyncTask;
import licensing.LogBookSyncTask;
import licensing.PrioritySyncTask;
import licensing.PushTokenDeregistrar;
import licensing.PushTokenSyncTask;
import licensing.SensorDataSyncTask;
import logging.MiridexLogger;
import logfiles.LogFileCleanup;
import utils.SdkUtils;

public class SyncTask implements SyncRequest {
    @NonNull
    public final SyncType type;
    public final MiridexSDK.CompletionHandler completionHandler;
    public SdkApiClient apiClient;
    /**
     * Client for the emergency endpoint. The priority chain uses it for both its priority and
     * emergency uploads, while every other chain that takes a client uses apiClient.
     */
    public SdkApiClient emergencyApiClient;
    @NonNull
    public final String name;
    public DataSource dataSource;
    /**
     * execute sets this to true when the stored Config has the DATA_SYNC feature, and it is passed
     * to most sub-tasks. Nothing in this class sets it back to false.
     */
    public boolean dataSync = false;

    public SyncTask(@NonNull String name, @NonNull SyncType type, MiridexSDK.CompletionHandler handler) {
        this.name = name;
        this.type = type;
        this.completionHandler = handler;

        // Without a context or a stored Config, construction stops early and apiClient,
        // emergencyApiClient and dataSource stay null, yet the task can still be queued and
        // executed.
        Context context = SdkManager.getInstance().getContext();
        if(context == null)
            return;

        Config config = Config.get(context);
        if (config == null) {
            return;
        }

        // Falls back to the SDK's shared data source. A null result is reported as a processing
        // error and leaves both API clients null.
        if (dataSource == null)
            dataSource = MiridexSDK.shared.getDataSource();
        if (dataSource == null) {
            MiridexLogger.logError("b", "Null data source in Miridex SDK, SDK is not initialized");
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.PROCESSING_ERROR);
        } else {

            MiridexSDKConfig sdkConfig = MiridexSDKConfig.get();
            // A missing or empty API endpoint is reported, and construction stops without building
            // clients, but it first checks the license warning window. Example: an end date of
            // 1,000,000 ms and a warning of 100,000 ms give 900,000, so at a current time of
            // 950,000 ABOUT_TO_EXPIRE is published.
            if(sdkConfig == null || sdkConfig.getApiEndpoint() == null || "".equals(sdkConfig.getApiEndpoint())) {
                ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.API_ENDPOINT_MISSING);
                if((config.getEndDate() - config.getLicenseExpirationWarning()) < System.currentTimeMillis()) {
                    LicenseState.getInstance().publishStatus(License.Status.ABOUT_TO_EXPIRE);
                }
                return;
            }
            String apiEndpoint = sdkConfig.getApiEndpoint();
            // The emergency endpoint is optional; when it is null, emergencyApiClient stays null.
            String emergencyEventEndpoint = sdkConfig.getEmergencyEventApiEndpoint();
            if (apiEndpoint != null)
                apiClient = new SdkApiClient(apiEndpoint);
            else
                apiClient = null;

            if (emergencyEventEndpoint != null)
                emergencyApiClient = new SdkApiClient(emergencyEventEndpoint);
            else
                emergencyApiClient = null;
        }
    }

    /**
     * Fetches an auth token, then uploads the latest location events. Completion and error both
     * clear the disposables and end the Single with true or false.
     */
    private void syncLatestLocation(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter) throws Exception {
        compositeDisposable.add(new AuthTokenFetcher().fetchAuthToken()
                .andThen(new LatestLocationSyncTask(dataSource, apiClient, dataSync).syncLatestLocationEvents())
                .subscribe(() -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(true);
                }, it -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(false);
                }));
    }

    /**
     * Same shape as syncLatestLocation, but runs the full location-event upload.
     */
    private void syncLocationEvents(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter) throws Exception {
        compositeDisposable.add(new AuthTokenFetcher().fetchAuthToken()
                .andThen(new LocationSyncTask(dataSource, apiClient, dataSync).syncLocationEvents())
                .subscribe(() -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(true);
                }, it -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(false);
                }));
    }

    /**
     * The token Completable is subscribed again before the emergency stage, so each upload follows
     * its own token fetch. An error in the priority stage skips the emergency stage and emits
     * false.
     */
    private void syncPriorityEvents(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter) throws Exception {
        final Completable fetchAuthToken = new AuthTokenFetcher().fetchAuthToken();
        final Completable prioritySync = new PrioritySyncTask(dataSource, emergencyApiClient, dataSync).syncPriorityEvents();
        final Completable emergencySync = new EmergencyEventsSync(dataSource, emergencyApiClient, dataSync).syncEmergencyEvents();

        compositeDisposable.add(fetchAuthToken.andThen(prioritySync)
                .andThen(fetchAuthToken)
                .andThen(emergencySync)
                .subscribe(() -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(true);
                }, it -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(false);
                }));
    }

    // Offline licenses are recognised by the hashes of the configured API key and secret
    public final boolean checkOfflineLicense(Context context) {
        MiridexSDKConfig sdkConfig = MiridexSDKConfig.get();

        String apiKeyHash = SdkUtils.hash(sdkConfig.getApiKey());
        String apiSecretHash = SdkUtils.hash(sdkConfig.getApiSecret());

        // Both the key hash and the secret hash must match the fixed values. A match on only one
        // returns false and is handled as an online license.
        if ("2508aefd32b7c354112a1d3a0e742b02".equals(apiKeyHash) &&
                "460982ccd19d9b031a5606cfcbb23b42".equals(apiSecretHash)) {
            MiridexLogger.logVerbose("b", "This is an offline license");

            Config config = Config.get(context);

            // A stored Config without an API key is replaced by one built here, with a fixed
            // feature set, event types and end date; it is saved and announced as VALID. An
            // existing keyed Config is kept and announces nothing here.
            if (config.getApiKey() == null) {
                config = new Config();
                config.setApiKey(sdkConfig.getApiKey());
                final List<Feature$Flags> features = new ArrayList<>();
                features.add(Feature$Flags.LOCAL_MOT);
                features.add(Feature$Flags.SMART_CAR_MODE);
                features.add(Feature$Flags.SIMULATED_EVENTS);
                config.setFeatures(features);
                List<SDKEvent.EventTypes> eventTypes = new ArrayList<>();
                eventTypes.add(SDKEvent.EventTypes.CAR_MODE_STARTED);
                eventTypes.add(SDKEvent.EventTypes.CAR_MODE_ENDED);
                eventTypes.add(SDKEvent.EventTypes.POTENTIAL_CRASH);
                eventTypes.add(SDKEvent.EventTypes.CRASH_DECISION);
                config.setEventTypes(eventTypes);
                config.setEndDate(1593561599000L);
                config.save(context);

                LicenseState.getInstance().publishStatus(License.Status.VALID);
            }

            // Once the end date has passed, the license is published as INVALID, lastCallHomeTime
            // is reset to 0, the expired-license config is applied and false is returned, so
            // execute goes on to its normal checks.
            if (config.getEndDate() < System.currentTimeMillis()) {
                LicenseState.getInstance().publishStatus(License.Status.INVALID);

                SharedPreferences sharedPreferences = SdkUtils.getPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putLong("lastCallHomeTime", 0L);
                editor.apply();

                Config.applyExpiredLicenseConfig();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The lock on SyncTask.class covers only choosing and building the Single. Single.create
     * defers the network work until subscription, which happens after the lock is released.
     */
    public Single<Boolean> execute() {
        synchronized (SyncTask.class) {
            final Context context = SdkManager.getInstance().context;


            // Log cleanup is checked first, so it runs without any license or Config check.
            if (type == SyncType.cleanupLogFiles) {
                return syncCleanupLogFilesSingle();
            }
            // A valid offline license answers every other type with an immediate true, and no
            // network sync runs.
            if (checkOfflineLicense(context)) {
                return Single.create(emitter -> emitter.onSuccess(true));
            }

            final Config config = Config.get(context);
            if (config == null) {
                MiridexLogger.logVerbose("b", "SyncTask null config!");
                // A missing Config also yields true rather than false, so callers see it as
                // success.
                return Single.create(emitter -> emitter.onSuccess(true));
            }


            // This is set before any chain is subscribed, since the chains construct their
            // sub-tasks with the dataSync value at the time they run.
            if (config.hasFeature(Feature$Flags.DATA_SYNC)) {
                dataSync = true;
            }

            if (type == SyncType.priorityEvents) {
                return syncPriorityEventsSingle();
            }
              if (type == SyncType.locationEvents){
                  return syncLocationEventsSingle();
              }
            if (type == SyncType.latestLocationEvents){
                return syncLatestLocationSingle();
            }
            if (type == SyncType.licenseCheck) {
                return syncLicenseCheckSingle();
            }
            if (type == SyncType.shutdown) {
                return syncShutdownSingle();
            }

            // Every remaining type, including unknown, events and both push-token types, runs the
            // full default chain.
            return syncDefaultSingle();
        }
    }

    @NonNull
    public final Single<Boolean> syncPriorityEventsSingle() {
        // One CompositeDisposable per call is handed to the chain so its subscription can be
        // cleared when it finishes.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> syncPriorityEvents(compositeDisposable, emitter));
    }

    @NonNull
    public final Single<Boolean> syncLicenseCheckSingle() {
        // The license check follows a token fetch and takes none of this task's data source or
        // clients.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> {
            compositeDisposable.add(new AuthTokenFetcher().fetchAuthToken()
                    .andThen(new LicenseCheckTask().runLicenseCheck())
                    .subscribe(() -> {
                        compositeDisposable.clear();
                        emitter.onSuccess(true);
                    }, it -> {
                        compositeDisposable.clear();
                        emitter.onSuccess(false);
                    }));
        });
    }

    /**
     * Shutdown flushes device registration, events, location, sensor data and logbook in that
     * order, with a token fetch before most stages, and ends by deregistering the push token. Any
     * error skips the remaining stages, logs the stack trace and emits false.
     */
    private void runShutdown(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter) throws Exception {
        MiridexLogger.logVerbose("b", "shutdownSDK() - shutdown sync task start");

        final Completable fetchAuthToken = new AuthTokenFetcher().fetchAuthToken();
        final Completable deviceRegistrationTask = new DeviceRegistrationSync(dataSource, apiClient, dataSync).syncDeviceRegistration();
        final Completable eventsSync = new EventSyncTask(dataSource, apiClient).syncPendingEvents();
        final Completable locationSync = new LocationSyncTask(dataSource, apiClient, dataSync).syncLocationEvents();
        // The sensor task is given this same CompositeDisposable, which the chain clears when it
        // ends.
        final Completable sensorDataSync = new SensorDataSyncTask(compositeDisposable, dataSource, apiClient, dataSync).syncSensorDataEvents();
        final Completable logbookSync = new LogBookSyncTask(dataSource, apiClient).sendLogBookEntries();
        // fromSingle drops the deregistration value and keeps only its success or error.
        final Completable pushTokenDeregistrationTask = Completable.fromSingle(new PushTokenDeregistrar(apiClient).deregisterPushToken());

        compositeDisposable.add(
                fetchAuthToken.andThen(deviceRegistrationTask)
                        .andThen(fetchAuthToken)
                        .andThen(eventsSync)
                        .andThen(fetchAuthToken)
                        .andThen(locationSync)
                        .andThen(sensorDataSync)
                        .andThen(fetchAuthToken)
                        .andThen(logbookSync)
                        .andThen(pushTokenDeregistrationTask)
                        .subscribe(() -> {
                            compositeDisposable.clear();
                            MiridexLogger.logVerbose("b", "shutdownSDK() - shutdown sync task end");
                            emitter.onSuccess(true);
                        }, it -> {
                            MiridexLogger.logVerbose("b", "shutdownSDK() - shutdown sync task failed" + SdkUtils.getStackTrace(it));
                            compositeDisposable.clear();
                            emitter.onSuccess(false);
                        }));
    }

    @NonNull
    public final Single<Boolean> syncDefaultSingle() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> runDefaultSync(compositeDisposable, emitter));
    }

    @NonNull
    public final Single<Boolean> syncLatestLocationSingle() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> syncLatestLocation(compositeDisposable, emitter));
    }

    @NonNull
    public final Single<Boolean> syncLocationEventsSingle() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> syncLocationEvents(compositeDisposable, emitter));
    }

    /**
     * The order is device registration, events, location, sensor data, dirty events, license
     * check, logbook, push token sync, then push token deregistration, with a token fetch before
     * five of these stages. andThen runs stages strictly in sequence, so an error at any stage
     * skips all later ones, including the license check.
     */
    private void runDefaultSync(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter) throws Exception {
        final Completable fetchAuthToken = new AuthTokenFetcher().fetchAuthToken();

        final Completable licenseCheck = new LicenseCheckTask().runLicenseCheck();
        final Completable deviceRegistrationTask = new DeviceRegistrationSync(dataSource, apiClient, dataSync).syncDeviceRegistration();
        final Completable eventsSync = new EventSyncTask(dataSource, apiClient).syncPendingEvents();
        final Completable dirtyEventsSync = new DirtyEventSyncer(dataSource, apiClient, dataSync).handleDirtyEvents();
        final Completable sensorDataSync = new SensorDataSyncTask(compositeDisposable, dataSource, apiClient, dataSync).syncSensorDataEvents();
        final Completable logbookSync = new LogBookSyncTask(dataSource, apiClient).sendLogBookEntries();
        final Completable pushTokenSync = new PushTokenSyncTask(apiClient).syncPushToken();
        final Completable pushTokenDeregistrationTask = Completable.fromSingle(new PushTokenDeregistrar(apiClient).deregisterPushToken());

        compositeDisposable.add(
                fetchAuthToken.andThen(deviceRegistrationTask)
                        .andThen(fetchAuthToken)
                        .andThen(eventsSync)
                        .andThen(fetchAuthToken)
                        .andThen(new LocationSyncTask(dataSource, apiClient, dataSync).syncLocationEvents())
                        .andThen(sensorDataSync)
                        .andThen(fetchAuthToken)
                        .andThen(dirtyEventsSync)
                        .andThen(fetchAuthToken)
                        .andThen(licenseCheck)
                        .andThen(logbookSync)
                        .andThen(pushTokenSync)
                        .andThen(pushTokenDeregistrationTask)
                        .subscribe(() -> {
                            compositeDisposable.clear();
                            emitter.onSuccess(true);
                        }, it ->  {
                            compositeDisposable.clear();
                            emitter.onSuccess(false);
                        }));
    }

    /**
     * Static because it uses no task fields. fromSingle drops the cleanup value, so only success
     * or failure reaches the emitter.
     */
    public static void runLogCleanup(CompositeDisposable compositeDisposable, SingleEmitter<Boolean> emitter) throws Exception {
        final Completable logCleanup = Completable.fromSingle(new LogFileCleanup().cleanupLogFiles());

        compositeDisposable.add(logCleanup
                .subscribe(() -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(true);
                }, it -> {
                    compositeDisposable.clear();
                    emitter.onSuccess(false);
                }));
    }

    @NonNull
    public final Single<Boolean> syncShutdownSingle() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> runShutdown(compositeDisposable, emitter));
    }

    @NonNull
    public final Single<Boolean> syncCleanupLogFilesSingle() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        return Single.create(emitter -> runLogCleanup(compositeDisposable, emitter));
    }
}
