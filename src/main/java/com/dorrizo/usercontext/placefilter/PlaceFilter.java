/*
 * Keeps a listener list of InternalPlace entries and tests whether a Place passes the filter;
 * accepts returns true for any place that is not an OrganizationPlace, and for an
 * OrganizationPlace only while the list is empty.
 */
package com.dorrizo.usercontext.placefilter;

import com.core.data.model.place.InternalPlace;
import com.ralrelix.internal.InternalUtils;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.common.ListenerList;

public class PlaceFilter extends ListenerList<InternalPlace> {

    static {
        InternalUtils.createNamedLogger(PlaceFilter.class.getName());
    }


    public PlaceFilter() {
        super();
    }

    public boolean accepts(Place place) {
        if (place instanceof OrganizationPlace) {
            for (InternalPlace p: this) {
                throw new RuntimeException("Use a mapper to map InternalPlace to Place");
            }
        }
        return true;
    }
}
