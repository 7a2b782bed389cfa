/* Stand-in for the place framework's power setting: whether low-power mode is on. */
package com.zalsavo.faar.service.settings;

public interface AdaptiveSettings {
    boolean isLowPowerMode();
}
