/* Stand-in for the SDK's place-event callback: a visit starts, a visit ends. */
package com.ralrelix.android;

public interface PlaceEventListener {
    void onVisitStart(Visit visit);

    void onVisitEnd(Visit visit);
}
