/* Stand-in for the SDK's REST client: its request sender posts a request as JSON for a device and reads the answer, on the proximity executor. */
package com.ralrelix.internal.rest.context;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.http.Http4xxException;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.http.HttpResponse;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.proximity.PlaceCallback;
import com.ralrelix.proximity.core.executor.ProximityExecutor;

import java.util.HashMap;
import java.util.Map;

public class RestClient {
    private final RequestSender requestSender;

    public RestClient(String baseUrl) {
        requestSender = new RequestSender(baseUrl);
    }

    public RequestSender getRequestSender() {
        return requestSender;
    }

    public static final class RequestSender {
        private final String baseUrl;
        private final HttpClient httpClient = new HttpClient();
        private final JsonMapper mapper = InternalUtils.getLowerCaseMapperShared();

        RequestSender(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /** POSTs the request to {base}devices/{deviceId}/experiences; the callback gets the parsed answer or the status and body. */
        public <T> void send(String deviceId, Object request, Class<T> type, PlaceCallback<T> callback) {
            ProximityExecutor.getInstance().execute(() -> {
                Map<String, String> headers = new HashMap<>();
                headers.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.APPLICATION_JSON);
                try {
                    HttpResponse response = httpClient.post(baseUrl + "devices/" + deviceId + "/experiences", mapper.writeValueAsString(request), headers);
                    if (response.isSuccessful()) {
                        callback.onSuccess(mapper.readValue(type, response.getContent()));
                    } else {
                        callback.onFailure(response.getStatusCode(), response.getBody());
                    }
                } catch (Http4xxException e) {
                    callback.onFailure(e.getStatusCode(), e.getErrorMessage());
                }
            });
        }
    }
}
