/* Stand-in for the Experience SDK's public action, as its listeners receive it. */
package com.ralrelix.experience.android;

import com.ralrelix.android.Visit;

import java.util.Collection;

public interface Action {
    ActionType getActionType();

    ForegroundBehaviourType getForegroundBehaviourType();

    Collection<String> getTags();

    Visit getVisit();
}
