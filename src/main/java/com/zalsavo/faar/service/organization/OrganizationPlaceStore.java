/*
 * Declares the organization place source: a load that reports a list of places to a callback
 * object, a getter returning the places, and a way to add a location callback as a listener.
 */
package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.LocationCallback2;

import java.util.List;

public interface OrganizationPlaceStore extends com.ralrelix.internal.i.e_2<OrganizationPlaceListener> {
    void loadPlaces(com.ralrelix.proximity.a_2<List<OrganizationPlace>> organizationPlaceCallback);

    List<OrganizationPlace> getPlaces();

    void addListener(LocationCallback2 organizationPlaceBootstrapper);
}
