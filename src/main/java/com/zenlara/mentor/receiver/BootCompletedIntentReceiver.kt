/*
 * Reacts to device boot for a logged-in user, deciding how to resume or close tracking. A missing
 * location permission only adds a notification. Shift-based users whose last login is before
 * today's midnight have their trip ended through an end-trip-session network call, whose callback
 * starts a new trip, logs out, or only ends the trip. Everyone else gets the data collector
 * started when SessionManager says so.
 */
package com.zenlara.mentor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.util.DateUtil
import com.zenlara.telematics.api.upload.v4.model.EventRecord
import com.zenlara.telematics.api.upload.v4.model.EventType
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil

import org.apache.log4j.Logger

class BootCompletedIntentReceiver : BroadcastReceiver() {

    val logger: Logger = Logger.getLogger( BootCompletedIntentReceiver::class.java.simpleName )!!

    override fun onReceive(context: Context, intent: Intent) {
        logger.info( "Boot Receiver, phone boot detected" )
        // An empty token means no logged-in user, so no collector, trip or notification work is
        // done.
        if (SessionManager.instance.accessToken.isEmpty()) {
            logger.info( "Boot Receiver, User has not logged in. No valid token so ignore" )
            return
        }
        if (!EdMentorApp.hasLocationPermissions()) {
            logger.info("Location permission is missing show notification for location permission")
            MentorNotification.createMissingLocationPermissionNotification()
        }
        if(EntitlementManager.getInstance().isShiftBase) {
            logger.info( "Boot Receiver, Shift base users" )
            handleShitBaseUsers(context)
        } else {
            logger.info( "Boot Receiver, Trip base user start data collector if we need it" )
            handingTripBaseDataCollector(context)
        }
        // Runs as soon as the branch returns; the end-trip network calls started above run on a
        // thread pool, so their callbacks may finish after this.
        SessionManager.instance.handleTokenExpiryNotificationInAppRestart()
    }

    /**
     * Trip-based path: when EnvironmentManager requires a privacy consent check, the collector
     * starts only if the user accepted it; otherwise it starts without one.
     */
    private fun handingTripBaseDataCollector(context: Context) {
        if(EnvironmentManager.shouldCheckForUserPrivacyConsent){
            if(SessionManager.instance.userAcceptPrivacyConsent){
                startDataCollectorIfNeeded(context)
            }else{
                logger.warn( "User hasn't provide us the privacy consent!!" )
            }
        }else {
            startDataCollectorIfNeeded(context)
        }
    }

    /**
     * Handles shift based users after the device has booted
     */
    private fun handleShitBaseUsers(context : Context) {
        // Only a last login before today's midnight ends the trip; the outcomes are checked in
        // order, so auto-start wins over midnight logout.
        if(DateUtil.isTimeBeforeTodayMidnight(SessionManager.instance.getLastLoginTimeStampValue())) {
            logger.info( "Boot Receiver, It passed midnight shift base since last logging" )
            if(EntitlementManager.getInstance().isAutoStart()) {
                logger.info( "Boot Receiver,  is Auto Start true" )
                endCurrentTripAndStartNewTrip()
            } else if(EntitlementManager.getInstance().shouldLogoutInMidnight()) {
                logger.info( "Boot Receiver,  midnight logout is true" )
                // Set before the asynchronous call so the forced-out flag is already in place when
                // endTripManually runs in the callback.
                SessionManager.instance.setMidnightForceOut( true )
                getEndTripSessionIdAndLogout()
            } else {
                logger.info( "Boot Receiver- Stating finishing the trip for Shift base users and no logout" )
                // Here the reboot event is recorded before the trip ends, unlike the logout path,
                // where it is added only while tracking.
                SessionManager.instance.addEventBody(EventRecord(EventType.DEVICE_REBOOT))
                getEndTripSessionIdAndEndTrip()
            }
        } else {
            logger.info( "Boot Receiver, Before midnight" )
            startDataCollectorIfNeeded(context)
        }
    }

    /**
     * Ends the current trip session and starts a new trip without logging out
     */
    private fun endCurrentTripAndStartNewTrip() {
        // executeOnExecutor returns at once; the new trip starts only in the callback after the
        // end-trip session call.
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { response ->
            SessionManager.instance.stopManualTripAndStartTripWithGettingSessionId()
        }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR )
    }

    /**
     * The DEVICE_REBOOT event is added only when the collector is actually started, while
     * startMiridexManagerIfNeedIt runs in either case.
     */
    private fun startDataCollectorIfNeeded(context: Context) {
        if (SessionManager.instance.shouldStartDataCollectorService()) {
            logger.info( "Boot Receiver, Start data collector services" )
            SessionManager.instance.startDataCollectorService(context)
            SessionManager.instance.addEventBody(EventRecord(EventType.DEVICE_REBOOT))
        } else {
            logger.warn( "Boot Receiver, doesn't need to start service" )
            if(SessionManager.instance.shouldLogout()) {
                logger.warn( "Boot Receiver, user has already logged out" )
            }
        }
        SessionManager.instance.startMiridexManagerIfNeedIt(context)
    }

    /**
     * Ends the current trip session, then ends the trip and logs the user out
     */
    private fun getEndTripSessionIdAndLogout() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { response ->
            endTripManually()
        }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR )
    }

    /**
     * Ends the current trip session and the trip without logging the user out
     */
    private fun getEndTripSessionIdAndEndTrip() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { response ->
            SessionManager.instance.manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout()
        }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR )
    }

    /**
     * Ends a tracked trip with the MIDNIGHT_LOGOUT trigger, stops the collector and processes old
     * trips before clearing the session and requesting a re-login.
     */
    private fun endTripManually() {
        if (SessionManager.instance.isTracking) {
            SessionManager.instance.addEventBody(EventRecord(EventType.DEVICE_REBOOT))
            SessionManager.instance.stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT)
        }
        SessionManager.instance.stopDataCollectorService()
        SessionManager.instance.processOldTrips()
        logger.info( "Boot Receiver- Stating logout process for the Shift base users, Because of Midnight passed while device off" )
        // With trips still in progress, clearing the session and broadcasting the re-login request
        // wait 10000 ms (10 s); with none, both happen at once, in the same order.
        if (SessionManager.instance.getNumberOfTripsInProgress() > 0) {
            Handler().postDelayed(
                {
                    SessionManager.instance.clearSession()
                    SessionManager.instance.broadcastReLoginRequest()
                },
                10000
            )
        } else {
            SessionManager.instance.clearSession()
            SessionManager.instance.broadcastReLoginRequest()
        }
    }
}
