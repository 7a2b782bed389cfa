/*
 * Runs as a job that hands a fresh callback object to the organization place store's loadPlaces
 * and then calls a() on that same object before returning. e() supplies a fixed job name.
 */
package com.zalsavo.faar.registration.organization;

import com.ralrelix.android.util.b_2;
import com.ralrelix.internal.f.a_2;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.organization.OrganizationPlaceStore;

import java.util.List;

public final class UpdatePlacesJob extends com.ralrelix.android.jobs.a_2
{
    private final OrganizationPlaceStore store;

    public UpdatePlacesJob(com.jobs.scheduler.core.JobManager jobContext, b_2 locationUtil, OrganizationPlaceStore store)
    {
        super(jobContext, locationUtil, null);
        this.store = store;
    }

    @Override
    public final void m() throws Exception
    {
        // A new callback object is made on each run, so a result from one run never carries into
        // the next.
        a_2<List<OrganizationPlace>> future = new a_2<List<OrganizationPlace>>();
        store.loadPlaces(future);
        future.a();
    }

    @Override
    public final String e()
    {
        return "UpdateOrganizationPlacesJob";
    }
}
