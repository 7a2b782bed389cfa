/* Stand-in for the proximity service's sightings upload: the sightings, posted as JSON. */
package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.List;

public final class PostSightingsRequest {
    private final List<Sighting> sightings;

    public PostSightingsRequest(List<Sighting> sightings) {
        this.sightings = sightings;
    }
}
