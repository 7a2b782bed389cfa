package licensing;

import android.content.SharedPreferences;

import androidx.work.ListenableWorker;

import app.network.DeRegisterPushTokenCallback;
import app.network.SdkApiClient;
import appcontext.SdkManager;

import com.google.gson.JsonObject;
import com.miridex.sfarasdk.MiridexSDK;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SdkUtils;

/**
 * Sends the de-registration that removePushDeviceToken left in preferences
 * ("deRegisterPushDeviceTokenFor" holds the user it was for) and removes it after a 2xx answer.
 * Nothing pending, a refused or a failed request all end as success; a kept entry is tried again
 * on the next run.
 */
public class PushTokenDeregistrar {

    public final SdkApiClient api;

    public PushTokenDeregistrar(SdkApiClient api) {
        this.api = api;
    }

    public Single<ListenableWorker.Result> deregisterPushToken() {
        return Single.create(this::postDeregistration);
    }

    private void postDeregistration(final SingleEmitter<ListenableWorker.Result> emitter) {
        final SharedPreferences prefs = SdkUtils.getPreferences(SdkManager.getInstance().context);
        final String userId = prefs.getString("deRegisterPushDeviceTokenFor", null);
        if (userId == null) {
            emitter.onSuccess(ListenableWorker.Result.success());
            return;
        }

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                prefs.edit().remove("deRegisterPushDeviceTokenFor").apply();
                emitter.onSuccess(ListenableWorker.Result.success());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                MiridexLogger.logError("e", "Error de-registering push token: " + t);
                emitter.onSuccess(ListenableWorker.Result.success());
            }
        };

        JsonObject body = new JsonObject();
        body.addProperty("token", MiridexSDK.shared.getPushDeviceToken());
        if (!userId.isEmpty()) {
            body.addProperty("userId", userId);
        }
        api.service.deregisterPush(body).enqueue(new DeRegisterPushTokenCallback(api, callback));
    }
}
