package com.ralrelix.proximity.core.service.task;

import com.ralrelix.logging.Logger2;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.http.Http4xxException;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.PlaceCallback;
import com.ralrelix.proximity.ProximityErrorType;
import com.ralrelix.proximity.core.executor.ProximityExecutor;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ServerError;
import com.ralrelix.proximity.core.service.protocol.parser.ServerErrorParserImpl;

/**
 * Base for proximity REST calls: T is the request type and V is the result type handed to the
 * callback. Subclasses put the HTTP work in execute, and submit wraps it so that anything thrown
 * still reaches the callback.
 */
public abstract class RestTask<T, V> {
    static final Logger2 log = InternalUtils.createLogger(
            RestTask.class.getSimpleName());

    protected final RestClient restClient;

    public RestTask(RestClient restClient) {
        this.restClient = restClient;
    }

    public abstract void execute(T request, PlaceCallback<V> callback,
                                  HttpClient httpClient, JsonMapper jsonMapper);

    /**
     * The callback gets onError(PROXIMITY_UNKNOWN_TYPE code, "incomplete") for every exception or
     * error that escapes execute, whatever the HTTP status.
     */
    public final void submit(final T request, final PlaceCallback<V> callback,
                             final HttpClient httpClient, final JsonMapper jsonMapper) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // Fixed before execute runs and never changed, so a 4xx status is not passed on
                // as the error code.
                int errorCode = ProximityErrorType.PROXIMITY_UNKNOWN_TYPE.getCode();
                try {
                    RestTask.this.execute(request, callback, httpClient, jsonMapper);
                    return;
                } catch (Exception exception) {
                    try {
                        if (exception instanceof Http4xxException) {
                            // Not-found responses are not logged
                            boolean transmitterNotFound = false;
                            // For resolve requests the 404 is recognised from the message prefix.
                            // For other requests the status-code check below filters it, so no 404
                            // is ever logged.
                            if (request instanceof ResolveTransmittersRequest) {
                                String exceptionMessage = exception.getMessage();
                                transmitterNotFound = exceptionMessage != null && exceptionMessage.startsWith("404");
                            }
                            if (!transmitterNotFound) {
                                Http4xxException httpException = (Http4xxException) exception;
                                if (httpException.getStatusCode() != 404) {
                                    RestTask.log.d(exception.getClass().getSimpleName(), exception.getMessage());
                                    RestTask.log.d("Error is:" + exception.getMessage());
                                    RestTask.log.e(exception.toString());

                                    // Only non-404 4xx responses are parsed for a server reason,
                                    // and only for the log. The callback still gets the generic
                                    // error.
                                    ServerError serverError = new ServerErrorParserImpl().parse(httpException.getErrorMessage());
                                    int statusCode = httpException.getStatusCode();
                                    String reason = serverError.getReason();
                                    RestTask.log.i("REST API request failed status: {} reason: {}", Integer.valueOf(statusCode), reason);
                                }
                            }
                        }
                    } finally {
                        callback.onError(errorCode, "incomplete");
                    }
                } catch (Throwable throwable) {
                    try {
                        RestTask.log.d(throwable.getClass().getSimpleName(), throwable.getMessage());
                    } finally {
                        callback.onError(errorCode, "incomplete");
                    }
                }
            }
        };
        ProximityExecutor.getInstance().execute(runnable);
    }

}
