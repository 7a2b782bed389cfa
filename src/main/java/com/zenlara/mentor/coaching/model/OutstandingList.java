package com.zenlara.mentor.coaching.model;

import java.util.List;

/**
 * The drivers that still have coaching interventions open.
 */
public class OutstandingList {
    private List<String> eids;

    public List<String> getEids() {
        return eids;
    }
}
