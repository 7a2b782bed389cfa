/* Stand-in for the place framework's location fix: an android.location.Location from a provider ("gps", "network"). */
package com.zalsavo.faar.service.location;

import android.location.Location;

public class LocationFix extends Location {
    public LocationFix(String provider, double latitude, double longitude, float accuracy) {
        super(provider);
        setLatitude(latitude);
        setLongitude(longitude);
        setAccuracy(accuracy);
    }
}
