/*
 * Derives location update timings from a battery consumption level that is read once from shared
 * preferences and then cached. Enabled adaptive settings override only the update interval; the
 * minimum interval, the interval and the window always come from the level.
 */
package com.zalsavo.faar.service.location.policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.common.AdaptiveSettings;
import com.zalsavo.faar.service.location.consumption.ConsumptionLevel;

public class ConsumptionPolicy {

    private Context context;
    private SharedPreferences prefs;
    private ConsumptionLevel consumptionLevel;
    private AdaptiveSettings adaptiveSettings;

    public ConsumptionPolicy(AdaptiveSettings adaptiveSettings, Context context) {
        this.adaptiveSettings = adaptiveSettings;
        this.context = context;
    }

    /**
     * With adaptiveSettings null or disabled, the stored level decides: HIGH gives 120, LOW 900
     * and ULTRA_LOW 3600 seconds.
     */
    public long getUpdateIntervalSeconds() {
        if (adaptiveSettings != null && adaptiveSettings.isEnabled()) {

            return adaptiveSettings.getIntervalSeconds();
        }

        switch (getConsumptionLevel()) {
            case HIGH_BATTERY_CONSUMPTION:
                return 120; // 2 mins
            case LOW_BATTERY_CONSUMPTION:
                return 900; // 15 mins
            case ULTRA_LOW_BATTERY_CONSUMPTION:
                return 3600; // 60 mins
        }

        // Fallback for any level not named in the switch.
        return 900; // 15 mins
    }

    public long getMinIntervalSeconds() {
        switch (getConsumptionLevel()) {
            case HIGH_BATTERY_CONSUMPTION:
                return 120; // 2 min
            case LOW_BATTERY_CONSUMPTION:
                return 240; // 4 min
            case ULTRA_LOW_BATTERY_CONSUMPTION:
                return 720; // 12  mins
        }

        return 240; // 4 min
    }

    public final long getIntervalMs() {
        switch (getConsumptionLevel()) {
            case HIGH_BATTERY_CONSUMPTION:
                return 120l * 1000; // 2 mins
            case LOW_BATTERY_CONSUMPTION:
                return 120l * 1000; // 2 mins
            case ULTRA_LOW_BATTERY_CONSUMPTION:
                return 720l * 1000; // 12 mins
        }

        return 120l * 1000; // 2 mins
    }

    public final long getWindowMs() {
        switch (getConsumptionLevel()) {
            case HIGH_BATTERY_CONSUMPTION:
            case LOW_BATTERY_CONSUMPTION:
            case ULTRA_LOW_BATTERY_CONSUMPTION:
                return 1800l * 1000; // 30 mins
        }

        return 1800l * 1000; // 30 mins
    }

    /**
     * The first call loads the preferences and parses the stored name; later preference changes
     * are not seen, because the parsed level is cached.
     */
    public final ConsumptionLevel getConsumptionLevel() {

        if (consumptionLevel == null) {

            if (prefs == null) prefs = context.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE);

            // A missing key yields LOW_BATTERY_CONSUMPTION by default.
            String consumptionLevelStr = prefs.getString("ALLOWABLE_CONSUMPTION", ConsumptionLevel.LOW_BATTERY_CONSUMPTION.name());

            try {
                consumptionLevel = ConsumptionLevel.valueOf(consumptionLevelStr);
            } catch (Exception e) {
                consumptionLevel = ConsumptionLevel.LOW_BATTERY_CONSUMPTION;
            }
        }

        return consumptionLevel;
    }
}
