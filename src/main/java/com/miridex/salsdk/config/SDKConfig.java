/*
 * Turns an SDKConfigBuilder into the runtime settings for the sensor layer. init copies the
 * car-mode flags and speed threshold, then builds a SALConfiguration from the device's sensor
 * mask, its screen size class and the fixed geofence radius bounds. The setters change these
 * values afterwards, and switchToSensorSetup replaces the sensor mask with one built from a list
 * of Android sensor types. init must run first, because the constructor only stores the builder
 * and salConfiguration stays null until then. Log settings are built only when the shared SDK
 * instance reports SAL logging as enabled.
 */
package com.miridex.salsdk.config;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;

import com.dalritec.sal.wrappers.SALConfiguration;
import com.dalritec.sal.wrappers.SALLogConfiguration;
import com.dalritec.sal.wrappers.SAL_DEACTIVATED_EVENTS;
import com.dalritec.sal.wrappers.SAL_DEVICE_SENSORS;
import com.dalritec.sal.wrappers.SAL_SDK_DEVICE_CLASS;
import com.dalritec.sal.wrappers.SAL_SDK_PLATFORM_OS;
import com.miridex.sfarasdk.MiridexSDK;

import appcontext.SdkManager;
import logging.MiridexLogger;
import sensors.SensorUtils;

public class SDKConfig {

    /**
     * Minimum Geofence radius.
     */
    public static final int MIN_REGION_RADIUS = 100;
    /**
     * Maximum Geofence radius.
     */
    public static final int MAX_REGION_RADIUS = 500;

    /**
     * Read only by init, which copies its values, so builder changes made after init do not reach
     * this object.
     */
    public SDKConfigBuilder configBuilder;
    public SALConfiguration salConfiguration;
    public boolean automaticCarModeEntry;
    public boolean automaticCarModeExit;
    /**
     * Held in meters per second; init copies it from the builder, and setSpeedThreshold widens a
     * float into it.
     */
    public double speedThreshold;
    public SALLogConfiguration salLogConfiguration;

    public SDKConfig(SDKConfigBuilder configBuilder){
        this.configBuilder = configBuilder;
    }

    public void init() {
        speedThreshold = configBuilder.getSpeedThresholdInMetersPerSecond();
        automaticCarModeExit = configBuilder.isAutomaticCarModeExitEnabled();
        automaticCarModeEntry = configBuilder.isAutomaticCarModeEntryEnabled();
        // The same device mask is used both as the available and as the activated sensors, so
        // every sensor found is switched on.
        int availableOnDevice =  SensorUtils.getSensorMask();

        salConfiguration = new SALConfiguration();
        salConfiguration.setEPlatform(SAL_SDK_PLATFORM_OS.ANDROID_DEVICE);
        salConfiguration.setLeftSideDriver(true);



        Context context = SdkManager.getInstance().context;
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout; large and extra-large sizes compare at
        // or above SIZE_LARGE and are treated as tablets.
        boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        salConfiguration.setDClass(isTablet ? SAL_SDK_DEVICE_CLASS.TAB : SAL_SDK_DEVICE_CLASS.SMARTPHONE);
        salConfiguration.setEAvailableSensorsOnDevice(availableOnDevice);
        salConfiguration.setEActivatedSensors(availableOnDevice);
        salConfiguration.setEDeactivateEvents(SAL_DEACTIVATED_EVENTS.SAL_DEACTIVATE_NONE.swigValue());
        salConfiguration.setMinRegionRadius(MIN_REGION_RADIUS);
        salConfiguration.setMaxRegionRadius(MAX_REGION_RADIUS);

        enableSALLoggingIfNeeded();
    }

    public void enableAutomaticCarModeEntry(boolean enable) {
        automaticCarModeEntry = enable;
    }

    public void enableAutomaticCarModeExit(boolean enable) {
        automaticCarModeExit = enable;
    }

    /**
     * Writes straight into salConfiguration, so calling this before init throws a
     * NullPointerException.
     */
    public void setDriverSideLeft(boolean isDriverSideLeft) {
        salConfiguration.setLeftSideDriver(isDriverSideLeft);
    }

    public void setSpeedThreshold(float speedThreshold) {
        this.speedThreshold = speedThreshold;
    }

    public SALLogConfiguration getSALLogConfiguration() {
        return salLogConfiguration;
    }

    /**
     * Called at the end of init; when logging is off it leaves any earlier salLogConfiguration in
     * place rather than clearing it.
     */
    public void enableSALLoggingIfNeeded(){
        if ( MiridexSDK.shared.isSALLoggingEnabled()){
            salLogConfiguration = new SALLogConfiguration();
            salLogConfiguration.setLogCat(7);
            salLogConfiguration.setLogEvents(0xffff);
            salLogConfiguration.setLogSensorData(true);
            salLogConfiguration.setLogOutsideCarMode(true);
            salLogConfiguration.setLogFileWritesAllowed(true);
        }
    }

    public boolean isAutomaticCarModeEntryEnabled() {
        return automaticCarModeEntry;
    }

    public boolean isAutomaticCarModeExitEnabled() {
        return automaticCarModeExit;
    }

    public double getSpeedThresholdInMetersPerSecond() {
        return speedThreshold;
    }

    public SALConfiguration getSalConfiguration() {
        return salConfiguration;
    }

    public int getSamplingRate() {
        return 10;
    }

    /**
     * Builds a new mask by OR-ing one flag for each recognised sensor type; unknown types are
     * logged and skipped, and duplicate types change nothing because OR-ing the same flag twice
     * has no further effect.
     */
    public final void switchToSensorSetup(int[] sensorTypes) {
        if (salConfiguration == null) {
            throw new RuntimeException("SAL Configuration not set.");
        }

        int sensorFlag = 0;
        for (int sensorType : sensorTypes) {
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    sensorFlag |= SAL_DEVICE_SENSORS.RAW_ACCELEROMETER.swigValue();
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    sensorFlag |= SAL_DEVICE_SENSORS.GYROSCOPE_SENSOR.swigValue();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    sensorFlag |= SAL_DEVICE_SENSORS.MAGNETOMETER_SENSOR.swigValue();
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    sensorFlag |= SAL_DEVICE_SENSORS.CORRECTED_ACCELEROMETER.swigValue();
                    break;
                default:
                    MiridexLogger.logError("SDKConfig", "Unknown sensor type in switchToSensorSetup " + sensorType);
                    break;
            }
        }

        // The GPS and activity flags are added only when the Google API is available, while screen
        // on/off is always added. For {TYPE_ACCELEROMETER, TYPE_GYROSCOPE} without the API, the
        // mask is RAW_ACCELEROMETER | GYROSCOPE_SENSOR | SCREEN_ON_OFF, and an empty array yields
        // SCREEN_ON_OFF alone.
        if (SensorUtils.isGoogleApiAvailable()) {
            sensorFlag |= SAL_DEVICE_SENSORS.GPS_SENSOR.swigValue();
            sensorFlag |= SAL_DEVICE_SENSORS.NATIVE_ACTIVITY_MONITOR.swigValue();
        }
        sensorFlag |= SAL_DEVICE_SENSORS.SCREEN_ON_OFF.swigValue();

        MiridexLogger.logVerbose("SDKConfig", "Switching to sensors: " + sensorFlag);

        salConfiguration.setEAvailableSensorsOnDevice(sensorFlag);
        salConfiguration.setEActivatedSensors(sensorFlag);
        salConfiguration.setEDeactivateEvents(SAL_DEACTIVATED_EVENTS.SAL_DEACTIVATE_NONE.swigValue());
    }

}
