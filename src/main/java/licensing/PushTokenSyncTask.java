/*
 * Registers a push token stored in shared preferences with the backend, along with the current
 * user id when there is one. The stored token is removed once the server accepts it. syncPushToken
 * wraps buildSyncSingle, whose Single reads the token, posts it and completes from the Retrofit
 * callback. Every path signals success, so the Completable errors only if something throws.
 */
package licensing;

import android.content.SharedPreferences;

import androidx.work.ListenableWorker;

import app.network.RegisterPushTokenCallback;
import app.network.SdkApiClient;
import appcontext.SdkManager;

import com.google.gson.JsonObject;
import com.miridex.sfarasdk.MiridexSDK;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import logging.MiridexLogger;

import utils.SdkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushTokenSyncTask {

    public final SdkApiClient api;

    public PushTokenSyncTask(SdkApiClient api) {
        this.api = api;
    }

    public Completable syncPushToken() {
        return Completable.fromSingle(buildSyncSingle())
                .doOnError(throwable -> {
                    // Logged at verbose level; the error still fails the Completable.
                    MiridexLogger.logVerbose("e", "Error " + throwable);
                });
    }

    public final Single<ListenableWorker.Result> buildSyncSingle() {
        return Single.create(emitter -> postPushToken(emitter));
    }


    private void postPushToken(SingleEmitter emitter) throws Exception {
        // The token is read on each call, so one stored after an earlier success is picked up next
        // time.
        String pushToken = SdkUtils.getPreferences(SdkManager.getInstance().context)
            .getString("pushDeviceToken", null);

        // With no stored token there is nothing to register: success with no request.
        if (pushToken == null) {
            MiridexLogger.logVerbose("e", "No push device token to be synced.");
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        MiridexLogger.logVerbose("e", "Push token to be synced " + pushToken);

        // can be null explicitly
        String userId = MiridexSDK.shared.getUserId();

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful HTTP status removes the token. An error status keeps it stored
                // for a later call, but the Single still succeeds.
                if (response.isSuccessful()) {
                    SharedPreferences.Editor editor = SdkUtils.getPreferences(SdkManager.getInstance().context).edit();
                    MiridexLogger.logVerbose("e", "Push device token is now registered. for user " + userId);
                    editor.remove("pushDeviceToken");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                }
                emitter.onSuccess(ListenableWorker.Result.success());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                MiridexLogger.logError("e", "Error sending push token to the backend: " + t);
                // Emits only if the subscriber has not disposed; onResponse emits without this
                // check.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(ListenableWorker.Result.success());
                }
            }
        };

        JsonObject body = new JsonObject();
        body.addProperty("token", pushToken);
        // userId was read before the request; when it is null, the body carries just the token.
        if (userId != null) {
            body.addProperty("userId", userId);
        }
        api.service.registerPush(body).enqueue(new RegisterPushTokenCallback(api, callback));
    }
}
