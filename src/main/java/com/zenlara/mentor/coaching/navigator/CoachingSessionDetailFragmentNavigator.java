package com.zenlara.mentor.coaching.navigator;

import com.zenlara.mentor.coaching.util.CoachingSessionFragmentType;

/**
 * What the coaching detail header view model asks of its screen: switch tab, go back.
 */
public interface CoachingSessionDetailFragmentNavigator {
    void switchFragment(CoachingSessionFragmentType type);

    void back();
}
