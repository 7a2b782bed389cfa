package com.zenlara.mentor.coaching.model.body;

/**
 * Asks for the coaching interventions of one driver, by employee id.
 */
public class CoachingInterventionBody {
    private String eid;

    public CoachingInterventionBody(String eid) {
        this.eid = eid;
    }

    public String getEid() {
        return eid;
    }
}
