/* Stand-in for the proximity service's resolve request: a sighting, resolved by its payload. */
package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

public final class ResolveTransmittersRequest {
    private final Sighting sighting;

    public ResolveTransmittersRequest(Sighting sighting) {
        this.sighting = sighting;
    }

    public Sighting getSighting() {
        return sighting;
    }

    public String getPayload() {
        return sighting.getPayload();
    }
}
