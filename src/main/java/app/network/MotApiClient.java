/*
 * Builds the Retrofit service for MOT requests. It uses an OkHttp client with 30-second connect
 * and read timeouts, app-info and auth-header interceptors, and Gson adapters for location samples
 * and MOT bodies. If the configured endpoint is null or empty, service is set to null and no error
 * is published, so callers must null-check service.
 */
package app.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miridex.salsdk.models.MOT;
import com.miridex.sfarasdk.MiridexSDKConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.LocationSample;
import app.api.MotService;
import app.serialization.LocationSampleAdapter;
import app.serialization.MotAdapter;
import network.AppInfoInterceptor;
import network.AuthHeaderInterceptor;

public final class MotApiClient {

    public static final int logIndex = 0;
    
    public final MotService service;

	public MotApiClient() {
        // Only connect and read timeouts are set here; the write timeout keeps OkHttp's default.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
        	.connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS);

        // Used without a null check, so MiridexSDKConfig must be available before this constructor
        // runs.
        MiridexSDKConfig config = MiridexSDKConfig.get();

        builder.addInterceptor(new AppInfoInterceptor(config.getApplicationId(), config.getApplicationVersion()));
        // Added after the app-info interceptor, so the auth interceptor runs inside it and sees
        // the request after app info has been applied.
        builder.addInterceptor(new AuthHeaderInterceptor());

        OkHttpClient client = builder.build();

        // Requests and responses use snake_case field names with explicit nulls; the two adapters
        // take over conversion of LocationSample and MOT.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LocationSample.class, new LocationSampleAdapter())
                .registerTypeAdapter(MOT.class, new MotAdapter())
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setPrettyPrinting()
                .setVersion(1.0)
                .create();

        String apiEndpoint = config.getApiEndpoint();
        // Both the null and empty cases end construction silently, because service is final and
        // must be assigned on every path.
        if (apiEndpoint == null || apiEndpoint.isEmpty()) {
            this.service = null;
            return;
        }

        // Retrofit requires an absolute base URL ending in a slash, so a malformed configured
        // endpoint fails here when the constructor runs.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(apiEndpoint)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        this.service = adapter.create(MotService.class);
    }

}
