/* Stand-in for the place framework's organization place event as it is sent: arrival ("AT") or departure ("LEFT"), where and when. */
package com.zalsavo.faar.protocol;

public class OrganizationPlaceEvent {
    private Long organizationId;
    private String placeId;
    private String type;
    private long time;
    private double latitude;
    private double longitude;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setlatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
