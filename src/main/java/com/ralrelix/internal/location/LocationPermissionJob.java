/*
 * Scheduled job that rechecks location permission through the shared BluetoothStateMonitor, which
 * reports only when the permission has changed.
 */
package com.ralrelix.internal.location;

import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.log.Logger2;
import com.ralrelix.internal.InternalUtils;

public class LocationPermissionJob extends Job {

    private static final Logger2 LOG = InternalUtils.createLogger(LocationPermissionJob.class.getName());
    private BluetoothStateMonitor monitor;

    public LocationPermissionJob(com.a.a.b.a_2 jobQueue, AndroidUtil androidUtil, BluetoothStateMonitor monitor) {
        // The fixed name and the queue and helper arguments go to the Job base class.
        super(jobQueue, androidUtil, "LocationPermissionJob");
        this.monitor = monitor;
    }

    @Override
    public final void execute() throws Exception {
        // Any exception from the monitor propagates out of execute to the Job base class.
        monitor.syncLocationPermission();
    }

    // 8 hours
    @Override
    protected final long getMaxIntervalMillis() {
        return 28800000L;
    }

    // 7 hours
    @Override
    protected final long getMinIntervalMillis() {
        // The minimum and maximum intervals differ by one hour, or 3,600,000 ms.
        return 25200000L;
    }
}
