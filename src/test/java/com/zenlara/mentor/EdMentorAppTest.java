/*
 * Robolectric tests of the application object and the shared session. The first test checks that
 * the running application is the instance the companion returns. It then drives plain activities
 * through their lifecycle and expects the background flag to turn false when the first one starts
 * and true only after the last one stops. The second test sets the dashboard flag and expects a
 * newly set-up activity to start the main screen on its dashboard fragment, finish itself and
 * clear the flag. Both tests use the process-wide session singleton, so each clears the session
 * first.
 */
package com.zenlara.mentor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.ui.activity.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app starts in its slot and follows its activities to the foreground and the background. */
@RunWith(RobolectricTestRunner.class)
public class EdMentorAppTest {

    @Test
    public void theAppGoesToTheForegroundWithItsFirstActivityAndBackWithItsLast() {
        assertSame(RuntimeEnvironment.getApplication(), EdMentorApp.Companion.getInstance());
        assertTrue(EnvironmentManager.INSTANCE.isAmazon());
        SessionManager.Companion.getInstance().clearSession();
        // The flag is forced to true first, so a false read after the first setup can only come
        // from that activity reaching the foreground.
        SessionManager.Companion.setBackground(true);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(SessionManager.Companion.getBackground());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is still started, so stopping the first must keep the app in the
        // foreground.
        first.pause().stop();
        assertFalse(SessionManager.Companion.getBackground());
        // Only when the last started activity stops does the flag turn back to true.
        second.pause().stop();
        assertTrue(SessionManager.Companion.getBackground());
    }

    @Test
    public void aScreenResumedWhenTheDashboardIsDueGivesWayToTheDashboard() {
        SessionManager.Companion.getInstance().clearSession();
        // The flag is raised before any activity is built, so the activity set up next is the one
        // expected to hand over to the dashboard.
        SessionManager.Companion.getInstance().setNeedToLaunchDashboard(true);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainScreenActivity.MainFragmentType.DASHBOARD,
                next.getSerializableExtra(MainScreenActivity.Companion.getLAUNCH_FRAGMENT()));
        assertTrue(other.isFinishing());
        assertFalse(SessionManager.Companion.getInstance().getNeedToLaunchDashboard());
    }
}
