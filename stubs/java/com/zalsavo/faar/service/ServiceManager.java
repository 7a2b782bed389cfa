/* Stand-in for the place framework's service core: there are no place services to start here; a host supplies the organization place store. */
package com.zalsavo.faar.service;

import android.app.Application;

import com.zalsavo.faar.service.organization.OrganizationPlaceStore;

public abstract class ServiceManager {
    public static void initialize(Application application) {
    }

    public abstract OrganizationPlaceStore getOrganizationPlaceStore();
}
