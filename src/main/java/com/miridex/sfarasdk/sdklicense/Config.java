/*
 * Holds the SDK license configuration and keeps one shared instance in a static field, which
 * `get()` returns. `get(Context)` loads that instance once from JSON stored in shared preferences.
 * When nothing usable is stored, it falls back to a seven-day limited config, and after that it
 * returns the cached instance. The license status is a static field shared by every instance, and
 * each path that changes it passes the new value to `LicenseState`. `LicenseState` reads the
 * shared config back through `get()` to build its snapshot, so the shared config must be set
 * before each publish.
 */
package com.miridex.sfarasdk.sdklicense;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.SDKLicense;
import logging.MiridexLogger;
import utils.SdkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Config implements Serializable {

    private static final String tag = "Config";

    public static final String PREFS_CONFIG_KEY = "MiridexSDKConfiguration";

    /**
     * `isEventTypeEnabled` treats an empty list as every event type enabled and a null list as
     * none enabled.
     */
    private List<SDKEvent.EventTypes> eventTypes = new ArrayList<>();
    private List<Feature$Flags> features = new ArrayList<>();
    private List<String> callCenterCountries = new ArrayList<>();

    private String apiKey;

    private String miridexToken;

    /**
     * Milliseconds: the 30-minute value used below is 1000 * 60 * 30 = 1,800,000.
     */
    private long pollingFrequency;

    private long endDate;

    /**
     * Static, so one status is shared by every `Config` instance. Gson leaves static fields out of
     * the stored JSON, so the status is not persisted and is set again when `get(Context)` loads a
     * config.
     */
    private static License.Status status;

    public Config() {
        // Every construction, including Gson's when it parses stored JSON, resets the shared
        // status to `INVALID` until a load path sets it again.
        status = License.Status.INVALID;
    }

    private static Config sConfig;

    /**
     * Narrows the current shared config in place to the two car-mode events and simulated events,
     * then publishes `INVALID`. `sConfig` must already be set, since it is used without a check,
     * and the change is not saved.
     */
    public synchronized static void applyExpiredLicenseConfig() {

        // Only allow Car Mode events to be emitted
        List<SDKEvent.EventTypes> eventTypes = new ArrayList<>();
        eventTypes.add(SDKEvent.EventTypes.CAR_MODE_STARTED);
        eventTypes.add(SDKEvent.EventTypes.CAR_MODE_ENDED);
        sConfig.setEventTypes(eventTypes);

        // Only the simulated events feature stays enabled
        List<Feature$Flags> features = new ArrayList<>();
        features.add(Feature$Flags.SIMULATED_EVENTS);
        sConfig.setFeatures(features);

        sConfig.setCallCenterCountries(new ArrayList<>());

        sConfig.setPollingFrequency( (1000 * 60 * 30) ); // Call home every 30 minutes

        // The long literal keeps the product from overflowing int: 30 days is 2,592,000,000 ms,
        // which is above `Integer.MAX_VALUE` (2,147,483,647).
        sConfig.setLicenseExpirationWarning( (1000L * 60 * 60 * 24 * 30) ); // 30 days

        status = License.Status.INVALID;
        LicenseState.getInstance().publishStatus(status);

    }

    /**
     * Builds a fresh config with an empty event list (which means all events are enabled), only
     * simulated events, and no call-center countries. It then makes that config the shared one
     * before publishing `ABOUT_TO_EXPIRE`, so `LicenseState` sees it.
     */
    private static synchronized Config applyLimitedConfig() {

        Config config = new Config();

        List<SDKEvent.EventTypes> eventTypes = new ArrayList<>();
        config.setEventTypes(eventTypes);

        List<Feature$Flags> features = new ArrayList<>();
        features.add(Feature$Flags.SIMULATED_EVENTS);
        config.setFeatures(features);

        List<String> callCenterCountries = new ArrayList<>();
        config.setCallCenterCountries(callCenterCountries);

        // Limited config ends 7 days from now
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        // `setEndDate` runs while the warning window is still 0, so with the end 7 days ahead it
        // sets `VALID`; the status assignment further down replaces that with `ABOUT_TO_EXPIRE`.
        config.setEndDate(cal.getTimeInMillis());

        config.setPollingFrequency(1000 * 60 * 30);

        config.setLicenseExpirationWarning( (1000L * 60 * 60 * 24 * 30) );

        sConfig = config;

        status = License.Status.ABOUT_TO_EXPIRE;
        LicenseState.getInstance().publishStatus(status);

        return sConfig;
    }

    /**
     * Returns the cached config if one is set; otherwise it parses the stored JSON. A parse
     * failure zeroes `lastCallHomeTime` and returns a limited config without saving it. A missing
     * or invalid config also zeroes it, but saves the limited config so the next read finds it.
     */
    synchronized public static Config get(Context context) {

        if ( sConfig  != null ) {
            return sConfig ;
        }

        Gson gson = new GsonBuilder().create();
        SharedPreferences prefs = SdkUtils.getPreferences(context);

        String configString = prefs.getString(PREFS_CONFIG_KEY, null);
        MiridexLogger.logVerbose(tag, "Reading stored license: " + configString);

        Config config;
        if ( configString != null ) {
            try {
                config = gson.fromJson(configString, Config.class);
            } catch (Exception e) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("lastCallHomeTime", 0);
                editor.apply();

                return applyLimitedConfig();
            }
        } else {
            config = null;
        }

         // A config is valid when it is present, has an API key, and its end date is not yet past;
         // an end date equal to now still passes.
         if ( isValidConfig(config) ) {
            sConfig = config;
            status = License.Status.VALID;
             LicenseState.getInstance().publishStatus(status);
        } else {
            // Missing or invalid config, resetting polling timer
            SharedPreferences.Editor editor2 = SdkUtils.getPreferences(context).edit();
            editor2.putLong("lastCallHomeTime", 0);
            editor2.apply();

            sConfig = applyLimitedConfig();
            sConfig.save(context);
        }

        return sConfig;

    }

    synchronized public static Config get() {
        return sConfig;
    }

    // Perform a check to see if our config is valid
    private static boolean isValidConfig(Config config) {

        long now = System.currentTimeMillis();

        if ( config == null ) {
            // No config
            return false;
        }

        if ( config.apiKey == null ) {
            // Config is missing API key
            return false;
        }

        return now <= config.getEndDate();

    }

    synchronized public String getApiKey() {
        return apiKey;
    }

    public List<String> getCallCenterCountries() {
        return callCenterCountries;
    }
    public void setCallCenterCountries(List<String> callCenterCountries) {
        this.callCenterCountries = callCenterCountries;
    }

    public long getEndDate() {
        return endDate;
    }
    /**
     * Recomputes the shared status from the new end date and the current warning window, so when
     * both change, set the warning first. Example: with a 30-day warning and an end 10 days ahead,
     * end minus warning is 20 days ago, giving `ABOUT_TO_EXPIRE`; an end already past gives
     * `INVALID`.
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;

        if ( endDate < System.currentTimeMillis() ) {
            setStatus(License.Status.INVALID);
        } else if ( endDate - getLicenseExpirationWarning() < System.currentTimeMillis() ) {
            setStatus(License.Status.ABOUT_TO_EXPIRE);
        } else {
            setStatus(License.Status.VALID);
        }

    }

    synchronized public List<SDKEvent.EventTypes> getEventTypes() {
        return eventTypes;
    }

    synchronized public List<Feature$Flags> getFeatures() {
        return features;
    }
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean personalSafetyEnabled() {
        if ( features == null ) {
            return false;
        }

        return features.contains(Feature$Flags.PERSONAL_SAFETY);
    }
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean hasFeature(Feature$Flags feature) {
        if ( features == null ) {
            return false;
        }

        return features.contains(feature);
    }
    public boolean isEventTypeEnabled(SDKEvent.EventTypes eventType) {
        if ( eventTypes == null ) {
            return false;
        }

        if ( eventTypes.isEmpty() ) {
            // Empty eventTypes, assume all event types enabled
            return true;
        }

        return eventTypes.contains(eventType);
    }

    /**
     * Writes this instance as JSON under `PREFS_CONFIG_KEY` with `apply()`, which commits
     * asynchronously, then makes it the shared config.
     */
    public final synchronized void save(Context context) {

        SharedPreferences.Editor editor = SdkUtils.getPreferences(context).edit();

        Gson gson = new GsonBuilder().create();
        String configString = gson.toJson(this);

        MiridexLogger.logVerbose(tag, "Saving config: " + configString);
        editor.putString(PREFS_CONFIG_KEY, configString);
        editor.apply();

        sConfig = this;

    }

    /**
     * This setter, and the event-type, feature and token setters, also make this instance the
     * shared config, so editing any `Config` this way promotes it.
     */
    synchronized public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
        sConfig = this;
    }

    synchronized public void setEventTypes(List<SDKEvent.EventTypes> eventTypes) {
        this.eventTypes = eventTypes;
        sConfig = this;
    }
    synchronized public void setFeatures(List<Feature$Flags> features) {
        this.features = features;
        sConfig = this;
    }
    public long getPollingFrequency() {
        return pollingFrequency;
    }

    public void setPollingFrequency(long pollingFrequency) {
        this.pollingFrequency = pollingFrequency;
    }

    public License.Status getStatus() {
        return status;
    }

    public void setStatus(License.Status status) {
        Config.status = status;
    }

    private long licenseExpirationWarning;

    public long getLicenseExpirationWarning() {
        return licenseExpirationWarning;
    }

    public void setLicenseExpirationWarning(long licenseExpirationWarning) {
        this.licenseExpirationWarning = licenseExpirationWarning;
    }

    synchronized public String getMiridexToken() {
        return miridexToken;
    }

    synchronized public void setMiridexToken(String miridexToken) {
        this.miridexToken = miridexToken;
        sConfig = this;
    }

    /**
     * Maps the shared status to the public enum: `INVALID` becomes `Expired`, `ABOUT_TO_EXPIRE`
     * becomes `AboutToExpire`, and anything else, including null, becomes `Valid`. The lists go to
     * the snapshot as they are, except features, which the snapshot turns into labels.
     */
    public SDKLicense getSDKLicense() {

        SDKLicense.LicenseStatus getLicenseStatus = SDKLicense.LicenseStatus.Valid;

        if ( getStatus() == License.Status.INVALID ) {
            getLicenseStatus = SDKLicense.LicenseStatus.Expired;
        } else if ( getStatus() == License.Status.ABOUT_TO_EXPIRE ) {
            getLicenseStatus = SDKLicense.LicenseStatus.AboutToExpire;
        }

        return new LicenseSnapshot(
                getEndDate(),
                getLicenseStatus,
                getPollingFrequency(),
                getEventTypes(),
                getFeatures(),
                getCallCenterCountries()
        );

    }

}
