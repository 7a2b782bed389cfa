/*
 * Checks GeofenceChecker's inside and outside answers for fixes placed straight north of a 100 m
 * circle, at set distances and accuracies, for gps and network providers.
 */
package com.zalsavo.faar.service.location.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsavo.faar.protocol.GeoCircle;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.geometry.PlaceChecker;

import org.junit.Test;

/** Fixes north of a place of 100 m radius. */
public class GeofenceCheckerTest {
    /**
     * Metres per degree of latitude, used by fix() to turn a distance north into a latitude
     * offset.
     */
    private static final double METRES_PER_DEGREE = 111_250;
    private final OrganizationPlace depot = new OrganizationPlace("p1", "uuid-1", "Depot", 7L, new GeoCircle(52.52, 13.405, 100));
    private final GeofenceChecker checker = new GeofenceChecker(new PlaceChecker(), new LowPowerGate(() -> true, () -> false, null));

    @Test
    public void insideWithinTheFixAccuracyOfTheCircle() {
        assertTrue(checker.isInside(depot, fix("gps", 0, 10)));
        // The expectations fit distance less accuracy against the radius: 150 − 60 = 90 m is
        // within 100 m, while 150 − 40 = 110 m below is not.
        assertTrue(checker.isInside(depot, fix("gps", 150, 60)));
        // Inside and outside are not opposites here: this fix is inside and also not outside.
        assertFalse(checker.isOutside(depot, fix("gps", 150, 60)));
        assertFalse(checker.isInside(depot, fix("gps", 150, 40)));
    }

    /** Outside beyond the exit radius, which a network fix widens: 300 m past the edge is outside for gps, not for network. */
    @Test
    public void outsideBeyondTheExitRadius() {
        assertTrue(checker.isOutside(depot, fix("gps", 1000, 10)));
        assertTrue(checker.isOutside(depot, fix("gps", 400, 50)));
        assertFalse(checker.isOutside(depot, fix("network", 400, 50)));
        assertFalse(checker.isInside(depot, fix("network", 400, 50)));
    }

    private static LocationFix fix(String provider, double metresNorth, float accuracy) {
        return new LocationFix(provider, 52.52 + metresNorth / METRES_PER_DEGREE, 13.405, accuracy);
    }
}
