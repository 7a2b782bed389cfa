/*
 * Collects speeds from location fixes into a three-slot buffer and, once per three accepted fixes,
 * plays a beep and posts a notification when every buffered speed lies in a fixed band and audio
 * cues are on for the current trip. All state is static, so every caller feeds the same buffer.
 */
package com.zenlara.mentor.util;

import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.MentorNotification;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SpeedingManager {

    private static Logger LOG = Logger.getLogger(SpeedingManager.class.getSimpleName());

    /**
     * Next slot to write; reset to 0 after each check, so the three-sample windows never overlap.
     */
    private static int currentIndex = 0;
    private static int windowSize = 3;
    private static List<Float> buffer = new ArrayList<>(windowSize);
    public static void addSpeed(Location location) {
        if (EnvironmentManager.INSTANCE.isSpeedNotificationNotSupported())
            return;

        // A fix whose accuracy radius exceeds 50 metres is dropped without touching the buffer or
        // the index.
        if (location.getAccuracy() > 50f) {
            return;
        }
        float newVal = location.getSpeed();
        // The first pass grows the list to three entries; later passes overwrite them in place.
        if (currentIndex < buffer.size()) {
            buffer.set(currentIndex, newVal);
        } else {
            buffer.add(newVal);
        }
        ++currentIndex;
        if (currentIndex >= windowSize) {
            checkSpeeding();
            currentIndex = 0;
        }
    }

    // Speeding is reported only when every buffered sample lies in the speeding band.
    private static void checkSpeeding() {
        for (float value : buffer) {
            // Lower bound exclusive, upper inclusive: 37.1 fails and 53.6 passes, while samples
            // 40, 45 and 50 would trigger with a reported maximum of 50.
            if (value > 53.6f || value <= 37.1f) {
                return;
            }
            LOG.debug("Speed added: " + value);
        }
        speedLimitReached(getMaxSpeed());
    }

    private static void speedLimitReached(float speed) {
        if (SessionManager.Companion.getInstance().getAudioCuesState() &&
                SessionManager.Companion.getInstance().isAudioCueForCurrentTrip()) {
            LOG.info("Beep: Your speed limit reached at : " + speed);
            MentorNotification.INSTANCE.createAudioCueNotificationForCurrentTrip();
            MediaPlayer mediaPlayer = MediaPlayer.create(EdMentorApp.Companion.getContext(), R.raw.beep);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The player releases itself once the beep has finished playing.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

    private static float getMaxSpeed() {
        float maxSpeed = 0f;
        for (float value : buffer) {
            if (value > maxSpeed)
                maxSpeed = value;
        }
        return maxSpeed;
    }
}
