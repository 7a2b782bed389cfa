/*
 * Copies the position fields of an SDKEvent into plain public doubles; lists of these are the
 * request body sent by MotService.
 */
package app.api;

import com.miridex.salsdk.events.SDKEvent;

public class LocationSample {
    public double latitude;
    public double longitude;
    public double horizontalAccuracy;
    public double bearing;
    public double speed;
    public double altitude;

    public LocationSample(SDKEvent location) {
        // If either coordinate getter throws, both become 0, so no sample mixes one real
        // coordinate with a zero.
        try {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        } catch (Exception e){
            this.latitude = 0;
            this.longitude = 0;
        }
        this.horizontalAccuracy = location.getHorizontalAccuracy();
        this.bearing = location.getBearing();
        this.speed = location.getSpeed();
        this.altitude = location.getAltitude();
    }
}
