/* Stand-in for the SDK's monitoring service: there is no location or beacon monitoring here, so starting it does nothing. */
package com.ralrelix.monitoring;

import android.app.Application;

public final class MonitoringManager {
    private static final MonitoringManager INSTANCE = new MonitoringManager();

    public static void initialize(Application application) {
    }

    public static MonitoringManager getInstance() {
        return INSTANCE;
    }

    public void start(Application application) {
    }
}
