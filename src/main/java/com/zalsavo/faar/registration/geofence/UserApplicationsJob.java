/*
 * Wraps one call on an applications source as a job: the run method delegates to
 * applicationsSource.a(), and e() reports a fixed job name.
 */
package com.zalsavo.faar.registration.geofence;

import com.ralrelix.android.util.b_2;
import com.ralrelix.internal.d_2;
import com.ralrelix.internal.l.c_2;

public class UserApplicationsJob extends com.ralrelix.android.jobs.a_2 {

    private final c_2 applicationsSource;

    private static final com.ralrelix.c.a_2 LOG = d_2
            .a(UserApplicationsJob.class.getName());

    public UserApplicationsJob(com.jobs.scheduler.core.JobManager jobContext,
                               b_2 locationUtil, c_2 applicationsSource) {
        // The third base argument is null, the same as in UpdatePlacesJob.
        super(jobContext, locationUtil, null);
        this.applicationsSource = applicationsSource;
    }

    @Override
    public final void m() {
        applicationsSource.a();
    }

    @Override
    public final String e() {
        return "GetUserApplicationsJob";
    }

}
