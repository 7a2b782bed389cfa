/* Stand-in for the Experience SDK's resolve request: a visit and whether it began ("AT") or ended ("LEFT"). */
package com.ralrelix.experience.internal.protocol;

import com.ralrelix.android.Visit;

public final class VisitResolveRequest {
    private final Visit visit;
    private final String type;

    public VisitResolveRequest(Visit visit, String type) {
        this.visit = visit;
        this.type = type;
    }
}
