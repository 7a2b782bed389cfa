/*
 * Builds the Retrofit service for the license configuration API. It uses an OkHttp client with
 * config-check and app-info interceptors and Gson adapters for both config types. When no endpoint
 * is configured, the constructor publishes an SDK error and leaves service null, so callers must
 * check service before use.
 */
package app.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.licensing.V2Config;
import com.miridex.sfarasdk.MiridexSDKConfig;
import com.miridex.sfarasdk.sdklicense.Config;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.ConfigApi;
import app.serialization.ConfigAdapter;
import app.serialization.ConfigJsonAdapter;
import network.AppInfoInterceptor;
import network.ConfigCheckInterceptor;

public class LicenseApiClient {

    public ConfigApi service;
    
    public LicenseApiClient() {

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        // Application interceptors run in the order they are added, so the config check wraps the
        // app-info interceptor and the request goes through it first.
        builder.addInterceptor(new ConfigCheckInterceptor());
        
        MiridexSDKConfig config = MiridexSDKConfig.get();

        builder.addInterceptor(new AppInfoInterceptor(config.getApplicationId(), config.getApplicationVersion()));

        OkHttpClient client = builder.build();
        
        String apiEndpoint = config.getApiEndpoint();
        
        // The client above is already built, but on a missing or empty endpoint construction stops
        // here with service still null. API_ENDPOINT_MISSING is published for listeners instead of
        // an exception being thrown.
        if (apiEndpoint == null || "".equals(apiEndpoint)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.API_ENDPOINT_MISSING);
            return;
        }

        // Field names map to snake_case, nulls are written explicitly, and setVersion(1.0) makes
        // Gson skip members marked with a later @Since version.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(V2Config.class, new ConfigJsonAdapter())
                .registerTypeAdapter(Config.class, new ConfigAdapter())
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setPrettyPrinting()
                .setVersion(1.0)
                .create();

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(apiEndpoint)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        this.service = adapter.create(ConfigApi.class);
    }
	
}
