package app.network;

import com.miridex.sfarasdk.sdklicense.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes every result straight through, including non-2xx responses, so the delegate must check
 * isSuccessful itself. Nothing is logged.
 */
public class LicenseConfigCallback implements Callback<Config> {

    public final Callback delegate;

    public LicenseConfigCallback(final LicenseApiClient apiClient, final Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Call<Config> call, Throwable t) {
        delegate.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<Config> call, Response<Config> response) {
        delegate.onResponse(call, response);
    }
}
