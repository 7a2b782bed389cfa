/*
 * Handles the end-shift reminder broadcast for a logged-in user who is tracking a trip, and only
 * when the entitlements ask for a reminder before midnight. In the background it posts a system
 * notification; otherwise it sends a local REMINDER_FOR_END_ROUTE broadcast for an in-app alert.
 */
package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager

import org.apache.log4j.Logger

class EndShiftBaseTripReminderReceiver : BroadcastReceiver() {
    var log: Logger = Logger.getLogger( EndShiftBaseTripReminderReceiver::class.java.simpleName )!!

    override fun onReceive(context: Context, intent: Intent) {
        if (SessionManager.instance.accessToken.isEmpty()) {
            log.info("End Shift Base Trip Reminder Receiver - User has not logged in. No " +
                "valid token so ignore")
            return
        }
        // Any exception, including a null EdMentorApp.context failing the !! check, is logged and
        // the reminder is dropped.
        try {
            log.info( "Received Create End shift notification" )
            if(SessionManager.instance.isTracking) {
                if(EntitlementManager.getInstance().shouldRemindEndTripBeforeMidnight()) {
                    // SessionManager.background decides between a system notification and an
                    // in-app local broadcast.
                    if(SessionManager.background) {
                        log.info( "Create End shift notification in background" )
                        MentorNotification.createEndShiftReminderNotification()
                    } else {
                        log.info( "Show End shift Alert if the user is in dashboard" )
                        val event = Intent( "REMINDER_FOR_END_ROUTE" )
                        LocalBroadcastManager.getInstance( EdMentorApp.context!! ).sendBroadcast(event)
                    }
                }
            }
        } catch (e: Exception) {
            log.error("Failed to set the login notification," + e.message)
        }
    }
}
