/*
 * Resolves a sighting's payload through the fallback GET endpoint and hands the parsed
 * ResolveTransmittersResponse, with the original sighting attached, to the callback. The URL
 * lookup and GET run before the try. An exception from either escapes to RestTask.submit, which
 * reports "incomplete" with the unknown-type code. Only failures in parsing or in the callback are
 * caught here and reported as code 100.
 */
package com.ralrelix.proximity.core.service.task;

import com.ralrelix.logging.Logger2;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.http.HttpResponse;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.PlaceCallback;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;

public final class ResolveTransmittersFallbackTask extends RestTask<ResolveTransmittersRequest, ResolveTransmittersResponse> {
    private static final Logger2 log = InternalUtils.createLogger(ResolveTransmittersTask.class.getName());

    @Override
    public final void execute(ResolveTransmittersRequest request, PlaceCallback<ResolveTransmittersResponse> callback, HttpClient httpClient, JsonMapper jsonMapper) {
        String url = this.restClient.getResolveFallbackUrl(request.getPayload());
        HttpResponse httpResponse = httpClient.get(url);
        try {
            if (httpResponse.isSuccessful()) {
                final ResolveTransmittersResponse response = jsonMapper.readValue(ResolveTransmittersResponse.class, httpResponse.getContent());
                // Attaches the request's sighting so the receiver can tell which sighting this
                // result resolves.
                response.setSighting(request.getSighting());
                callback.onSuccess(response);
                // Logged after onSuccess returns, so the log line appears only if the callback did
                // not throw.
                if (log.isEnabled())
                    log.d("GET RESULT - \n" + JsonMapper.toString(response, 4));
            } else {
                // The HTTP status and body are not passed on; every unsuccessful status gives the
                // same code 100 and fixed message.
                callback.onError(100, "Fallback resolve request was not successful");
            }
            return;
        } catch (Exception e) {
            callback.onError(100, e.getLocalizedMessage());
            e.printStackTrace();
            return;
        }
    }

    public ResolveTransmittersFallbackTask(RestClient restClient) {
        super(restClient);
    }
}
