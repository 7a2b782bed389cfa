/*
 * Keeps the data collector alive as an Android service. onCreate moves the service into the
 * foreground on Android O and later, and each onStartCommand checks the session before asking
 * SessionManager to start collecting. Startup failures are logged, not thrown, and START_STICKY
 * lets the system recreate the service after it is killed. When the user swipes the task away,
 * onTaskRemoved records a swipe-close event and sets a one-shot alarm that restarts this same
 * service about three seconds later. onBind hands out a binder that only holds a reference to this
 * service.
 */
package com.zenlara.mentor.datacollector

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.telematics.api.upload.v4.model.EventRecord
import com.zenlara.telematics.api.upload.v4.model.EventType
import com.jallatec.DataCollector.sensors.location.GPSListener

import java.util.Locale

import org.apache.log4j.Logger

//Service to keep Data Collector running in background
class DataCollectorService : Service() {

    private val logger = Logger.getLogger(DataCollectorService::class.java.simpleName)
    private val mBinder: IBinder = DataCollectorBinder(this)
    /**
     * Range is 1..10000; for example, a millisecond clock of 123456789 gives 6790. Both
     * startForeground calls reuse this id, so the second posts to the same notification.
     */
    private val notificationId = (System.currentTimeMillis() % 10000).toInt() + 1
    override fun onBind(intent: Intent?): IBinder? {
        logger.info("DataCollectorService, DataCollector service onBind")
        return mBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.info("DataCollectorService, DataCollector service onStartCommand")
        // On O and later, and only when the lowercased manufacturer name contains the checked
        // string, startForeground is called again on every start; because it reuses
        // notificationId, it updates the existing notification instead of adding one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.MANUFACTURER != null && Build.MANUFACTURER.lowercase(Locale.ROOT).contains("samsung")) {
            startForeground(notificationId, MentorNotification.createForegroundServiceNotification())
        }
        // Any exception from the start path is caught here, so the method still returns
        // START_STICKY.
        try {
            startDataCollector()
        } catch (e: Exception) {
            logger.error("DataCollectorService, Error starting datacollector:", e)
        }
        /**
         * Returns value {@link #START_STICKY}.
         */
        return START_STICKY
    }

    /**
     * There are three checks in order: a non-empty access token, then a non-empty user id, then
     * SessionManager's start flag. A failed check only logs, so the service stays up without
     * collecting.
     */
    private fun startDataCollector() {
        if (SessionManager.getInstance().getAccessToken().length > 0) {
            val userId = SessionManager.getInstance().getUserId()
            if (userId.length > 0) {
                if (SessionManager.getInstance().shouldStartDataCollectorService()) {
                    startDataCollector(userId)
                } else {
                    // The two entitlement flags are logged to show why the start flag was false.
                    logger.warn("Service started by Data Collector is ignored. Trip base:" + EntitlementManager.getInstance().isTripBase() + " is DVCR:" + EntitlementManager.getInstance().isDvcrEnabled());
                }
            } else {
                logger.error("DataCollectorService, failed to start data collector because user id is null")
            }
        } else {
            logger.info("DataCollectorService, SessionManager is found null. No valid token so ignore")
        }
    }
    override fun onCreate() {
        super.onCreate()
        logger.info("DataCollectorService, DataCollector service onCreate")
        // A service launched through startForegroundService on O and later must call
        // startForeground soon after starting. Doing it in onCreate covers each new instance
        // before its first onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notificationId, MentorNotification.createForegroundServiceNotification())
        }
    }

    private fun startDataCollector(userId: String) {
        try {
            SessionManager.getInstance().startDataCollector(userId)
        } catch (e: GPSListener.NoGPSDeviceException) {
            logger.info("DataCollectorService, DataCollector start failed. ${e.message}")
        }
    }

    override fun onDestroy() {
        logger.info("DataCollectorService, Service onDestroy")
        MentorNotification.hideAudioCueNotificationForCurrentTrip()
        super.onDestroy()
    }

    /**
     * This is the Context method for stopping the service named by the intent. On O and later the
     * foreground notification is hidden first, and any error from that is swallowed so the stop
     * still goes ahead.
     */
    override fun stopService(name: Intent): Boolean {
        logger.debug("DataCollectorService, DataCollector service stopService")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            logger.debug("DataCollectorService, hiding the foreground service")
            try {
                MentorNotification.hideForegroundNotification()
            } catch (ignored: Exception) {
            }
        }
        return super.stopService(name)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        logger.info("DataCollectorService: onTaskRemoved")
        try {
            logger.info("DataCollectorService, SWIPE CLOSE")
            SessionManager.getInstance().addEventBody(EventRecord(EventType.SWIPE_CLOSE))
        } catch (e: Exception) {
            // A failure to record the event is only logged and does not prevent the restart alarm
            // below.
            logger.info("DataCollectorService, Error writing Swipe Close. $e")
        }
        setAlarmForRestatingService()
        super.onTaskRemoved(rootIntent)
    }

    private fun setAlarmForRestatingService() {
        logger.info("DataCollectorService: setAlarmForRestatingService")
        // An explicit intent for this same service class, so the alarm's PendingIntent starts this
        // service again.
        val intent = Intent(
            applicationContext,
            javaClass
        )
        intent.setPackage(packageName)
        intent.setAction("com.zenlara.intent.dummy.action")
        var pendingIntent: PendingIntent? = null
        // FLAG_IMMUTABLE exists from API 23 (M), so older versions pass FLAG_ONE_SHOT alone; a
        // one-shot PendingIntent can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getService(
                applicationContext,
                1,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent =
                PendingIntent.getService(applicationContext, 1, intent, PendingIntent.FLAG_ONE_SHOT)
        }
        val alarmService: AlarmManager =
            applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        // The indexed assignment is Kotlin operator syntax for AlarmManager.set(type,
        // triggerAtMillis, operation). RTC uses wall-clock time and does not wake the device, so
        // the restart fires at or after three seconds from now, once the device is awake.
        alarmService[AlarmManager.RTC, System.currentTimeMillis() + 3000L] =
            pendingIntent
    }

    /**
     * A binder whose only content is the service, so a bound client can reach the service object
     * through this property.
     */
    inner class DataCollectorBinder(val service: Service) : Binder()
}
