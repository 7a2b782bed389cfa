/* Stand-in for the place framework's allowed battery consumption levels. */
package com.zalsavo.faar.service.location.consumption;

public enum ConsumptionLevel {
    HIGH_BATTERY_CONSUMPTION, LOW_BATTERY_CONSUMPTION, ULTRA_LOW_BATTERY_CONSUMPTION
}
