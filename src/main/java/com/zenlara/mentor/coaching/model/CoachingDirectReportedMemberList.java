package com.zenlara.mentor.coaching.model;

import java.util.List;

/**
 * The employee ids of the drivers reporting to the coach.
 */
public class CoachingDirectReportedMemberList {
    private List<String> eids;

    public List<String> getEids() {
        return eids;
    }
}
