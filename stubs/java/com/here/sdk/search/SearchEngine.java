/*
 * Stand-in for the HERE SDK search (not to be had here): a search engine with no search service behind
 * it. Every search answers, on the main thread, that no results were found.
 */
package com.here.sdk.search;

import android.os.Handler;
import android.os.Looper;

import com.here.sdk.core.GeoCoordinates;

public class SearchEngine {

    public void search(GeoCoordinates coordinates, SearchOptions options, SearchCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onSearchCompleted(SearchError.NO_RESULTS_FOUND, null));
    }
}
