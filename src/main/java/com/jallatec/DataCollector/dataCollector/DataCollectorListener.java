/*
 * Callback contract through which the data collector reports trip start, stop and too-short trips,
 * finished trip files, location fixes and changes in GPS, power saving and shift state to the host
 * app. It also asks the host for a header for a given start trigger.
 */
package com.jallatec.DataCollector.dataCollector;

import android.location.Location;

import com.zenlara.telematics.api.upload.v4.model.Header;

public interface DataCollectorListener {

    public Header getAppHeader(DataCollectorDataUtil.StartTrigger startTrigger);

    public void tripStart(String tripId, DataCollectorDataUtil.StartTrigger startTrigger, Location location);

    public void tripStop(String tripId, DataCollectorDataUtil.EndTrigger endTrigger, Location location);

    public void tripIsTooShort();

    public void tripFileCompleted(String tripId, String filePath);

    public void updateUserLocation(Location location);

    public void locationUpdated(Location location);

    public void gpsEnabled();

    public void gpsDisabled();

    public void powerSaveModeEnabled();

    public void powerSaveModeDisabled();

    public void shiftResumed();

    public void shiftPaused();

    public void firebaseCrashEvent(Exception exception);

}
