/*
 * Checks one OrganizationPlace and a plain Place sharing its boundary against PlaceFilter, both
 * before and after the filter holds a place.
 */
package com.dorrizo.usercontext.placefilter;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.core.data.model.place.InternalPlace;
import com.zalsavo.faar.protocol.GeoCircle;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;

import org.junit.Test;

public class PlaceFilterTest {
    private final OrganizationPlace depot = new OrganizationPlace("p1", "uuid-1", "Depot", 7L, new GeoCircle(52.52, 13.405, 100));

    /** Once it holds a place, the filter refuses organization places; other places it always accepts. */
    @Test
    public void refusesOrganizationPlacesOnceItHoldsAPlace() {
        PlaceFilter filter = new PlaceFilter();
        // A lambda over getBoundary gives a Place that is not an OrganizationPlace, so only its
        // type differs from depot.
        Place circle = depot::getBoundary;
        assertTrue(filter.accepts(depot));

        filter.add(new InternalPlace());

        // Refusal shows up as a thrown RuntimeException, not as a false result.
        assertThrows(RuntimeException.class, () -> filter.accepts(depot));
        assertTrue(filter.accepts(circle));
    }
}
