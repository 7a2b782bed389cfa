/* Stand-in for the place framework's listener of organization place updates. */
package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;

import java.util.List;

public interface OrganizationPlaceListener {
    void onPlacesUpdated(List<OrganizationPlace> places);
}
