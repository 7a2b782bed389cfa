/* Stand-in for the Experience SDK's resolve answer: an experience with its tags and actions. */
package com.ralrelix.experience.internal.protocol;

import java.util.List;

public final class ExperienceResolveResponse {
    private String experienceId;
    private String experienceTitle;
    private List<String> tags;
    private List<InternalAction> actions;

    public String getExperienceId() {
        return experienceId;
    }

    public String getExperienceTitle() {
        return experienceTitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<InternalAction> getActions() {
        return actions;
    }
}
