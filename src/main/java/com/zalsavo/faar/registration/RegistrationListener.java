/*
 * Submits the manager's organization-places job to a job queue once registry.c() returns true. The
 * constructor subscribes to the Registration_Properties key, and start and each change callback
 * for that key check again. A flag limits submission to at most once per instance.
 */
package com.zalsavo.faar.registration;

import com.ralrelix.internal.d_2;
import com.ralrelix.internal.f.c_2;
import com.ralrelix.internal.i.i_2;

public final class RegistrationListener
    implements i_2
{
    private static final com.ralrelix.c.a_2 LOG = d_2
            .a(c_2.class.getName());

    private RegistrationManager manager;
    private com.ralrelix.android.jobs.c_2 jobQueue;
    private com.ralrelix.internal.i.d_2 registry;
    private boolean registered;

    public RegistrationListener(RegistrationManager manager, com.ralrelix.android.jobs.c_2 jobQueue, com.ralrelix.internal.i.d_2 registry)
    {
        this.manager = manager;
        this.jobQueue = jobQueue;
        this.registry = registry;
        registry.a(this, "Registration_Properties");
    }

    public final void start()
    {
        if (registry.c())
        {
            submitJob();
        }
    }

    @Override
    public final void a(String name, Object value)
    {
        boolean isRegistrationProperties = "Registration_Properties".equals(name);
        if (isRegistrationProperties && registry.c())
        {
            submitJob();
        }
    }

    private void submitJob()
    {
        if (!registered)
        {
            // The flag is set before queueing, so repeated callbacks after the first submission
            // never resubmit.
            registered = true;
            jobQueue.a(new com.ralrelix.android.jobs.b_2[] { manager.getOrganizationJob() });
        }
    }
}
