/*
 * Checks that UnitSettingActivity, set up with the SessionManager session cleared, starts
 * LoginActivity as a new, cleared task and finishes itself.
 */
package com.zenlara.mentor.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlara.mentor.network.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen brought to the front with the session gone asks for a relogin, and that leads back to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EdBaseActivityTest {

    @Test
    public void aScreenResumedWithoutSessionGoesBackToSignIn() {
        SessionManager.Companion.getInstance().clearSession();
        UnitSettingActivity screen = Robolectric.buildActivity(UnitSettingActivity.class).setup().get();
        // Runs whatever the resume path posted to the main thread before the started intent is
        // read.
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The two flags together empty the back stack, so going back from sign-in can't return to
        // the signed-out screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
    }
}
