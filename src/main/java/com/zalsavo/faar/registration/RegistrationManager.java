/*
 * Builds the registration jobs from components taken from the core object and exposes the
 * organization-places job, which RegistrationListener queues. pause and resume forward to the
 * battery monitor, and resume also calls the alarm wrapper first.
 */
package com.zalsavo.faar.registration;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.jobs.AlarmWrapper;
import com.ralrelix.android.util.b_2;
import com.zalsavo.faar.registration.geofence.UserApplicationsJob;
import com.zalsavo.faar.registration.organization.UpdatePlacesJob;
import com.zalsavo.faar.service.ServiceManager;

public final class RegistrationManager
{
    private final BatteryMonitor batteryMonitor;
    private final AlarmWrapper alarmWrapper;
    private final com.jobs.scheduler.core.JobManager jobContext;
    private final b_2 locationUtil;
    private UpdatePlacesJob organizationJob;

    public RegistrationManager(ServiceManager manager, com.ralrelix.internal.b_2 core)
    {
        batteryMonitor = core.r();
        alarmWrapper = core.s();
        jobContext = core.p();
        locationUtil = core.q();
        // The organization job shares its job context and location helper with the applications
        // job below. Its places come from the service manager's store.
        organizationJob = new UpdatePlacesJob(jobContext, locationUtil, manager.getOrganizationPlaceStore());
        UserApplicationsJob applicationsJob = new UserApplicationsJob(jobContext, locationUtil, core.i());
    }

    public final void pause()
    {
        batteryMonitor.b_();
    }

    public final void resume()
    {
        alarmWrapper.c();
        batteryMonitor.c();
    }

    public final com.zalsavo.faar.registration.organization.UpdatePlacesJob getOrganizationJob()
    {
        return organizationJob;
    }
}
