/* Stand-in for the proximity service's URLs, under the server's base URL: sightings, and the resolve and fallback resolve of a payload. */
package com.ralrelix.internal.rest.client;

public class RestClient {
    private final String baseUrl;

    public RestClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSightingsUrl() {
        return baseUrl + "sightings";
    }

    public String getResolveUrl(String payload) {
        return baseUrl + "transmitters/" + payload;
    }

    public String getResolveFallbackUrl(String payload) {
        return baseUrl + "transmitters/" + payload + "/fallback";
    }
}
