/* Stand-in for the place framework's place of an organization: id, uuid, name, attributes, organization and boundary. */
package com.zalsavo.faar.protocol;

import java.util.List;

public class OrganizationPlace implements Place {
    private final String id;
    private final String uuid;
    private final String name;
    private final Long organizationId;
    private final GeoCircle boundary;
    private List<PlaceAttribute> placeAttributes;

    public OrganizationPlace(String id, String uuid, String name, Long organizationId, GeoCircle boundary) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.organizationId = organizationId;
        this.boundary = boundary;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public List<PlaceAttribute> getPlaceAttributes() {
        return placeAttributes;
    }

    @Override
    public GeoCircle getBoundary() {
        return boundary;
    }
}
