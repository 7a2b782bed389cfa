package com.zenlara.mentor.coaching.model.body;

import java.util.List;

/**
 * Asks for the outstanding coaching interventions of the given drivers.
 */
public class CoachingInterventionOutstandingBody {
    private List<String> eids;

    public List<String> getEids() {
        return eids;
    }
}
