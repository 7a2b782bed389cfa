/*
 * Holds organization places in a cache keyed by place id. The Context constructor passes a fixed
 * cache name to the base class. Each method is synchronized on the instance, so a full replacement
 * and a read on the same cache object never interleave.
 */
package com.zalsavo.faar.service.organization;

import android.content.Context;

import com.ralrelix.internal.cache.i_2;
import com.zalsavo.faar.protocol.OrganizationPlace;

import java.util.ArrayList;
import java.util.List;

public final class OrganizationPlaceCache extends i_2<OrganizationPlace>
{
    public OrganizationPlaceCache()
    {
    }

    public OrganizationPlaceCache(Context context)
    {
        super(context, "com.zalsavo.faar.cache.OrganizationPlace", OrganizationPlace.class);
    }

    public final synchronized void replaceAll(List<OrganizationPlace> places)
    {
        b();
        com.ralrelix.internal.cache.a_2.c();

        for (OrganizationPlace place : places)
        {
            putPlace(place);
        }
    }

    public final synchronized List<OrganizationPlace> getAll()
    {
        // getAll builds a new list, so callers can change it without touching the cached entries.
        List<OrganizationPlace> allPlaces = new ArrayList<OrganizationPlace>();
        allPlaces.addAll(b().a());

        return allPlaces;
    }

    private synchronized void putPlace(OrganizationPlace place)
    {
        b().a(a(place.getId()), place);
    }
}
