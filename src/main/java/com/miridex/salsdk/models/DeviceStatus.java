/*
 * Snapshot of battery and foreground state, tagged with the event type that triggered it. The
 * constructor reads the last battery broadcast through the SdkManager context and the foreground
 * flag from DeviceStatusReporter; the setters let callers overwrite any value afterwards.
 */
package com.miridex.salsdk.models;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import appcontext.SdkManager;
import com.miridex.sfarasdk.DeviceStatusReporter;
import logging.MiridexLogger;

import java.io.Serializable;

/**
 * This class represents the current device status (e.g., charging, battery level, etc.)
 * Once the instance is created the object fills its internal properties with the current data.
 */
public class DeviceStatus implements Serializable {

    public enum Type {
        BatteryLow, PeriodicReport, ScreenOn, ScreenOff, AppPaused,
        AppResumed, PowerConnected, PowerDisconnected;

        /**
         * Maps an ordinal back to its constant, so 2 gives ScreenOn; out-of-range values throw
         * AssertionError, and reordering the constants changes what a stored int means.
         */
        public static Type from(int i) {
            if (i < 0 || i >= Type.values().length) {
                throw new AssertionError("Invalid device status type");
            }

            return Type.values()[i];
        }
    }

    public final Type type;

    public boolean charging;
    public boolean usbCharging;
    public boolean acCharging;
    public int batteryLevel;
    public boolean foreground;

    public DeviceStatus(Type type) {
        this.type = type;

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // Intent; it does not subscribe.
        Intent batteryIntent = SdkManager.getInstance().getContext().registerReceiver(null, intentFilter);
        if (batteryIntent == null) {
            MiridexLogger.logError("DeviceStatus", "Cannot get battery status");
            // Returning here leaves foreground and all charging flags false and batteryLevel 0.
            return;
        }

        foreground = DeviceStatusReporter.getInstance().isInForeground();

        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging; -1 from a missing extra gives false.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // How are we charging?
        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Other plug types, such as wireless, leave both flags false even when charging is true.
        usbCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        acCharging = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // This is the raw EXTRA_LEVEL, not scaled by EXTRA_SCALE, and -1 when the extra is absent.
        batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public void setAcCharging(boolean acCharging) {
        this.acCharging = acCharging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setUsbCharging(boolean usbCharging) {
        this.usbCharging = usbCharging;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Behaves exactly like the constructor, including the battery lookup.
     */
    public static DeviceStatus create(DeviceStatus.Type type) {
        return new DeviceStatus(type);
    }
}
