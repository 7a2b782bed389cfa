/*
 * Reads device and app state, such as manifest meta-data, battery optimisation, power saving,
 * automatic time, location permissions, Bluetooth, GPS and device name, and opens system settings
 * screens. Most of the system queries catch failures, log them and return a fixed default, and the
 * defaults differ: battery optimisation and automatic time count as on when unknown, while
 * Bluetooth, GPS, power save and the permission check count as off. Several methods use the
 * application context from EdMentorApp instead of a passed-in one.
 */
package com.zenlara.mentor.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.zenlara.mentor.EdMentorApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SystemUtil {
    private static Logger logger = Logger.getLogger(SystemUtil.class.getSimpleName());
    /**
     * Lowercase names that isChineseManufacturerDevice looks for as substrings of the device name.
     */
    private static List<String> deviceList = new ArrayList<>(Arrays.asList("huawei", "xiaomi", "vivo", "oppo"));

    /**
     * Reads a string from the manifest meta-data of a fixed package name rather than the running
     * package. Returns "" when anything fails, such as that package being absent or having no
     * meta-data bundle, and null when the bundle exists but lacks the key.
     */
    public static String getFromMetaData(String name) {
        try {
            PackageManager packageManager = EdMentorApp.Companion.getContext().getPackageManager();
            ApplicationInfo app = packageManager.getApplicationInfo("com.zenlara.mentor.amazon", PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            return bundle.getString(name);
        } catch (Exception e) {
            logger.error("load meta-data failed: " + e.getMessage());
        }
        return "";
    }

    public static boolean isBatteryOptimized(Context context) {
        try {
            android.os.PowerManager powerManager = (android.os.PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // Before API 23 there is no per-app exemption, so the app is reported as optimised;
            // any failure also reports true.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return !powerManager.isIgnoringBatteryOptimizations(context.getApplicationContext().getPackageName());

            return true;
        } catch (Exception e) {
            logger.error("Failed to get the battery optimizations state:" + e.getLocalizedMessage());
        }
        return true;
    }

    public static boolean isPowerSaveEnabled(Context context) {
        try {
            android.os.PowerManager powerManager = (android.os.PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
           return powerManager.isPowerSaveMode();
        } catch (Exception e) {
            logger.error("Failed to get the is Power Save Mode:" + e.getLocalizedMessage());
        }
        return false;
    }

    public static void startBatteryOptimizationSetting(Context context) {

        try {
            // Does nothing before API 23; if the optimisation settings screen cannot be opened,
            // the app details screen is tried instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            logger.error("Failed to take the user to the battery optimizations setting:" + e.getLocalizedMessage());
            startAppSetting(context);
        }
    }

    public static boolean isAutoTimeSet(Context context) {
        // True only when both automatic time and automatic time zone are on.
        return isAutoTime(context) && isAutoTimeZoneSet(context);
    }

    public static boolean isAutoTime(Context context) {
        try {
            // Only the value 1 counts as on; a setting that does not exist is treated as on rather
            // than off.
            if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) == 1)
                return true;
        } catch (Settings.SettingNotFoundException e) {
            logger.error("Failed to read device auto time setting:" + e.getLocalizedMessage());
            return true;
        }
        return false;
    }

    private static boolean isAutoTimeZoneSet(Context context) {
        try {
            if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 1)
                return true;
        } catch (Settings.SettingNotFoundException e) {
            logger.error("Failed to read device auto time zone setting:" + e.getLocalizedMessage());
            return true;
        }
        return false;
    }

    public static void startAppSetting(Context context) {
        try {
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI aims the details screen at this app.
            settingsIntent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
            context.startActivity(settingsIntent);
        } catch (Exception e) {
            logger.error("Failed to take the user to the app setting:" + e.getLocalizedMessage());
        }
    }

    public static boolean isLocationGranted() {
        return ContextCompat.checkSelfPermission(EdMentorApp.Companion.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * True when the system reports that a rationale should be shown for fine or coarse location,
     * or from API 29 also background location; always false below API 23.
     */
    public static boolean isUserBlockRequestingPermissions(Activity activity) {
        boolean isUserBlocked = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isUserBlocked = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isUserBlocked = isUserBlocked || activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        return isUserBlocked;
    }

    public static boolean isBluetoothEnabled() {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
            // is caught and reported as disabled.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter.isEnabled();
        } catch (Exception e) {
            logger.error("Failed in isBluetoothEnabled:" + e.getLocalizedMessage());
        }
        return false;
    }

    public static boolean isGpsOn() {
        try {
            LocationManager manager = (LocationManager) EdMentorApp.Companion.getContext().getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            logger.error("Failed in isGpsOn:" + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Same fine-location check as isLocationGranted, but any exception yields false instead of
     * propagating.
     */
    public static boolean isLocationPermissionsGranted() {
        try {
            return ContextCompat.checkSelfPermission(EdMentorApp.Companion.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            logger.error("Failed in isLocationPermissionsGranted:" + e.getLocalizedMessage());
        }
        return false;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isChineseManufacturerDevice()
    {
        // Matches against manufacturer and model joined together, so a model string containing a
        // listed name also counts.
        String deviceName =  getDeviceName().toLowerCase(Locale.ROOT);
        for (String manufacturer : deviceList) {
            if (deviceName.toLowerCase().contains(manufacturer)) {
                return true;
            }
        }
        return false;
    }

}
