/* Stand-in for the proximity service's resolve answer, with the sighting it answers. */
package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

public final class ResolveTransmittersResponse {
    private Sighting sighting;

    public void setSighting(Sighting sighting) {
        this.sighting = sighting;
    }
}
