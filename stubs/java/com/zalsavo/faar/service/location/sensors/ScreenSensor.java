/* Stand-in for the place framework's screen state: on or off, and listeners of changes. */
package com.zalsavo.faar.service.location.sensors;

public interface ScreenSensor {
    void addListener(Listener listener);

    boolean isScreenOn();

    interface Listener {
        void onScreenStateChanged();
    }
}
