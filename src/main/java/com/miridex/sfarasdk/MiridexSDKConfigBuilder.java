/*
 * Collects SDK settings with defaults: buffer times 15 and 240, sync interval 60, notification id
 * -1, the bundled notification icon, public lockscreen visibility and left-side driver. Setters
 * normalize both endpoints to https, convert speed thresholds to meters per second and raise low
 * sync intervals to 60. build rejects a missing endpoint, key or secret by publishing errors and
 * returning null. Otherwise it defaults the emergency endpoint to the main one and fills a fixed
 * list of six priority event types. The getters expose the fields, and two static methods return
 * fixed buffer sample sizes.
 */
package com.miridex.sfarasdk;

import android.app.Notification;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mutable configuration collected through chained setters; build() validates it and hands this
 * same object to MiridexSDKConfig.
 */
public class MiridexSDKConfigBuilder {

    /**
     * Both buffer times are fixed by the constructor; no setter changes them.
     */
    public final int preCrashBufferTime;
    public final int postCrashBufferTime;
    public int syncInterval;
    public String apiEndpoint;
    public String apiKey;
    public String apiSecret;
    public String emergencyEventApiEndpoint;
    /**
     * Null until build, which replaces it with the same six-type list on every call.
     */
    public List<SDKEvent.EventTypes> priorityEventTypes;

    public int notificationId;
    public int notificationResourceId;
    public int notificationLockscreenVisibility;
    public HashMap<String, String> emergencyEventProps;
    public String userId;
    public String activityName;
    public String notificationTitle;
    public String notificationMessage;
    public boolean driverSideLeft;
    public double speedThreshold;
    public String notificationChannelName;
    public String notificationChannelDescription;
    public String applicationId;
    public String applicationVersion;

    public MiridexSDKConfigBuilder() {

        preCrashBufferTime = 15;
        postCrashBufferTime = 240;
        syncInterval = 60;

        notificationId = -1;

        notificationResourceId = R.drawable.ic_miridex_notification;
        notificationLockscreenVisibility = Notification.VISIBILITY_PUBLIC;

        driverSideLeft = true;
        applicationId = null;
        applicationVersion = null;
    }

    public MiridexSDKConfigBuilder setApiEndpoint(String apiEndpoint) {

        // On null or empty input, an error is published and any earlier endpoint is kept, so build
        // fails only if no valid value was ever set.
        if(apiEndpoint == null || "".equals(apiEndpoint)) {

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.API_ENDPOINT_MISSING);

        } else if(apiEndpoint.toLowerCase().startsWith("https://")) {

            this.apiEndpoint = apiEndpoint;

        } else if(apiEndpoint.toLowerCase().startsWith("http://")) {

            this.apiEndpoint = "https://" + apiEndpoint.substring("http://".length());

        } else {

            this.apiEndpoint = "https://" + apiEndpoint;

        }

        return this;
    }

    public MiridexSDKConfigBuilder setDriverSideLeft(boolean left) {

        driverSideLeft = left;
        return this;
    }

    /**
     * Stores the threshold in meters per second: 60 mph gives 60 / 2.2369… ≈ 26.82 m/s. This
     * setter and the km/h one write the same field, so the later call wins.
     */
    public MiridexSDKConfigBuilder setSpeedThresholdInMilesPerHour(double speedThresholdInMilesPerHour) {

        //
        // 1 meter per second is 2.2369362920544025 miles per hour
        //
        this.speedThreshold = speedThresholdInMilesPerHour / 2.2369362920544025;

        return this;
    }

    /**
     * 90 km/h gives 90 / 3.6 = 25 m/s.
     */
    public MiridexSDKConfigBuilder setSpeedThresholdInKmPerHour(double speedThresholdInKmPerHour) {

        //
        // 1 meter per second is 3.6 kilometers per hour
        //
        this.speedThreshold = speedThresholdInKmPerHour / 3.6;

        return this;
    }

    public MiridexSDKConfigBuilder setMainActivityName(String activityName) {

        this.activityName = activityName;

        return this;
    }

    public MiridexSDKConfigBuilder setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public MiridexSDKConfigBuilder setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    public MiridexSDKConfigBuilder setEmergencyEventApiEndpoint(String emergencyEventApiEndpoint) {

        // The argument must be non-null, because toLowerCase is called on it directly; otherwise
        // it is normalized the same way as setApiEndpoint.
        if(emergencyEventApiEndpoint.toLowerCase().startsWith("https://")) {

            this.emergencyEventApiEndpoint = emergencyEventApiEndpoint;

        } else if(emergencyEventApiEndpoint.toLowerCase().startsWith("http://")) {

            this.emergencyEventApiEndpoint = "https://" + emergencyEventApiEndpoint.substring("http://".length());

        } else {

            this.emergencyEventApiEndpoint = "https://" + emergencyEventApiEndpoint;

        }

        return this;
    }

    public MiridexSDKConfigBuilder setUserId(String userId) {

        this.userId = userId;

        return this;
    }

    public MiridexSDKConfigBuilder setEmergencyEventProps(HashMap<String, String> emergencyEventProps) {

        // Stores the given map reference itself, so later changes to that map are seen through
        // this builder.
        this.emergencyEventProps = emergencyEventProps;

        return this;
    }

    public MiridexSDKConfigBuilder setSyncInterval(int syncInterval) {

        // Raises values below 60 to 60: 30 becomes 60, while 120 stays 120.
        this.syncInterval = Math.max(syncInterval, 60);

        return this;
    }

    public MiridexSDKConfigBuilder setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public MiridexSDKConfigBuilder setNotificationResourceId(int notificationResourceId) {
        this.notificationResourceId = notificationResourceId;
        return this;
    }

    public MiridexSDKConfigBuilder setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public MiridexSDKConfigBuilder setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
        return this;
    }

    public MiridexSDKConfigBuilder setNotificationLockscreenVisibility(int notificationLockscreenVisibility) {
        this.notificationLockscreenVisibility = notificationLockscreenVisibility;
        return this;
    }

    public MiridexSDKConfigBuilder setNotificationChannelName(String notificationChannelName) {
        this.notificationChannelName = notificationChannelName;
        return this;
    }

    public MiridexSDKConfigBuilder setNotificationChannelDescription(String notificationChannelDescription) {
        this.notificationChannelDescription = notificationChannelDescription;
        return this;
    }

    public MiridexSDKConfigBuilder setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public MiridexSDKConfigBuilder setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
        return this;
    }

    /**
     * Checks run in order: endpoint, then key, then secret. The first missing one publishes its
     * own error plus INVALID_SDK_CONFIGURATION and returns null, and later fields are not checked.
     * Empty key or secret strings pass.
     */
    public MiridexSDKConfig build() {

        if(this.apiEndpoint == null) {

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.API_ENDPOINT_MISSING);
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);

            return null;

        }

        if(this.apiKey == null) {

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_APIKEY);
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);

            return null;

        }

        if(this.apiSecret == null) {

            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_APISECRET);
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_SDK_CONFIGURATION);

            return null;

        }

        if(this.emergencyEventApiEndpoint == null) {

            // Falls back to apiEndpoint, which setApiEndpoint has already normalized to https.
            this.emergencyEventApiEndpoint = this.apiEndpoint;

        }

        // A new list on each build, so calling build twice does not duplicate entries.
        this.priorityEventTypes = new ArrayList<>();

        this.priorityEventTypes.add(SDKEvent.EventTypes.IMPACT_WARNING);
        this.priorityEventTypes.add(SDKEvent.EventTypes.POTENTIAL_CRASH);
        this.priorityEventTypes.add(SDKEvent.EventTypes.CRASH_DECISION);
        this.priorityEventTypes.add(SDKEvent.EventTypes.TAP_DETECTION);
        this.priorityEventTypes.add(SDKEvent.EventTypes.SOS);
        this.priorityEventTypes.add(SDKEvent.EventTypes.USER_ACKNOWLEDGEMENT);

        return new MiridexSDKConfig(this);
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public boolean getDriverSideLeft() {
        return driverSideLeft;
    }

    public double getSpeedThreshold() {
        return speedThreshold;
    }

    public int getPreCrashBufferTime() {
        return preCrashBufferTime;
    }

    public int getPostCrashBufferTime() {
        return postCrashBufferTime;
    }

    /**
     * Fixed at 1500 and not configurable.
     */
    public static int getContinuousSensorBufferSampleSize() {
        return 1500;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * Always false; no setter changes it.
     */
    public boolean enableSmartCarMode() {
        return false;
    }

    /**
     * Always false; no setter changes it.
     */
    public boolean enableLogging() {
        return false;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getEmergencyEventApiEndpoint() {
        return emergencyEventApiEndpoint;
    }

    public String getUserId() {return userId;}

    public HashMap<String, String> getEmergencyEventProps() {return emergencyEventProps;}

    public List<SDKEvent.EventTypes> getPriorityEventTypes() {
        return priorityEventTypes;
    }

    public int getSyncInterval() {

        return syncInterval;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getNotificationResourceId() {
        return notificationResourceId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public int getNotificationLockscreenVisibility() {
        return notificationLockscreenVisibility;
    }

    public String getNotificationChannelName() {
        return notificationChannelName;
    }

    public String getNotificationChannelDescription() {
        return notificationChannelDescription;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public static int getPostCrashDecisionSensorBufferSampleSize() {
        // 6 × 4000 = 24,000.
        return 6 * 4000;
    }
}
