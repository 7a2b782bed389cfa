/*
 * Stand-in for the Experience SDK's public listener: it picks the actions it wants, may change
 * or drop the notification of one, hears of clicks and presents the fragments. By default it takes every action,
 * keeps the notification and ignores clicks and fragments.
 */
package com.ralrelix.experience.android;

import android.app.Notification;

import androidx.fragment.app.Fragment;

import com.ralrelix.experience.internal.ActionImpl;

import java.util.Collection;
import java.util.List;

public abstract class ExperienceListener {

    public Collection<Action> filterActions(List<Action> actions) {
        return actions;
    }

    public Notification prepareNotificationForDisplay(Notification notification, ActionImpl action, int notificationId) {
        return notification;
    }

    public void onNotificationClicked(ActionImpl action) {
    }

    public void presentFragment(Fragment fragment) {
    }
}
