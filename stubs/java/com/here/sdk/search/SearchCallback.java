/*
 * Stand-in for the HERE SDK search (not to be had here): receives a search's error or places.
 */
package com.here.sdk.search;

import java.util.List;

public interface SearchCallback {
    void onSearchCompleted(SearchError searchError, List<Place> places);
}
