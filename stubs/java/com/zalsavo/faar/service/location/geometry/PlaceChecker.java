/* Stand-in for the place framework's geofence geometry: whether a fix lies in a place's circle, and how far it is from its edge, in metres. */
package com.zalsavo.faar.service.location.geometry;

import android.location.Location;

import com.zalsavo.faar.protocol.GeoCircle;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;

public class PlaceChecker {

    public boolean contains(Place place, LocationFix fix) {
        return distanceFrom(place, fix) == 0;
    }

    public float distanceFrom(Place place, LocationFix fix) {
        GeoCircle circle = place.getBoundary();
        float[] distance = new float[1];
        Location.distanceBetween(circle.getLatitude(), circle.getLongitude(), fix.getLatitude(), fix.getLongitude(), distance);
        return Math.max(0, distance[0] - circle.getRadius());
    }

    public float getRadius(Place place) {
        return place.getBoundary().getRadius();
    }
}
