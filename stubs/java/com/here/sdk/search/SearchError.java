/*
 * Stand-in for the HERE SDK search (not to be had here): why a search gave no places.
 */
package com.here.sdk.search;

public enum SearchError {
    NO_RESULTS_FOUND
}
