package com.zenlara.mentor.coaching.model.formModel;

/**
 * A coaching form as the backend sends it.
 */
public class CoachingSessionRootModel {
    public CoachingSessionStructureModel form_structure;
}
