/*
 * Retrofit declaration of a GET request that fetches the Config from v2/config.
 */
package app.api;

import com.miridex.sfarasdk.sdklicense.Config;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigApi {
    @GET("v2/config")
    Call<Config> fetchConfig();
}
