/* Stand-in for the SDK's place monitoring: there is no place service here, so no visit starts or ends and its listeners are never called. */
package com.ralrelix.android;

public final class PlaceManager {
    private static final PlaceManager INSTANCE = new PlaceManager();

    public static PlaceManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PlaceEventListener listener) {
    }
}
