package com.zenlara.mentor.coaching.util;

/**
 * The two tabs of a driver's coaching detail: the intervention list and the charts.
 */
public enum CoachingSessionFragmentType {
    LIST,
    CHART
}
