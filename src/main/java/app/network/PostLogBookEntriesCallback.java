/*
 * Normalises the postLogBookEntries request outcome for a caller's callback, logging under tag
 * "n". Network errors go straight to onFailure, HTTP codes outside 200 to 299 are turned into an
 * onFailure Throwable with the code, and successful responses go to onResponse untouched.
 */
package app.network;

import logging.MiridexLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostLogBookEntriesCallback implements Callback<Void> {

    public final Callback delegate;

    public PostLogBookEntriesCallback(final SdkApiClient apiClient, final Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        MiridexLogger.logVerbose("n", "Retrofit 'postLogBookEntries' request got ERROR response " + t.getLocalizedMessage());
        delegate.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // The delegate therefore only needs onFailure to handle both network errors and rejected
        // uploads, for example a 413 status.
        if (!response.isSuccessful()) {
            delegate.onFailure(call, new Throwable("Retrofit 'postLogBookEntries' request got ERROR response " + response.code()));
        } else {
            MiridexLogger.logVerbose("n", "Retrofit 'postLogBookEntries' request got response " + response.code());
            delegate.onResponse(call, response);
        }
    }
}
