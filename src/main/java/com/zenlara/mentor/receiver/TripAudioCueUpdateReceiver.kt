package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.network.SessionManager
import org.apache.log4j.Logger

/**
 * Snoozes the audio cues for the trip in progress when the user taps the audio cue notification;
 * the next trip starts with them on again.
 */
class TripAudioCueUpdateReceiver : BroadcastReceiver() {

    val log: Logger = Logger.getLogger(TripAudioCueUpdateReceiver::class.java.simpleName)

    override fun onReceive(context: Context, intent: Intent) {
        log.info("Received the intent:$intent")
        if ("mentor.intent.CURRENT_TRIP_AUDIO_CUE" == intent.action) {
            SessionManager.getInstance().isAudioCueForCurrentTrip = false
            MentorNotification.hideAudioCueNotificationForCurrentTrip()
        }
    }
}
