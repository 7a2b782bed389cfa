/*
 * Asks the backend which experience applies to a visit and wraps the answer in a VisitResolution
 * for the caller's PlaceCallback. The request goes through the REST client's request sender, keyed
 * by the id string from IdProvider, and the reply is read as an array of
 * ExperienceResolveResponse.
 */
package com.ralrelix.experience.internal.c;

import com.ralrelix.android.Visit;
import com.ralrelix.experience.internal.protocol.ExperienceResolveResponse;
import com.ralrelix.experience.internal.protocol.VisitResolveRequest;
import com.ralrelix.internal.rest.context.RestClient;
import com.ralrelix.proximity.PlaceCallback;

public final class ExperienceResolver {
    private IdProvider idProvider;
    private RestClient restClient;

    public ExperienceResolver(IdProvider idProvider, RestClient restClient) {
        this.idProvider = idProvider;
        this.restClient = restClient;
    }

    /**
     * Returns at once; the result arrives only through placeCallback. A null or empty array still
     * counts as success, with a resolution that holds no response, while failures pass their code
     * and message through unchanged.
     */
    public final void resolve(final Visit visit, String type, final PlaceCallback<VisitResolution> placeCallback) {
        this.restClient.getRequestSender().send(this.idProvider.getId(), new VisitResolveRequest(visit, type), ExperienceResolveResponse[].class, new PlaceCallback<ExperienceResolveResponse[]>() {
            @Override
            public final void onSuccess(ExperienceResolveResponse[] responses) {
                // Only the first resolved experience is used
                if (responses == null || responses.length <= 0) {
                    placeCallback.onSuccess(new VisitResolution(visit, null));
                } else {
                    placeCallback.onSuccess(new VisitResolution(visit, responses[0]));
                }
            }

            @Override
            public final void onFailure(int code, String message) {
                placeCallback.onFailure(code, message);
            }
        });
    }
}
