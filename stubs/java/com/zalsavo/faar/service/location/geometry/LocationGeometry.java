/* Stand-in for the place framework's geometry: the distance in metres between two fixes. */
package com.zalsavo.faar.service.location.geometry;

import com.zalsavo.faar.service.location.LocationFix;

public class LocationGeometry {
    public static float distanceBetween(LocationFix from, LocationFix to) {
        return from.distanceTo(to);
    }
}
