/*
 * Receives callbacks from the data collector library and turns them into app-side effects:
 * notifications, event tracking, session updates and a driving-state broadcast. Trip start, trip
 * stop, shift pause and resume, and short-trip callbacks call notifyDrivingState, except a trip
 * stop whose trigger is APP_KILL. State shared with the rest of the app lives in the companion
 * object: one listener instance, one registered TripStatusListener, the last GPS speed and two
 * status flags. initializeDataCollectorCallback must run before listenerInstance is non-null, and
 * getAppHeader reads session and entitlement values at the moment it is called.
 */
package com.zenlara.mentor.datacollector

import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.TripStatusListener
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.PowerManager
import com.zenlara.mentor.util.SpeedingManager
import com.zenlara.mentor.util.Util
import com.zenlara.telematics.api.upload.v4.model.Header
import com.zenlara.telematics.api.upload.v4.model.IdentityProvider
import com.zenlara.telematics.api.upload.v4.model.TSP
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorListener
import org.apache.log4j.Logger
import java.util.Locale

class MentorDataCollectorListener : DataCollectorListener {
    private val logger = Logger.getLogger(MentorDataCollectorListener::class.java.simpleName)
    override fun gpsEnabled() {
        MentorNotification.hideGpsDisableNotification()
        EventTracker.trackDeviceEvent("LOCATIONON", null)
        MentorNotification.hideGpsDisableNotification()
        // Set to true here and back to false in gpsDisabled, so it holds the result of the latest
        // GPS callback.
        LOCATION_TAG = true
    }

    /**
     * A new Header is built on each call from current session, entitlement and device values, so
     * changes to the session show up in the next header. A null startTrigger becomes the string
     * "null" through Kotlin's nullable toString.
     */
    override fun getAppHeader(startTrigger: DataCollectorDataUtil.StartTrigger?): Header {
        val header = Header()
        header.setApp(Constants.productName)
        header.setAppVersion(EdMentorApp.instance?.versionName)
        header.setDeviceOS(Build.VERSION.SDK_INT.toString())
        header.setPlatform("Android")
        header.setDevice(Util.getDeviceBrand())
        header.setDeviceSoftware(Util.getDeviceSoftwareInfo())
        header.setPhoneCarrier(Util.getPhoneCarrier())
        header.setStartTrigger(startTrigger.toString())
        // This is the time of the call, not a time supplied by the collector.
        header.setStartTime(System.currentTimeMillis())
        header.setLocale(Locale.getDefault().toString())
        header.setTimeZone(DateUtil.getCurrentTimeZoneName())
        header.setVin(SessionManager.getInstance().vin)
        header.setVehicleType(SessionManager.getInstance().vehicleType)
        header.setVehicleCategory(SessionManager.getInstance().vehicleCategory)
        header.setDvirId(SessionManager.getInstance().dvirPreId)
        header.setIdentityProvider(identityProvider)
        header.setDriverId(SessionManager.getInstance().userId)
        header.setTsp(tspType)
        header.setAutoEndTrip(EntitlementManager.getInstance().isTripBase())
        header.setWorkHoursInUse(SessionManager.getInstance().isWorkHoursActivated)
        header.setWorkHours(SessionManager.getInstance().workHoursSchedule)
        header.setLowConfidenceLocationFilter(EntitlementManager.getInstance().shouldIgnoreSnapping())
        header.setDetectABCOnly(EntitlementManager.getInstance().isJustAbc())
        header.setAutoShiftInUse(EntitlementManager.getInstance().isAutoStart())
        header.setEcoScoreEnabled(EntitlementManager.getInstance().isEcoDrivingEnable())
        return header
    }

    override fun shiftPaused() {
        logger.debug("---> shift Paused")
        notifyDrivingState(false)
    }

    override fun shiftResumed() {
        logger.debug("---> shift Resumed")
        notifyDrivingState(true)
    }

    override fun firebaseCrashEvent(e: Exception) {
        EventTracker.nonFatalCrashlyticsLog(e)
    }

    /**
     * Worked out again on every read, so a change of environment shows up in the next header.
     */
    private val identityProvider: String
        get() = if (EnvironmentManager.isDefender()) {
            IdentityProvider.KEYCLOAK.name
        } else IdentityProvider.VRM.name

    /**
     * Example: an Amazon build with tripDataSource "PHONE" gives NOT_APPLICABLE, and any other
     * source gives GEOTAB. A non-Amazon build with Geotab or DDP gives GEOTAB only when the app is
     * shift-based and the source is not "PHONE". All other builds give NOT_APPLICABLE.
     */
    private val tspType: TSP
        get() {
            return if (EnvironmentManager.isAmazon()) {
                if (SessionManager.getInstance().tripDataSource == "PHONE") TSP.NOT_APPLICABLE else
                    TSP.GEOTAB
            } else if
            (EntitlementManager.getInstance().isGeotabEnabled || EnvironmentManager.isDdpApp()) {
                if (EntitlementManager.getInstance().isShiftBase && SessionManager.getInstance().tripDataSource != "PHONE") TSP.GEOTAB else TSP.NOT_APPLICABLE
            } else {
                TSP.NOT_APPLICABLE
            }
        }


    override fun gpsDisabled() {
        LOCATION_TAG = false
        MentorNotification.createGpsDisableNotification()
        EventTracker.trackDeviceEvent("LOCATIONOFF", null)
    }

    override fun powerSaveModeEnabled() {
        POWER_SAVE_TAG = true
        MentorNotification.createPowerDisableNotification()
    }

    override fun powerSaveModeDisabled() {
        POWER_SAVE_TAG = false
        MentorNotification.hidePowerDisableNotification()
    }

    /**
     * Location.getSpeed is in meters per second, so currentSpeed uses that unit. This passes true
     * to updateLocation, while updateUserLocation passes false for the same call.
     */
    override fun locationUpdated(location: Location) {
        SpeedingManager.addSpeed(location)
        currentSpeed = location.getSpeed()
        SessionManager.getInstance().updateLocation(location, true)
    }

    override fun updateUserLocation(location: Location?) {
        SessionManager.getInstance().updateLocation(location, false)
    }

    override fun tripStart(tripSessionId: String, trigger: DataCollectorDataUtil.StartTrigger?, location: Location?) {
        logger.debug("---> trip Start")
        SessionManager.getInstance().setAudioCueForCurrentTrip(true)
        // Throws if mentorTripFilesManager is null, before any other trip-start work is done.
        SessionManager.getInstance().mentorTripFilesManager!!.createTripDirectories(tripSessionId)
        // Compares against the location stored by the previous tripStop. Example: 700 m gives
        // Late_Start, 1200 m gives Very_Late_Start and 499 m logs nothing. If either location is
        // null the check is skipped.
        if (SessionManager.getInstance().lastTripLocation != null && location != null) {
            val distance: Double = location.distanceTo(SessionManager.getInstance().lastTripLocation!!).toDouble()
            // distance in meters from where the previous trip ended
            if (distance >= 1000.0) {
                EventTracker.trackFirebaseEvent("Very_Late_Start")
            } else if (distance >= 500.0) {
                EventTracker.trackFirebaseEvent("Late_Start")
            }
        }
        notifyDrivingState(true)
        if (PowerManager.isConnected()) {
            EventTracker.trackFirebaseEvent("Charging_While_Driving")
        }
        // An exception from the notification is dropped so the rest of trip start still runs.
        if (SessionManager.getInstance().isDev) {
            try {
                MentorNotification.showTripInProgressNotification(tripSessionId)
            } catch (e: Exception) {
            }
        }
        if (mListener != null) {
            mListener!!.onTripStart()
        }
        // A failure to start SOS car mode is only logged, so the trip is not held up by it.
        try {
            if (EntitlementManager.getInstance().isSosEnabled) {
                SessionManager.getInstance().startMiridexSdKManualCarMode()
            }
        } catch (e: Exception) {
            logger.error("Failed to start MiriDex Bosch!! " + e.getLocalizedMessage())
        }
    }

    override fun tripStop(tripSessionId: String, trigger: DataCollectorDataUtil.EndTrigger?, location: Location?) {
        logger.debug("---> trip Stop")
        // if triggered by APP KILL -> skip;
        if (trigger == DataCollectorDataUtil.EndTrigger.APP_KILL) return

        //store last trip location
        SessionManager.getInstance().putLastLocation(location)
        SessionManager.getInstance().tripStopped(tripSessionId)
        notifyDrivingState(false)
        // Posted to the main looper, so the notifications are hidden on the main thread whatever
        // thread calls tripStop. The post runs later, which can be after onTripStop.
        runOnUiThread(Runnable {
            MentorNotification.hideAudioCueNotificationForCurrentTrip()
            if (SessionManager.getInstance().isDev) {
                try {
                    MentorNotification.hideTripInProgressNotification()
                } catch (e: Exception) {
                }
            }
        })
        if (mListener != null) {
            mListener!!.onTripStop()
        }
        //Stop Miridex if it was initialized
        stopMiridexManager()
    }

    /**
     * Stops car mode only when SOS is entitled and MiriDex reports it is initialized. A new
     * MiridexManager is created for each stop, and any exception is logged.
     */
    private fun stopMiridexManager() {
        try {
            //Stop Miridex if it was initialized
            if (EntitlementManager.getInstance().isSosEnabled && MiridexManager.isMiridexInitialized()) {
                MiridexManager().stopManualCarMode()
            }
        } catch (e: Exception) {
            logger.error("Failed to start MiriDex Bosch!! " + e.getLocalizedMessage())
        }
    }

    override fun tripFileCompleted(tripSessionId: String, filePath: String) {
        // Hands the finished file path to the files manager. Throws if that manager is null.
        SessionManager.getInstance().mentorTripFilesManager!!.jsonFileCreated(tripSessionId, filePath)
    }

    /**
     * Unlike tripStop, this stores no last location and does not call tripStopped. It only clears
     * the driving state and stops MiriDex.
     */
    override fun tripIsTooShort() {
        logger.debug("---> trip Stop, Trip was Too Short!")
        notifyDrivingState(false)
        EventTracker.trackFirebaseEvent("Short_Trip")
        stopMiridexManager()
    }

    /**
     * Returns the shared companion value, which is 0 until the first locationUpdated call.
     */
    fun getCurrentSpeed(): Float {
        return currentSpeed
    }

    /**
     * The intent names both the package and one component, so the broadcast reaches only that
     * receiver in this app. Each context access throws if EdMentorApp.context is null.
     */
    private fun notifyDrivingState(isActiveDriving: Boolean) {
        logger.debug("---> Notify Driving State Is Active Driving:$isActiveDriving")
        val intent = Intent("com.zenlara.mentor.driving_stats")
        intent.setPackage(EdMentorApp.context!!.packageName)
        intent.putExtra("is_driving", isActiveDriving)
        intent.component = ComponentName(
                EdMentorApp.context!!.packageName,
                "com.zenlara.mentor.firebaseMessage.MentorFirebaseQueueManager"
        )
        EdMentorApp.context!!.sendBroadcast(intent)
    }


    companion object {
        /**
         * Only initializeDataCollectorCallback can assign it, because of the private setter.
         */
        var listenerInstance: MentorDataCollectorListener? = null
            private set
        private var mListener: TripStatusListener? = null
        /**
         * Written by locationUpdated and read through getCurrentSpeed, shared by every instance.
         */
        var currentSpeed = 0f
        /**
         * Bound to the main looper when the companion loads, so posted work always runs on the UI
         * thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Kept in step with the power-save notification by the two power-save callbacks.
         */
        var POWER_SAVE_TAG = false
        var LOCATION_TAG = false
        /**
         * Creates the instance on the first call only. Later calls keep the existing one.
         */
        fun initializeDataCollectorCallback() {
            if (listenerInstance == null) {
                listenerInstance = MentorDataCollectorListener()
            }
        }

        private fun runOnUiThread(toRun: Runnable) {
            handler.post(toRun)
        }
        /**
         * Holds a single listener, so registering a new one replaces the last.
         */
        fun registerTripStatusListener(listener: TripStatusListener) {
            mListener = listener
        }

        fun unregisterTripStatusListener(listener: TripStatusListener) {
            // Clears the slot only while it still holds this listener, so a newer one stays.
            if (mListener === listener) {
                mListener = null
            }
        }
    }
}
