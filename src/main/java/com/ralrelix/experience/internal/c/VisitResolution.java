/*
 * Pairs a visit with the resolved experience response, which may be null, and turns that
 * response's actions into ActionImpl objects. Each built action gets its own fields from its
 * InternalAction, the experience-wide tags, id and title from the response, and the visit from
 * this resolution.
 */
package com.ralrelix.experience.internal.c;

import com.ralrelix.android.Visit;
import com.ralrelix.experience.android.Action;
import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.experience.internal.protocol.ExperienceResolveResponse;
import com.ralrelix.experience.internal.protocol.InternalAction;

import java.util.ArrayList;
import java.util.List;

public final class VisitResolution {
    private ExperienceResolveResponse response;
    private Visit visit;

    public VisitResolution(Visit visit, ExperienceResolveResponse experienceResolveResponse) {
        this.visit = visit;
        this.response = experienceResolveResponse;
    }

    /**
     * Builds a new list on every call. It is empty when there is no response or the response has
     * no actions; otherwise it holds one ActionImpl per InternalAction, in the response's order.
     */
    public final List<Action> getActions() {
        ArrayList arrayList = new ArrayList();
        if (this.response == null) {
            return arrayList;
        }
        List<InternalAction> actions = this.response.getActions();
        if (actions == null || actions.isEmpty()) {
            return arrayList;
        }
        for (InternalAction internalAction : actions) {
            ActionImpl actionImpl = new ActionImpl();
            actionImpl.setActionId(internalAction.getActionId());
            // Enum.valueOf throws when the type or foreground behaviour string is not an exact
            // constant name, for example lowercase "image", which aborts the whole conversion.
            actionImpl.setActionType(ActionType.valueOf(internalAction.getType()));
            actionImpl.setForegroundBehaviourType(ForegroundBehaviourType.valueOf(internalAction.getForegroundBehaviour()));
            actionImpl.setImages(internalAction.getImages());
            actionImpl.setNotificationMessage(internalAction.getNotificationMessage());
            actionImpl.setNotificationTitle(internalAction.getNotificationTitle());
            actionImpl.setUrl(internalAction.getUrl());
            actionImpl.setRuleId(internalAction.getRuleId());
            actionImpl.setRuleName(internalAction.getRuleName());
            actionImpl.setActionTitle(internalAction.getActionTitle());
            actionImpl.setVisit(this.visit);
            actionImpl.setTags(this.response.getTags());
            actionImpl.setExperienceId(this.response.getExperienceId());
            actionImpl.setExperienceTitle(this.response.getExperienceTitle());
            arrayList.add(actionImpl);
        }
        return arrayList;
    }
}
