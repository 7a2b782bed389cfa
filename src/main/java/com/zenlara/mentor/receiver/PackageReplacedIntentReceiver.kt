/*
 * After the app package is replaced, restores background work, but only for a logged-in user.
 * onReceive logs the version, asks again for location permission and restarts the data collector
 * and manager when the session calls for them. It then resets the last message fetch timestamp to
 * 0 and decides whether a shift that spans last midnight must end. Ending paths run an end-trip
 * network task on the thread pool and act in its callback, so session cleanup follows the server
 * call.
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
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil

import org.apache.log4j.Logger

class PackageReplacedIntentReceiver : BroadcastReceiver() {

    val log: Logger = Logger.getLogger(PackageReplacedIntentReceiver::class.java.simpleName)

    override fun onReceive(context: Context, intent: Intent) {
        log.info("App version upgrade - Mentor Upgrade Detected: " + EdMentorApp.getInstance()!!.versionName!!)

        // An empty access token means no login; nothing below runs, not even the permission
        // prompt.
        if (SessionManager.getInstance().accessToken.isEmpty()) {
            log.info("App version upgrade - User hasn't logged in yet")
            return
        }
        if(!EdMentorApp.hasLocationPermissions()){
            log.info("Location permission is missing show notification for location permission")
            MentorNotification.createMissingLocationPermissionNotification()
        }
        if (SessionManager.getInstance().shouldStartDataCollectorService()) {
            log.info("App version upgrade - starting data collector services")
            SessionManager.getInstance().startDataCollectorService(context)
            log.info("App version upgrade - starting service done")
        }
        SessionManager.getInstance().setLastMessageFetchTimeStamp(0L)
        SessionManager.getInstance().startMiridexManagerIfNeedIt(context)
        checkForMidnightLogout()
        SessionManager.getInstance().handleTokenExpiryNotificationInAppRestart()
    }

    private fun checkForMidnightLogout() {
        log.info("App version upgrade - Checking for midnight logout")
        // Only shift-based entitlements are checked; for any other entitlement nothing happens.
        if (EntitlementManager.getInstance().isShiftBase) {
            if (EntitlementManager.getInstance().shouldLogoutInMidnight()) {
                log.info("App version upgrade - handling for other types of products")

                // A last login before today's midnight means the session crossed midnight, so log
                // out now; otherwise register the midnight schedule update instead.
                if (DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().lastLoginTimeStampValue)) {
                    midnightLogout()
                } else {
                    log.info("App version upgrade - Adding the midnight alarm")
                    SessionManager.getInstance().registerMidnightScheduleUpdate()
                }
            } else {
                // Without midnight logout, action is taken only for a login from before today's
                // midnight; a later login does nothing, and no alarm is registered here.
                if (DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().lastLoginTimeStampValue)) {
                    // When isAmazon() is true the user is still logged out. Otherwise auto-start
                    // ends the trip and starts a new one, and the remaining case ends the shift
                    // trip manually and registers the midnight alarm again.
                    if(EnvironmentManager.isAmazon()){
                        log.info("App version upgrade - Trip ended without Post DVCR")
                        midnightLogout()
                    }else if (EntitlementManager.getInstance().isAutoStart) {
                        log.info("App version upgrade - Trip ended for Auto shift start")
                        endCurrentTripAndStartNewTrip()
                    } else {
                        log.info("App version upgrade - Trip ended for shift base trip")
                        SessionManager.getInstance()
                                .manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout()
                        log.info("App version upgrade - Adding the midnight alarm")
                        SessionManager.getInstance().registerMidnightScheduleUpdate()
                    }
                }
            }
        }
    }

    /**
     * The callback ignores the response and runs once the end-trip call returns, so the new trip
     * starts only after it.
     */
    private fun endCurrentTripAndStartNewTrip() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { response ->
            SessionManager.getInstance().stopManualTripAndStartTripWithGettingSessionId()
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun midnightLogout() {
        log.info("App version upgrade - midnight logout- Start logout")
        // The force-out flag is set before the end-trip call starts, so it is already in place
        // when the callback clears the session.
        SessionManager.getInstance().setMidnightForceOut(true)
        getEndTripSessionId()
    }

    /**
     * Calls the end trip session API, then ends the trip manually and performs the cleanup once it returns.
     */
    private fun getEndTripSessionId() {
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar { response ->
            endTripManually()
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Runs from the end-trip callback. A tracked trip is stopped with the midnight-logout trigger,
     * then the collector is stopped and old trips are processed before the session is cleared.
     */
    private fun endTripManually() {
        if (SessionManager.getInstance().isTracking) {
            log.info("App version upgrade - midnight logout- Stop last trip")
            SessionManager.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT)
        }
        SessionManager.getInstance().stopDataCollectorService()
        SessionManager.getInstance().processOldTrips()

        log.info("App version upgrade - midnight logout- Stating logout process")
        // If trips are still in progress, clearing and the re-login broadcast wait 10000 ms (10
        // s); otherwise both happen at once, in the same order.
        if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
            Handler().postDelayed({
                log.info("App version upgrade - midnight logout- Stating Cleaning Data with delay")
                SessionManager.getInstance().clearSession()
                SessionManager.getInstance().broadcastReLoginRequest()
            }, 10000)

        } else {
            log.info("App version upgrade - midnight logout- Stating Cleaning Data")
            SessionManager.getInstance().clearSession()
            SessionManager.getInstance().broadcastReLoginRequest()
        }

    }
}
