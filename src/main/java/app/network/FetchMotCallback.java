/*
 * Adapts the fetchMOT request's outcome for a caller's callback, logging under tag "b". Network
 * errors are logged and passed straight through, and non-2xx responses are turned into onFailure
 * carrying the status code. Successful responses, with their parsed MOT body, go to the delegate's
 * onResponse.
 */
package app.network;

import com.miridex.salsdk.models.MOT;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FetchMotCallback implements Callback<MOT> {

    public final Callback delegate;

    public FetchMotCallback(final MotApiClient apiClient, final Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Call<MOT> call, Throwable t) {
        MiridexLogger.logVerbose("b", "Retrofit 'fetchMOT' request got ERROR response " + t.getLocalizedMessage());
        delegate.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<MOT> call, Response<MOT> response) {
        // An HTTP error such as 500 is reported as a failure rather than a response, so the
        // delegate never sees an unsuccessful MOT response.
        if (!response.isSuccessful()) {
            delegate.onFailure(call, new Throwable("Retrofit 'fetchMOT' request got ERROR response " + response.code()));
        } else {
            MiridexLogger.logVerbose("b", "Retrofit 'fetchMOT' request got response " + response.code());
            delegate.onResponse(call, response);
        }
    }
}
