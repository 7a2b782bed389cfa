/*
 * Holds the SDK settings built from MiridexSDKConfigBuilder and keeps one process-wide instance in
 * a static field. Each constructor call, save() and save(Context) replace that instance. get()
 * returns it, or when it is null, loads the JSON that Gson wrote under the key "platformsdkconfig"
 * in SdkUtils preferences. The Activity class is transient, so after loading it is rebuilt from
 * activityName with Class.forName. get() relies on SdkManager's context being set before the first
 * load.
 */
package com.miridex.sfarasdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import appcontext.SdkManager;
import logging.MiridexLogger;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.events.SDKEvent;
import utils.SdkUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Class to hold configs needed for miridex sdk
 *
 */
public class MiridexSDKConfig implements Serializable {
    public final String apiEndpoint;
    /**
     * Non-final because it starts as a copy of apiEndpoint and is replaced only when the builder
     * supplies a non-null value.
     */
    public String emergencyEventApiEndpoint;
    public final int preCrashBufferTime;
    public final int postCrashBufferTime;
    public final String apiKey;
    public final String apiSecret;
    /**
     * Gson reads and writes this field under the JSON name "userToken", so stored configs use that
     * key whatever the Java field is called.
     */
    @SerializedName("userToken")
    public String userId;
    public final int syncInterval;

    public final double speedThreshold;

    public final String activityName;

    /**
     * Stays 1001 when the builder returns -1; for example, 42 from the builder gives 42, and -1
     * keeps 1001.
     */
    public int notificationId = 1001;

    public final int notificationLockscreenVisibility;
    public final int notificationResourceId;
    public String notificationTitle;
    public String notificationMessage;

    public final String notificationChannelName;
    public final String notificationChannelDescription;

    public final List<SDKEvent.EventTypes> priorityEventTypes;
    public String applicationId;
    public String applicationVersion;
    public HashMap<String, String> emergencyEventProps;
    public final boolean driverSideLeft;

    /**
     * Transient, so Gson skips it when saving; loading restores it from activityName.
     */
    public transient Class activity;

    public final static String VALID_ADDRESS_PREFIX = "https://";
    /**
     * Written under the class lock by the constructor, save, save(Context) and get(); get(Context)
     * reads it without taking the lock.
     */
    public static MiridexSDKConfig instance;

    public MiridexSDKConfig(MiridexSDKConfigBuilder builder) {
        this.apiEndpoint = builder.getApiEndpoint();
        // A missing endpoint only publishes an error; construction continues with the null or
        // empty value, and the emergency endpoint copies it unless the builder gives one.
        if (this.apiEndpoint == null || "".equals(this.apiEndpoint)) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.API_ENDPOINT_MISSING);
        }
        this.emergencyEventApiEndpoint = apiEndpoint;
        if (builder.getEmergencyEventApiEndpoint() != null) {
            this.emergencyEventApiEndpoint = builder.getEmergencyEventApiEndpoint();
        }
        this.applicationId = builder.getApplicationId();
        this.applicationVersion = builder.getApplicationVersion();
        this.preCrashBufferTime = builder.getPreCrashBufferTime();
        this.postCrashBufferTime = builder.getPostCrashBufferTime();
        this.apiKey = builder.getApiKey();
        this.apiSecret = builder.getApiSecret();
        this.userId = builder.getUserId();
        this.syncInterval = builder.getSyncInterval();
        this.speedThreshold = builder.getSpeedThreshold();
        this.activityName = builder.getActivityName();
        // An unknown class name prints a stack trace and leaves activity null, so
        // PlatformSDKBackgroundService builds its notification without a tap action.
        if (activityName != null) {
            try {
                activity = Class.forName(activityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (builder.getNotificationId() != -1) {
            this.notificationId = builder.getNotificationId();
        }
        this.notificationLockscreenVisibility = builder.getNotificationLockscreenVisibility();
        this.notificationResourceId = builder.getNotificationResourceId();
        this.notificationTitle = builder.getNotificationTitle();
        this.notificationMessage = builder.getNotificationMessage();
        this.notificationChannelName = builder.getNotificationChannelName();
        this.notificationChannelDescription = builder.getNotificationChannelDescription();
        this.priorityEventTypes = builder.getPriorityEventTypes();
        this.emergencyEventProps = builder.getEmergencyEventProps();
        this.driverSideLeft = builder.getDriverSideLeft();
        // Constructing a config makes it the shared instance at once, but it is not written to
        // preferences until save is called.
        synchronized (MiridexSDKConfig.class) {
            instance = this;
        }
    }

    /**
     * get(Context) does not cache its result; this method stores it. If nothing was saved, Gson
     * returns null for the missing string, instance stays null, and the next call reads
     * preferences again.
     */
    public static MiridexSDKConfig get() {
        synchronized (MiridexSDKConfig.class) {
            if (instance != null) {
                return instance;
            }
            instance = get(SdkManager.getInstance().context);
            return instance;
        }
    }

    public Class getActivity() {
        return activity;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public boolean getDriverSideLeft() {
        return driverSideLeft;
    }

    public String getEmergencyEventApiEndpoint() {
        return emergencyEventApiEndpoint;
    }

    public HashMap<String, String> getEmergencyEventProps() {
        return emergencyEventProps;
    }

    public String getNotificationChannelDescription() {
        return notificationChannelDescription;
    }

    public String getNotificationChannelName() {
        return notificationChannelName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getNotificationLockscreenVisibility() {
        return notificationLockscreenVisibility;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public int getNotificationResourceId() {
        return notificationResourceId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public int getPostCrashBufferTime() {
        return postCrashBufferTime;
    }

    public int getPreCrashBufferTime() {
        return preCrashBufferTime;
    }

    public List<SDKEvent.EventTypes> getPriorityEventTypes() {
        return priorityEventTypes;
    }

    public double getSpeedThreshold() {
        return speedThreshold;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The instance is published before the context check, so the new values apply in memory even
     * when there is no context to persist with.
     */
    public void save() {
        synchronized (MiridexSDKConfig.class) {
            instance = this;
        }
        Context context = SdkManager.getInstance().context;
        if (context == null) {
            return;
        }
        save(context);
    }

    public void setActivity(Class activity) {
        this.activity = activity;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }


    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setEmergencyEventProps(HashMap<String, String> emergencyEventProps) {
        this.emergencyEventProps = emergencyEventProps;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the cached instance without reading preferences, so values that were saved elsewhere
     * are not picked up while an instance exists.
     */
    public static MiridexSDKConfig get(Context context) {
        if (instance != null) {
            return instance;
        }

        Gson gson = new Gson();
        SharedPreferences sharedPreferences = SdkUtils.getPreferences(context);
        String json = sharedPreferences.getString("platformsdkconfig", null);
        MiridexSDKConfig miridexSDKConfig;

        // Malformed JSON ends in a log entry and an IllegalArgumentException rather than a null
        // return.
        try {
            miridexSDKConfig = gson.fromJson(json, MiridexSDKConfig.class);
        } catch (JsonSyntaxException e) {
            try {

                miridexSDKConfig = gson.fromJson(json, MiridexSDKConfig.class);
            } catch (Exception f) {
                MiridexLogger.logVerbose("MiridexSDKConfig", "Failed to read config: " + e);
                throw new IllegalArgumentException("The Miridex SDK configuration is corrupt.");
            }
        }

        // Restores the transient activity class that Gson did not store; on failure it stays null,
        // as in the constructor.
        if (miridexSDKConfig != null) {
            if (miridexSDKConfig.activityName != null) {
                try {
                    miridexSDKConfig.activity = Class.forName(miridexSDKConfig.activityName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return miridexSDKConfig;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * process killed right after the call may lose the write.
     */
    public void save(Context context) {
        SharedPreferences sharedPreferences = SdkUtils.getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // Gson leaves out static and transient fields, so neither instance nor activity is
        // written; activity comes back from activityName.
        String json = gson.toJson(this);

        editor.putString("platformsdkconfig", json);
        editor.apply();
        synchronized (MiridexSDKConfig.class) {
            instance = this;
        }
    }
}
