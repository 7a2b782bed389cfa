/*
 * Turns each of three proximity service calls into a new one-shot task built around the shared
 * RestClient. It passes the request, callback, HTTP client and JSON mapper to that task's submit.
 * Nothing is returned: the result arrives later through the PlaceCallback, because RestTask.submit
 * runs the work on ProximityExecutor. The three fields are set once in the constructor and shared
 * by every task created here.
 */
package com.ralrelix.proximity.core.service.api;

import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.PlaceCallback;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;
import com.ralrelix.proximity.core.service.task.PostSightingsTask;
import com.ralrelix.proximity.core.service.task.ResolveTransmittersFallbackTask;
import com.ralrelix.proximity.core.service.task.ResolveTransmittersTask;

public final class ProximityServiceClient {
    private HttpClient httpClient;
    private RestClient restClient;
    private JsonMapper jsonMapper;

    public ProximityServiceClient(HttpClient httpClient, RestClient restClient, JsonMapper jsonMapper) {
        this.httpClient = httpClient;
        this.restClient = restClient;
        this.jsonMapper = jsonMapper;
    }

    /**
     * A fresh task is built for each call, so no task state carries from one request to the next.
     */
    public final void postSightings(final PostSightingsRequest request, final PlaceCallback<EmptyResponse> proximityCallback) {
        new PostSightingsTask(this.restClient).submit(request, proximityCallback, this.httpClient, this.jsonMapper);
    }

    public final void resolveTransmitters(final ResolveTransmittersRequest resolveTransmittersRequest, final PlaceCallback<ResolveTransmittersResponse> proximityCallback) {
        new ResolveTransmittersTask(this.restClient).submit(resolveTransmittersRequest, proximityCallback, this.httpClient, this.jsonMapper);
    }

    /**
     * Takes the same request and response types as resolveTransmitters but resolves through the
     * fallback URL; nothing here chooses between the two, so the caller decides when to use it.
     */
    public final void resolveTransmittersFallback(final ResolveTransmittersRequest resolveTransmittersRequest, final PlaceCallback<ResolveTransmittersResponse> proximityCallback) {
        new ResolveTransmittersFallbackTask(this.restClient).submit(resolveTransmittersRequest, proximityCallback, this.httpClient, this.jsonMapper);
    }
}
