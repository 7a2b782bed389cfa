/*
 * Receives the result of resolving a visit end (tag "LEFT") and passes the resolved actions to
 * ExperienceCore's listener dispatcher; the result must be a VisitResolution, and errors produce
 * no dispatch.
 */
package com.ralrelix.experience.internal;

import com.ralrelix.experience.internal.c.VisitResolution;
import com.ralrelix.proximity.PlaceCallback;

final class VisitEndCallback implements PlaceCallback {
    private ExperienceCore owner;

    VisitEndCallback(ExperienceCore parent) {
        this.owner = parent;
    }

    @Override
    public final void onResult(Object result) {
        VisitResolution resolution = (VisitResolution)result;
        this.owner.listeners.dispatchActions(resolution.getActions());
    }

    @Override
    public final void onError(int error, String message) {
        // failures are ignored
    }
}
