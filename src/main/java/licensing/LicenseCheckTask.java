package licensing;

import android.content.Context;
import android.content.SharedPreferences;

import app.network.LicenseApiClient;
import app.network.LicenseConfigCallback;
import appcontext.SdkManager;

import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.sdklicense.Config;
import com.miridex.sfarasdk.sdklicense.LicenseState;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SdkUtils;

/**
 * Calls home for the licence config once the stored config's polling interval has passed since
 * "lastCallHomeTime". A config the server hands back is saved and its status published; an
 * expired one leaves only the expired feature set. A refused or failed call changes nothing (the
 * stored config runs out on its own end date) and still completes, so the sync steps after it run.
 */
public class LicenseCheckTask {

    public Completable runLicenseCheck() {
        return Completable.create(this::checkLicense);
    }

    private void checkLicense(final CompletableEmitter emitter) {
        final Context context = SdkManager.getInstance().context;
        final SharedPreferences prefs = SdkUtils.getPreferences(context);
        final Config current = Config.get(context);

        final long now = System.currentTimeMillis();
        if (now - prefs.getLong("lastCallHomeTime", 0L) < current.getPollingFrequency()) {
            emitter.onComplete();
            return;
        }

        final LicenseApiClient client = new LicenseApiClient();
        if (client.service == null) {
            emitter.onComplete();
            return;
        }

        Callback<Config> callback = new Callback<Config>() {
            @Override
            public void onResponse(Call<Config> call, Response<Config> response) {
                final Config config = response.body();
                if (!response.isSuccessful() || config == null || config.getApiKey() == null) {
                    MiridexLogger.logError("LicenseCheckTask", "License check refused: " + response.code());
                    emitter.onComplete();
                    return;
                }
                config.save(context);
                prefs.edit().putLong("lastCallHomeTime", now).apply();
                if (config.getStatus() == License.Status.INVALID) {
                    Config.applyExpiredLicenseConfig();
                }
                LicenseState.getInstance().publishStatus(config.getStatus());
                emitter.onComplete();
            }

            @Override
            public void onFailure(Call<Config> call, Throwable t) {
                MiridexLogger.logError("LicenseCheckTask", "License check failed: " + t);
                emitter.onComplete();
            }
        };
        client.service.fetchConfig().enqueue(new LicenseConfigCallback(client, callback));
    }
}
