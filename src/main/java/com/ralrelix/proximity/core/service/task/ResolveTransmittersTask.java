/*
 * Resolves a sighting's payload through the primary resolve GET endpoint and delivers the parsed
 * response, with the request's sighting attached, to the callback. Apart from the URL it follows
 * the same path as the fallback task. The URL lookup and GET sit outside the try, so their
 * exceptions go to RestTask.submit's handler. A non-successful status becomes onError(100) with a
 * fixed message, and a parse or callback exception becomes onError(100) with its localized
 * message.
 */
package com.ralrelix.proximity.core.service.task;

import com.ralrelix.logging.Logger2;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.http.HttpResponse;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.PlaceCallback;
import com.ralrelix.proximity.core.bluetooth.BluetoothConstants;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;

public class ResolveTransmittersTask extends RestTask<ResolveTransmittersRequest, ResolveTransmittersResponse> {
    private static final Logger2 log = InternalUtils.createLogger(
            ResolveTransmittersTask.class.getName());


    @Override
    public final void execute(ResolveTransmittersRequest request, PlaceCallback<ResolveTransmittersResponse> serviceCallback, HttpClient httpClient, JsonMapper jsonMapper) {


        request.getSighting().getServiceId().equals(BluetoothConstants.GIMBAL_SERVICE_ID);

        // Builds the URL from the sighting payload. The payload format depends on which
        // SightingFactory built the sighting.
        String url = this.restClient.getResolveUrl(request.getPayload());
        HttpResponse httpResponse = httpClient.get(url);
        try {
            if (httpResponse.isSuccessful()) {
                final ResolveTransmittersResponse response = jsonMapper.readValue(ResolveTransmittersResponse.class, httpResponse.getContent());
                // The server response does not carry the sighting itself, so it is copied from the
                // request before the callback sees it.
                response.setSighting(request.getSighting());
                serviceCallback.onSuccess(response);
                if (log.isEnabled())
                    log.d("GET RESULT - \n" + JsonMapper.toString(response, 4));
            } else {
                // Status code and body are dropped here, unlike PostSightingsTask, which forwards
                // them.
                serviceCallback.onError(100, "Resolve request was not successful");
            }
            return;
        } catch (Exception e) {
            // Also reached if onSuccess throws, so one request can produce both onSuccess and
            // onError.
            serviceCallback.onError(100, e.getLocalizedMessage());
            e.printStackTrace();
            return;
        }
    }

    public ResolveTransmittersTask(RestClient restClient) {
        super(restClient);
    }
}
