/*
 * Checks how the Experience SDK hands actions to a registered listener: through the manager while
 * monitoring, and through a ForegroundRouter in playback. It also checks which fragment each
 * action type gets, and that audio prepared after a pause stays silent. The listener records the
 * behaviour type of each notification and the class of each presented fragment into one list, so
 * one assertion checks both kind and order.
 */
package com.ralrelix.experience.internal;

import static com.ralrelix.experience.android.ForegroundBehaviourType.DIALOG;
import static com.ralrelix.experience.android.ForegroundBehaviourType.DISPLAY;
import static com.ralrelix.experience.android.ForegroundBehaviourType.NOTIFY;
import static com.ralrelix.experience.android.ForegroundBehaviourType.PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.android.ExperienceListener;
import com.ralrelix.experience.android.ExperienceManager;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.a.FragmentFactory;
import com.ralrelix.experience.internal.b.ForegroundRouter;
import com.ralrelix.experience.internal.d.a.AudioFragment;
import com.ralrelix.experience.internal.d.a.ImageGalleryFragment;
import com.ralrelix.experience.internal.d.a.VideoFragment;
import com.ralrelix.experience.internal.d.a.WebFragment;
import com.ralrelix.internal.InternalUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Actions routed to a listener of the Experience SDK: as a notification or as the fragment of their type. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceRoutingTest {
    /**
     * Holds behaviour types and fragment classes together, in the order the listener got them.
     */
    private final List<Object> received = new ArrayList<>();
    private final ExperienceListener listener = new ExperienceListener() {
        @Override
        public Notification prepareNotificationForDisplay(Notification notification, ActionImpl action, int id) {
            received.add(action.getForegroundBehaviourType());
            return notification;
        }

        @Override
        public void presentFragment(Fragment fragment) {
            received.add(fragment.getClass());
        }
    };
    private ExperienceManager experiences;

    @Before
    public void addListener() {
        // Initialised with the application first in each setup, before the manager is fetched.
        InternalUtils.initialize(RuntimeEnvironment.getApplication());
        experiences = ExperienceManager.getInstance();
        experiences.addListener(listener);
    }

    @After
    public void removeListener() {
        // The manager is a singleton, so the listener must go or later tests would record into
        // this one's list.
        experiences.removeListener(listener);
    }

    /** In the foreground, NOTIFY and DIALOG become DISPLAY notifications; the other behaviours present the fragment. */
    @Test
    public void playedBackActionsWhileMonitoring() {
        experiences.startMonitoring();
        assertTrue(experiences.isMonitoring());
        experiences.receivedExperienceAction(action(ActionType.VIDEO, NOTIFY));
        experiences.receivedExperienceAction(action(ActionType.VIDEO, DIALOG));
        experiences.receivedExperienceAction(action(ActionType.VIDEO, PLAY));
        experiences.receivedExperienceAction(action(ActionType.AUDIO, DISPLAY));
        experiences.stopMonitoring();

        assertFalse(experiences.isMonitoring());
        // NOTIFY and DIALOG each came out as a DISPLAY notification; VIDEO with PLAY got
        // VideoFragment and AUDIO with DISPLAY got AudioFragment.
        assertEquals(List.of(DISPLAY, DISPLAY, VideoFragment.class, AudioFragment.class), received);
    }

    /** In playback, PLAY and DISPLAY notify only with a title and a message; NOTIFY becomes DISPLAY. */
    @Test
    public void playbackNotifiesOnlyWithText() {
        // Built on the core's listener collection, so the listener added in setup receives what
        // the router sends.
        ForegroundRouter router = new ForegroundRouter(ExperienceCore.getInstance().listeners);
        ActionImpl untitled = action(ActionType.VIDEO, PLAY);
        // The empty title makes this action the case that must not notify.
        untitled.setNotificationTitle("");

        router.routePlayback(untitled);
        router.routePlayback(action(ActionType.VIDEO, PLAY));
        router.routePlayback(action(ActionType.VIDEO, NOTIFY));

        // The untitled PLAY yields nothing, the titled PLAY a PLAY notification, and NOTIFY a
        // DISPLAY one.
        assertEquals(List.of(PLAY, DISPLAY), received);
    }

    @Test
    public void eachActionTypeHasItsFragment() {
        assertEquals(ImageGalleryFragment.class, FragmentFactory.createFragment(action(ActionType.IMAGE, DISPLAY)).getClass());
        assertEquals(ImageGalleryFragment.class, FragmentFactory.createFragment(action(ActionType.CAROUSEL, DISPLAY)).getClass());
        assertEquals(WebFragment.class, FragmentFactory.createFragment(action(ActionType.WEBVIEW, DISPLAY)).getClass());
        assertEquals(VideoFragment.class, FragmentFactory.createFragment(action(ActionType.VIDEO, DISPLAY)).getClass());
        assertEquals(AudioFragment.class, FragmentFactory.createFragment(action(ActionType.AUDIO, DISPLAY)).getClass());
    }

    /** A stream that finishes preparing after the screen has paused does not start playing. */
    @Test
    public void audioPreparedAfterPauseStaysSilent() {
        // Registers media at the URL every action uses: 60000 ms long, prepared 1000 ms after
        // asynchronous preparation begins.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/media"),
                new ShadowMediaPlayer.MediaInfo(60000, 1000));
        AudioFragment audio = (AudioFragment) FragmentFactory.createFragment(action(ActionType.AUDIO, DISPLAY));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so it is resumed and preparing before the
        // pause.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, audio).commitNow();

        host.pause();
        // Two seconds covers the 1000 ms preparation delay, so preparation completes only after
        // the pause.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(audio.isPlaying());
    }

    /**
     * Every action gets a title, a message and the registered URL, so only the routing test's
     * emptied title differs.
     */
    private static ActionImpl action(ActionType type, ForegroundBehaviourType behaviour) {
        ActionImpl action = new ActionImpl();
        action.setActionType(type);
        action.setForegroundBehaviourType(behaviour);
        action.setNotificationTitle("Welcome");
        action.setNotificationMessage("Today's briefing");
        action.setUrl("https://example.com/media");
        return action;
    }
}
