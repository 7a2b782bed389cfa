/* Stand-in for the place framework's obfuscated core: its battery monitor, alarms, job manager, clock and user-applications source. */
package com.ralrelix.internal;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.jobs.AlarmWrapper;
import com.ralrelix.internal.l.c_2;

public interface b_2 {
    BatteryMonitor r();

    AlarmWrapper s();

    com.jobs.scheduler.core.JobManager p();

    com.ralrelix.android.util.b_2 q();

    c_2 i();
}
