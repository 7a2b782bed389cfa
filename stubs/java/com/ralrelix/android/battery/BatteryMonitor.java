/* Stand-in for the SDK's battery monitor, which a place manager pauses (b_) and resumes (c). */
package com.ralrelix.android.battery;

public interface BatteryMonitor {
    void b_();

    void c();
}
