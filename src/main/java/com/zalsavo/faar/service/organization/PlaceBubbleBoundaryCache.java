/*
 * Keeps a single place-bubble boundary circle in a cache under the fixed key PlaceBubbleBoundary.
 * setBoundary writes that key, and getBoundary reads it back and casts the stored value to
 * GeoCircle.
 */
package com.zalsavo.faar.service.organization;

import android.content.Context;

import com.ralrelix.internal.cache.i_2;
import com.zalsavo.faar.protocol.GeoCircle;

public final class PlaceBubbleBoundaryCache extends i_2<GeoCircle>
{
    public PlaceBubbleBoundaryCache()
    {
    }

    public PlaceBubbleBoundaryCache(Context context)
    {
        super(context, "com.zalsavo.faar.cache.OrganizationPlaceBubbleBoundary", GeoCircle.class);
    }

    public final GeoCircle getBoundary()
    {
        return (GeoCircle) b().a("PlaceBubbleBoundary");
    }

    public final void setBoundary(GeoCircle geoCircle)
    {
        b().a("PlaceBubbleBoundary", geoCircle);
    }
}
