package com.zenlara.mentor.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.network.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A system locale change makes every module load again in the new language. (Slot 11 sends no
 * locale to the profile: EnvironmentManager.shouldUpdateUserProfile is off for it.)
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleChangedReceiverTest {

    @Test
    public void aLocaleChangeMakesTheModulesLoadAgain() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager.Companion.getInstance().clearSession();
        SessionManager.Companion.getInstance().setLastModuleUpdateTime(System.currentTimeMillis());

        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(getMainLooper()).idle();

        assertEquals(0L, SessionManager.Companion.getInstance().getLastModuleUpdateTime());
    }
}
