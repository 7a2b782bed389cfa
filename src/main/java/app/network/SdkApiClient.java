/*
 * Builds the Retrofit service for uploading trips, events, tripless events, event holders and log
 * book entries to a caller-supplied endpoint. The OkHttp client has 30-second read, connect and
 * write timeouts, no automatic retry on connection failure, and app-info, auth-header and gzip
 * interceptors. Gson uses one adapter per uploaded type, snake_case names and explicit nulls.
 */
package app.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miridex.sfarasdk.MiridexSDKConfig;
import com.miridex.sfarasdk.persistence.Event;
import com.miridex.sfarasdk.persistence.EventHolder;
import com.miridex.sfarasdk.persistence.LogBookEntry;
import com.miridex.sfarasdk.persistence.Trip;
import com.miridex.sfarasdk.persistence.TriplessEvent;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.EventsApi;
import app.serialization.EventAdapter;
import app.serialization.EventWrapperAdapter;
import app.serialization.LogBookEntryAdapter;
import app.serialization.TripAdapter;
import app.serialization.TriplessEventAdapter;
import network.AppInfoInterceptor;
import network.AuthHeaderInterceptor;
import network.GzipInterceptor;

public final class SdkApiClient {

    public static final int logIndex = 0;
    
    public final EventsApi service;

    public SdkApiClient(String apiEndpoint) {
    	
        // With retryOnConnectionFailure(false), OkHttp does not silently retry a failed
        // connection, so the failure reaches the callbacks' onFailure at once.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        MiridexSDKConfig config = MiridexSDKConfig.get();
        
        // Unlike the other clients, this one tolerates a missing config: requests are then built
        // without the app-info interceptor instead of the constructor failing.
        if (config != null) {
            builder.addInterceptor(new AppInfoInterceptor(config.getApplicationId(), config.getApplicationVersion()));
        }
        
        builder.addInterceptor(new AuthHeaderInterceptor());
        // Added last, so the gzip interceptor runs innermost and sees the request after the
        // app-info and auth interceptors have changed it.
        builder.addInterceptor(new GzipInterceptor());

        OkHttpClient client = builder.build();

        // Each persisted type gets its own adapter, so the wire format for Trip, Event,
        // TriplessEvent, EventHolder and LogBookEntry is decided by those adapters rather than by
        // Gson reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Trip.class, new TripAdapter())
                .registerTypeAdapter(Event.class, new EventAdapter())
                .registerTypeAdapter(TriplessEvent.class, new TriplessEventAdapter())
                .registerTypeAdapter(EventHolder.class, new EventWrapperAdapter())
                .registerTypeAdapter(LogBookEntry.class, new LogBookEntryAdapter())
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setPrettyPrinting()
                .setVersion(1.0)
                .create();

        // The endpoint is taken from the caller rather than from config and is not checked here;
        // Retrofit needs an absolute URL ending in a slash.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(apiEndpoint)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        this.service = adapter.create(EventsApi.class);
    }

}
