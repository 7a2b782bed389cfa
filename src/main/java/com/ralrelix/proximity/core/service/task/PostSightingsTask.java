/*
 * Sends a sightings request as a JSON POST to the sightings URL and reports the outcome through
 * the callback, running inside the Runnable that RestTask.submit schedules. A successful response
 * is parsed as EmptyResponse and passed to onSuccess. A non-successful one passes its HTTP status
 * and body to onError. An exception thrown while posting or parsing becomes onError with code 100
 * and the exception's localized message.
 */
package com.ralrelix.proximity.core.service.task;

import com.ralrelix.logging.Logger2;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.http.HttpResponse;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.PlaceCallback;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;

import java.util.HashMap;
import java.util.Map;

public class PostSightingsTask extends RestTask<PostSightingsRequest, EmptyResponse> {
    private static final Logger2 log = InternalUtils.createLogger(
            PostSightingsTask.class.getName());


    @Override
    public final void execute(PostSightingsRequest request, PlaceCallback<EmptyResponse> callback, HttpClient httpClient, JsonMapper jsonMapper) {
        // Pretty-printing the request with an indent of 4 is skipped when logging is off, avoiding
        // a second serialization.
        if (log.isEnabled()) {
            log.i(JsonMapper.toString(request, 4));
        }

        // This lookup is outside the try, so an exception here escapes to RestTask.submit, which
        // reports code PROXIMITY_UNKNOWN_TYPE with "incomplete" instead of 100.
        String url = this.restClient.getSightingsUrl();

        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.APPLICATION_JSON);
            HttpResponse httpResponse = httpClient.post(url, jsonMapper.writeValueAsString(request), headers);
            if (httpResponse.isSuccessful()) {
                callback.onSuccess(jsonMapper.readValue(EmptyResponse.class, httpResponse.getContent()));

            } else {
                callback.onError(httpResponse.getStatusCode(), httpResponse.getBody());
            }
        } catch (Exception e) {
            // onSuccess sits inside the try, so if the callback itself throws, this also calls
            // onError and the callback sees both.
            callback.onError(100, e.getLocalizedMessage());
        }
    }

    public PostSightingsTask(RestClient restClient) {
        super(restClient);
    }
}
