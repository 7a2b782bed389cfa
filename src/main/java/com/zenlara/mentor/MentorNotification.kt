/*
 * Builds, posts and cancels the app's status notifications through the system NotificationManager,
 * each kind under a fixed notification id and channel id from the constants below. Every create or
 * show method follows the same path: build an Intent for the target activity or receiver, wrap it
 * in a PendingIntent whose request code comes from the clock, register the channel on Android O
 * and later, then pass title, text and PendingIntent to generalNotificationBuilder before
 * adjusting flags and calling notify. Because the ids are fixed, posting the same kind again
 * replaces the earlier one, and the matching hide method cancels it by that id. Methods read the
 * application context from EdMentorApp and assert it non-null; the hide methods catch failures,
 * while the create methods let them propagate. cancelTemporaryNotification and
 * clearAllNotification bundle the hide calls, the second covering more kinds.
 */
package com.zenlara.mentor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.receiver.TripAudioCueUpdateReceiver
import com.zenlara.mentor.ui.activity.BadgeEarnedActivity
import com.zenlara.mentor.ui.activity.CircleDetailActivity
import com.zenlara.mentor.ui.activity.CircleUserInfoActivity
import com.zenlara.mentor.ui.activity.LaunchActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.ui.activity.MentorRewardsActivity
import com.zenlara.mentor.ui.activity.NotificationDetailActivity
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger

/**
 * Holds no state of its own apart from isEndShiftNotificationExist; every other member is a
 * constant or a method that works on the system NotificationManager.
 */
object MentorNotification {

    private val logger = Logger.getLogger(MentorNotification::class.java.simpleName)
    /**
     * Notification ids passed to notify and cancel; a kind posted twice under one id replaces the
     * earlier notification instead of stacking a second one.
     */
    private const val LOGIN_REMINDER_NOTIFICATION_ID = 321
    /**
     * Channel id strings; on Android O and later each is registered with createNotificationChannel
     * before posting, and for the login, token-expiry and end-shift channels the same string is
     * also the name shown in system settings.
     */
    private const val LOGIN_REMINDER_CHANNEL_ID = "Login Reminder"
    private const val TOKEN_EXPIRY_REMINDER_NOTIFICATION_ID = 322
    private const val TOKEN_EXPIRY_REMINDER_CHANNEL_ID = "Token Expiry Reminder"
    private const val END_SHIFT_REMINDER_NOTIFICATION_ID = 323
    private const val END_SHIFT_REMINDER_CHANNEL_ID = "End Shift Reminder"
    private const val TAG_NOTIFICATION_ID = 324
    private const val TAG_CHANNEL_ID = "TAG Stage"
    const val MIRIDEX_NOTIFICATION_ID = 325
    const val MIRIDEX_CHANNEL_ID = "Miridex Notifications"
    /**
     * The potential-crash and crash-detected alerts each get their own id and channel, so they can
     * be shown and cancelled independently of each other.
     */
    private const val BOSCH_POTENTIAL_CRASH_ID = 326
    private const val BOSCH_POTENTIAL_CRASH = "bosch potential crash"
    private const val BOSCH_CRASH_DETECTED_ID = 327
    private const val BOSCH_CRASH_DETECTED = "bosch crash detected"
    private const val REWARD_NOTIFICATION_ID = 328
    private const val REWARD_CHANNEL_ID = "Reward Notifications"
    /**
     * Only hideForegroundNotification refers to this id; createForegroundServiceNotification
     * returns its notification without posting it.
     */
    private const val FOREGROUND_NOTIFICATION_ID = 666
    private const val FOREGROUND_SERVICE_ID = "foreground service channel"
    private const val PERMISSION_MISSING_NOTIFICATION_ID = 565
    private const val LOCATION_PERMISSION_CHANNEL_ID = "location permission missing channel"
    private const val POWER_SAVE_MODE_ENABLED_ID = 444
    private const val NO_GPS_NOTIFICATION_ID = 555
    /**
     * Shared by the trip-in-progress and the audio-cue notifications, so showing one replaces the
     * other and either hide method removes whichever is present.
     */
    private const val TRIP_IN_PROGRESS_NOTIFICATION_ID = 333
    private const val FIREBASE_MSG_CHANNEL_ID = "firebase message id"
    private const val GPS_CHANNEL_ID = "gps channel"
    private const val POWER_CHANNEL_ID = "power channel"
    private const val TRIP_CHANNEL_ID = "trip channel"
    /**
     * Fixed ids for pushed messages: circle messages use one id, and createEngageNotification
     * picks among the trend, trip and first-trip ids by its id argument, so at most one of each
     * can be visible.
     */
    private const val FCM_CIRCLE_NOTIFICATION_ID = 888
    private const val FCM_TREND_NOTIFICATION = 999
    private const val FCM_TRIP_NOTIFICATION = 777
    private const val FCM_FIRST_TRIP_NOTIFICATION = 778

    /**
     * Public flag that this object only ever clears, in hideEndShiftNotification;
     * createEndShiftReminderNotification does not set it.
     */
    var isEndShiftNotificationExist = false
    /**
     * Public type names matched by createDynamicNotification; any other string falls into its
     * default branch.
     */
    const val TELEMATICS_TRIP = "TELEMATICS_TRIP"
    private const val TELEMATICS_TRIP_ID = 501
    private const val TELEMATICS_TRIP_CHANNEL_ID = "telematics trip channel id"

    const val TELEMATICS_DAILY = "TELEMATICS_DAILY"
    private const val TELEMATICS_DAILY_ID = 502
    private const val TELEMATICS_DAILY_CHANNEL_ID = "telematics daily channel id"

    /**
     * Posts a general notification whose tap opens NotificationDetailActivity with
     * notificationData as an extra. The type selects id and channel: TELEMATICS_TRIP gives id 501
     * on the trip channel, TELEMATICS_DAILY gives 502 on the daily channel, and anything else
     * gives id 0 on the telematics trip channel, so an unknown type shares that channel with
     * TELEMATICS_TRIP but not its id.
     */
    fun createDynamicNotification(
        notificationType: String,
        messageText: String?,
        notificationData: String?
    ) {
        logger.info("Starting Dynamic General Notification For $notificationType")

        // Declared without values so the when below must assign both in every branch; the else
        // branch guarantees that.
        val notificationId: Int
        val channelId: String
        when (notificationType) {
            TELEMATICS_TRIP -> {
                notificationId = TELEMATICS_TRIP_ID
                channelId = TELEMATICS_TRIP_CHANNEL_ID
            }

            TELEMATICS_DAILY -> {
                notificationId = TELEMATICS_DAILY_ID
                channelId = TELEMATICS_DAILY_CHANNEL_ID
            }

            else -> {
                // All unknown types share id 0, so each one replaces the previous unknown-type
                // notification.
                notificationId = 0
                channelId = TELEMATICS_TRIP_CHANNEL_ID
            }
        }
        // Uses EdMentorApp.instance as the Context; both instance and context are asserted
        // non-null here, so a call before the application object is ready throws.
        val launchIntent =
            Intent(EdMentorApp.instance!!, NotificationDetailActivity::class.java).apply {
                `package` = EdMentorApp.context!!.packageName
                action = "mentor.intent.GENERAL_NOTIFICATION_ACTION"
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Carries the caller's payload unchanged, null included, for
                // NotificationDetailActivity to read.
                putExtra(NotificationDetailActivity.notificationData, notificationData)

                // CLEAR_TASK together with NEW_TASK makes the tap start NotificationDetailActivity
                // in a fresh task, finishing any activities already in that task.
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
        // The request code is the current time truncated to Int, its low 32 bits, which may be
        // negative. A different request code makes the system create a new PendingIntent instead
        // of matching and updating an earlier one, so older notifications keep their own extras;
        // two calls in the same millisecond would share one. Apps targeting Android 12 or later
        // must pass a mutability flag, here FLAG_IMMUTABLE.
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(), launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only on Android O (API 26) and later; registering an id that already
        // exists does not change its importance, so IMPORTANCE_DEFAULT only takes effect the first
        // time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                channelId,
                "Dynamic Messages $notificationId", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        // The title is always the app-name string resource; only the body comes from the caller,
        // and a null body becomes a single space.
        val notification = generalNotificationBuilder(
            channelId,
            MentorValues.getString(R.string.mentor), messageText,
            launchPendingIntent
        ).build()
        // Overwrites every flag the builder set, leaving only ongoing-event and auto-cancel;
        // auto-cancel removes the notification when it is tapped.
        notification.flags =
            Notification.FLAG_ONGOING_EVENT or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(notificationId, notification)
        logger.info("Done with Dynamic General Notification")
    }

    /**
     * Shared base for every notification in this object: it fills text, small icon, accent colour,
     * tap action, lock-screen visibility and priority, and returns the builder unbuilt so callers
     * can add sound, style, large icon or ongoing state before build().
     */
    private fun generalNotificationBuilder(
        channelId: String, title: String?,
        message: String?, launchPendingIntent: PendingIntent
    ): NotificationCompat.Builder {
        val notificationBuilder = NotificationCompat.Builder(EdMentorApp.context!!, channelId)
        // A null text or title becomes a single space; an empty string is passed through
        // unchanged, as showRewardNotification does with its title.
        notificationBuilder.setContentText(if (message != null) message else " ")
        notificationBuilder.setContentTitle(if (title != null) title else " ")
        // Icon and colour depend on the flavour reported by EnvironmentManager: the isDdpApp case
        // uses the dashboard icon in blue, and every other case uses the shared notification icon
        // with the TSP, fleet/MDM or blue colour, checked in that order.
        if (EnvironmentManager.isDdpApp() || EnvironmentManager.isDdpApp()) {
            notificationBuilder.setSmallIcon(R.drawable.ic_dashboard_focus)
            notificationBuilder.color = MentorValues.getColor(R.color.general_blue_color)
        } else {
            // This icon comes from the com.zenlara.mentor.copilotandroid.R class rather than the R
            // imported above.
            notificationBuilder.setSmallIcon(com.zenlara.mentor.copilotandroid.R.drawable.ic_solera_notification)
            if (EnvironmentManager.isTsp()) {
                notificationBuilder.color = MentorValues.getColor(R.color.tsp_icon_color)
            } else if (EnvironmentManager.isFleet() || EnvironmentManager.isMdm()) {
                notificationBuilder.color = MentorValues.getColor(R.color.fleet_icon_color)
            } else {
                notificationBuilder.color = MentorValues.getColor(R.color.general_blue_color)
            }
        }

        notificationBuilder.setContentIntent(launchPendingIntent)
        // Public visibility shows the full content even on a secure lock screen.
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Priority decides heads-up display and ordering only below Android O; from O on the
        // channel's importance decides.
        notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
        return notificationBuilder
    }

    /**
     * Warns that location is off and trips will not be recorded; the tap opens LaunchActivity.
     * Auto-cancel removes it on tap, and hideGpsDisableNotification removes it by
     * NO_GPS_NOTIFICATION_ID.
     */
    fun createGpsDisableNotification() {
        logger.info("Starting GPS Disable Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // ACTION_MAIN with the LAUNCHER category makes the start look like a launcher start of
        // LaunchActivity; NEW_TASK is needed because a PendingIntent starts the activity from
        // outside any existing activity.
        val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                GPS_CHANNEL_ID,
                "Location Sharing", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notification = generalNotificationBuilder(
            GPS_CHANNEL_ID, MentorValues.getString(R.string.location_disabled),
            MentorValues.getString(R.string.trips_will_not_be_recorded), launchPendingIntent
        ).build()
        // ORs auto-cancel into the builder's flags, so the flags already set are kept.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(NO_GPS_NOTIFICATION_ID, notification)
        logger.info("Done GPS Disable Notification")
    }

    /**
     * Cancelling an id that is not showing does nothing; any exception, including a null
     * application context, is logged and not rethrown.
     */
    fun hideGpsDisableNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(NO_GPS_NOTIFICATION_ID)
        } catch (e: Exception) {
            logger.error("Exception , " + e.localizedMessage)
        }

    }

    /**
     * Uses the same title and text as the GPS warning but its own channel and id 565, so a missing
     * permission and a disabled location setting can be shown and cleared independently.
     */
    fun createMissingLocationPermissionNotification() {
        logger.info("Starting Location Permission Missing Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                LOCATION_PERMISSION_CHANNEL_ID,
                "Permission Missing Sharing", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notification = generalNotificationBuilder(
            LOCATION_PERMISSION_CHANNEL_ID, MentorValues.getString(R.string.location_disabled),
            MentorValues.getString(R.string.trips_will_not_be_recorded), launchPendingIntent
        ).build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(PERMISSION_MISSING_NOTIFICATION_ID, notification)
        logger.info("Done Location Permission Missing Notification")
    }

    /**
     * Removes only the permission warning; the GPS warning with the same wording stays until
     * hideGpsDisableNotification runs.
     */
    fun hideMissingLocationPermissionNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(PERMISSION_MISSING_NOTIFICATION_ID)
        } catch (e: Exception) {
            logger.error("Exception , " + e.localizedMessage)
        }

    }

    /**
     * Tells the user that power save mode stops trip recording; posted under id 444 on the power
     * channel and removed on tap or by hidePowerDisableNotification.
     */
    fun createPowerDisableNotification() {
        logger.info("Starting Power Disable Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                POWER_CHANNEL_ID,
                "Power Saving Mode", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notification = generalNotificationBuilder(
            POWER_CHANNEL_ID, MentorValues.getString(R.string.power_save_mode_enabled),
            MentorValues.getString(R.string.need_to_disable_power_save_mode_to_record_trips), launchPendingIntent
        ).build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(POWER_SAVE_MODE_ENABLED_ID, notification)
        logger.info("Done Power Disable Notification")
    }

    /**
     * Login reminder that opens LaunchActivity, posted under id 321 with the default notification
     * sound; the channel's visible name is its id string.
     */
    fun createLoginNotification() {
        logger.info("Starting Login Reminder Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                LOGIN_REMINDER_CHANNEL_ID,
                LOGIN_REMINDER_CHANNEL_ID, importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = generalNotificationBuilder(
            LOGIN_REMINDER_CHANNEL_ID,
            MentorValues.getString(R.string.login_reminder_notification_title),
            MentorValues.getString(R.string.login_reminder_notification_message),
            launchPendingIntent
        )
        // A sound set on the builder applies only below Android O; from O on the channel's own
        // sound is used.
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(LOGIN_REMINDER_NOTIFICATION_ID, notification)
        logger.info("Done Login Reminder  Notification")
    }

    /**
     * Builds the body by formatting the session_will_expire_message resource with the expiry date
     * that DateUtil derives from SessionManager's token expiry, then posts it under id 322;
     * hideTokenExpireNotification cancels it.
     */
    fun createTokenExpiryNotification() {
        logger.info("Starting Token Expiry Notification")
        val expiryDate = DateUtil.getTokenExpiryDate(SessionManager.getInstance().getTokenExpiry)
        // String.format fills the resource's placeholder with expiryDate; extra arguments without
        // a placeholder are ignored.
        val message = String.format(
            EdMentorApp.context!!.getString(R.string.session_will_expire_message),
            expiryDate)
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                TOKEN_EXPIRY_REMINDER_CHANNEL_ID,
                TOKEN_EXPIRY_REMINDER_CHANNEL_ID, importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = generalNotificationBuilder(
            TOKEN_EXPIRY_REMINDER_CHANNEL_ID,
            MentorValues.getString(R.string.mentor_session_expire_warning),
            message,
            launchPendingIntent
        )

        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // BigTextStyle lets the expanded notification show the whole message, which may not fit in
        // the one-line collapsed text.
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle()
            .bigText(message))
        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(TOKEN_EXPIRY_REMINDER_NOTIFICATION_ID, notification)
        logger.info("Done Starting Token Expiry Notification")
    }

    /**
     * Unlike most hide methods here, failures are swallowed without logging.
     */
    fun hideTokenExpireNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(TOKEN_EXPIRY_REMINDER_NOTIFICATION_ID)
        } catch (e: Exception) {
            // no-op
        }

    }

    /**
     * Reminds the user to end the route and log out, opening MainScreenActivity on tap, under id
     * 323 on the end-shift channel; isEndShiftNotificationExist is left unchanged.
     */
    fun createEndShiftReminderNotification() {
        logger.info("Starting End Shift Reminder Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent: Intent
        intent = Intent(EdMentorApp.instance!!, MainScreenActivity::class.java)
        intent.`package` = EdMentorApp.context!!.packageName
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "com.zenlara.intent.dummy.action"
        // Passes EdMentorApp.instance as the PendingIntent's Context where most other methods pass
        // EdMentorApp.context; both are asserted non-null.
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.instance!!,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                END_SHIFT_REMINDER_CHANNEL_ID,
                END_SHIFT_REMINDER_CHANNEL_ID, importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = generalNotificationBuilder(
            END_SHIFT_REMINDER_CHANNEL_ID,
            MentorValues.getString(R.string.logout_reminder),
            MentorValues.getString(R.string.please_end_route_and_logout), launchPendingIntent
        )
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(END_SHIFT_REMINDER_NOTIFICATION_ID, notification)
        logger.info("Done Login Reminder  Notification")
    }

    /**
     * Reports whether notifications can be seen: true on Android M and older without any check,
     * false when the app's notifications are switched off, and on O and later false as soon as any
     * one of the app's channels has importance NONE. Example: on Android 10 with notifications on
     * but the "Power Saving Mode" channel blocked it returns false; on Android 7 with
     * notifications on it returns true.
     */
    fun isForegroundServiceNotificationPermissionExist(): Boolean {
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            true  //for old phones
        } else {
            if (mNotifyManager.areNotificationsEnabled()) {
                // any channel with none importance counts as blocked
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // notificationChannels lists only this app's channels, so blocking any single
                    // channel, not only the foreground one, makes the result false.
                    val channel = mNotifyManager.notificationChannels.firstOrNull {
                        it.importance == NotificationManager.IMPORTANCE_NONE
                    }
                    channel == null
                } else {
                    true
                }
            } else {
                //notification blocked
                false
            }
        }
    }

    /**
     * Describes the same state as text: "N/A" on M and older, "All Notifications were disabled!"
     * when switched off, "All Set!!" on Android N, and on O and later each blocked channel's name
     * followed by a comma, in the order the manager lists them. Example: "Location Sharing" and
     * "Trip in progress" blocked give "Location Sharing,Trip in progress,"; nothing blocked gives
     * an empty string rather than "All Set!!".
     */
    fun getMissingForegroundServiceNotificationPermission(): String {
        val mNotifyManager =
            EdMentorApp.context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return "N/A"  //for old phones
        }
        try {
            return if (mNotifyManager.areNotificationsEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val disabledChannel =
                        StringBuilder() //any channel with none importance is disabled
                    mNotifyManager.notificationChannels.forEach {
                        if (it.importance == NotificationManager.IMPORTANCE_NONE) {
                            disabledChannel.append(it.name)
                            disabledChannel.append(",")
                        }
                    }

                    disabledChannel.toString()
                } else {
                    "All Set!!"
                }
            } else {
                "All Notifications were disabled!"
            }
        } catch (e: Exception) {
            // Any exception becomes a "Failed, ..." result string instead of propagating to the
            // caller.
            logger.error("Failed to get the permission list, ${e.localizedMessage}")
            return "Failed, ${e.localizedMessage}"
        }
    }


    /**
     * Builds a silent, unbadged, ongoing notification for a foreground service and returns it
     * without posting it; below Android O it returns null, so callers must handle null. The
     * channel is registered on every call.
     */
    fun createForegroundServiceNotification(): Notification? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                FOREGROUND_SERVICE_ID,
                "Foreground Service", NotificationManager.IMPORTANCE_DEFAULT
            )
            // Channel settings are guarded, so a failure is logged and the channel is still
            // registered with whatever was applied.
            try {
                channel.setShowBadge(false)
                // A null sound makes the channel silent; like importance, this only takes effect
                // when the channel is first created.
                channel.setSound(null, null)
            } catch (e: Exception) {
                logger.error("Failed to create the channel for the foreground service!!")
            }
            val mNotifyManager =
                EdMentorApp.context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.createNotificationChannel(channel)
            val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
            launchIntent.`package` = EdMentorApp.context!!.packageName
            launchIntent.action = Intent.ACTION_MAIN
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val launchPendingIntent = PendingIntent.getActivity(
                EdMentorApp.context,
                System.currentTimeMillis().toInt(),
                launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notificationBuilder = generalNotificationBuilder(
                FOREGROUND_SERVICE_ID,
                MentorValues.getString(R.string.mentor_is_running),
                MentorValues.getString(R.string.tap_to_launch), launchPendingIntent
            )
            // Ongoing keeps it from being swiped away while the service runs.
            notificationBuilder.setOngoing(true)
            logger.info("Done with Foreground Service Notification")
            return notificationBuilder.build()
        } else {
            logger.info("Done with Foreground Service Notification null")
            null
        }
    }

    /**
     * Cancels id 666; this has an effect only if something posted under that id, which no method
     * in this object does.
     */
    fun hideForegroundNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(FOREGROUND_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Error ," + e.localizedMessage)
        }
    }

    /**
     * Counterpart of createPowerDisableNotification, cancelling id 444 and logging any failure.
     */
    fun hidePowerDisableNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(POWER_SAVE_MODE_ENABLED_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Error ," + e.localizedMessage)
        }
    }

    /**
     * Cancels the login reminder, id 321; neither cancelTemporaryNotification nor
     * clearAllNotification calls this, so it has to be called directly.
     */
    fun hideLoggingNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(LOGIN_REMINDER_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Error ," + e.localizedMessage)
        }
    }

    /**
     * Also resets isEndShiftNotificationExist; the reset sits inside the try, so if getting the
     * manager or cancelling throws, the flag keeps its old value.
     */
    fun hideEndShiftNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(END_SHIFT_REMINDER_NOTIFICATION_ID)
            isEndShiftNotificationExist = false
        } catch (e: java.lang.Exception) {
            logger.error("Error ," + e.localizedMessage)
        }
    }

    /**
     * Shows a persistent recording notification with the trip session id in its text, so "A17"
     * gives "Current Trip:A17". setOngoing plus FLAG_NO_CLEAR keep it through swipes and
     * clear-all, so it leaves only through hideTripInProgressNotification,
     * hideAudioCueNotificationForCurrentTrip or being replaced by the audio-cue notification under
     * the same id.
     */
    fun showTripInProgressNotification(tripSessionId : String) {
        logger.info("Start Trip In Progress Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val launchIntent = Intent(EdMentorApp.context, LaunchActivity::class.java)
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // TRIP_CHANNEL_ID is also registered by createAudioCueNotificationForCurrentTrip under
            // another name; re-registering an existing id updates its name, so settings show
            // whichever name was registered last.
            val notificationChannel = NotificationChannel(
                TRIP_CHANNEL_ID,
                "Trip in progress", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = generalNotificationBuilder(
            TRIP_CHANNEL_ID, MentorValues.getString(R.string.mentor_is_recording),
            "Current Trip:${tripSessionId}", launchPendingIntent
        )
        notificationBuilder.setOngoing(true)

        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        mNotifyManager.notify(TRIP_IN_PROGRESS_NOTIFICATION_ID, notification)
        logger.info("Done Trip In Progress Notification")
    }

    /**
     * Posts a reward notification whose tap opens BadgeEarnedActivity when
     * EnvironmentManager.isDefender() holds and MentorRewardsActivity otherwise, passing
     * rewardContext and description as the extras "reward_context" and "reward_message".
     */
    fun showRewardNotification( rewardContext: String?,description: String?) {
        logger.info("Reward Notification")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = if (EnvironmentManager.isDefender()) {
            Intent(EdMentorApp.context, BadgeEarnedActivity::class.java)
        } else {
            Intent(EdMentorApp.context, MentorRewardsActivity::class.java)
        }
        intent.putExtra("reward_context", rewardContext)
        intent.putExtra("reward_message",description)
        intent.`package` = EdMentorApp.context!!.packageName
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                REWARD_CHANNEL_ID,
                "Reward Notification", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        // The title is an empty string, which generalNotificationBuilder keeps as it is, so only
        // the description shows as text; a null description becomes a single space.
        val notificationBuilder = generalNotificationBuilder(
            REWARD_CHANNEL_ID, "",description, launchPendingIntent
        )

        // DEFAULT_ALL asks for the default sound, vibration and lights; this drives alerting only
        // below Android O, and from O on the channel settings decide.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
        val notification = notificationBuilder.build()
        // FLAG_NO_CLEAR keeps it through clear-all, and without auto-cancel a tap does not remove
        // it either; it stays until hideRewardNotification runs from one of the two bulk methods.
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        mNotifyManager.notify(REWARD_NOTIFICATION_ID, notification)
        logger.info("Reward Notification Done")
    }


    /**
     * Cancels id 333, which also removes the audio-cue notification if that is the one currently
     * shown.
     */
    fun hideTripInProgressNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(TRIP_IN_PROGRESS_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Error ," + e.localizedMessage)
        }
    }

    /**
     * Shows an incoming circle message and picks the tap target from the arguments: with no
     * circleId it opens LaunchActivity; with a circleId, isGroup opens CircleDetailActivity on its
     * messages tab for that circle, otherwise CircleUserInfoActivity on its messages tab for
     * fromUserId. Example: circleId "c1", isGroup false, fromUserId "u9" gives CIRCLE_USER_ID "u9"
     * and CIRCLE_ID "c1".
     */
    fun createFirebaseMessagingNotification(message: String?, circleId: String?,
                                            fromUserId: String?, isGroup: Boolean,
                                            isActivity: Boolean) {
        logger.info("Starting Message Notification")
        var launchIntent: Intent
        if (circleId == null) { // no circle id passed
            launchIntent = Intent(EdMentorApp.instance!!, LaunchActivity::class.java)
            launchIntent.action = Intent.ACTION_MAIN
        } else {  //we have circle id, open either the group or the single user
            if (isGroup) {
                launchIntent = Intent(EdMentorApp.instance!!, CircleDetailActivity::class.java)
                launchIntent.putExtra(CircleDetailActivity.CIRCLE_ID, circleId)
                launchIntent.putExtra(CircleDetailActivity.LAUNCH_TAB,
                        CircleDetailActivity.DETAIL_TYPE.CIRCLE_MESSAGES.toString())
                launchIntent.action = "mentor.intent.CIRCLE_DETAIL_ACTION"

            } else {
                launchIntent = Intent(EdMentorApp.instance!!, CircleUserInfoActivity::class.java)
                launchIntent.putExtra(CircleUserInfoActivity.CIRCLE_USER_ID, fromUserId)
                launchIntent.putExtra(CircleUserInfoActivity.LAUNCH_TAB,
                        CircleUserInfoActivity.DetailType.CIRCLE_MESSAGES.toString())
                launchIntent.putExtra(CircleUserInfoActivity.CIRCLE_ID, circleId)
                launchIntent.action = "mentor.intent.CIRCLE_USER_INFO_ACTION"
            }
        }
        launchIntent.`package` = EdMentorApp.context!!.packageName
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        launchIntent.action = Intent.ACTION_MAIN
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val launchPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // High importance lets messages appear as heads-up on O and later;
            // createEngageNotification registers the same channel id with the same name and
            // importance.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                FIREBASE_MSG_CHANNEL_ID,
                "Circle Messages", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = generalNotificationBuilder(
            FIREBASE_MSG_CHANNEL_ID, MentorValues.getString(R.string.mentor),
            message, launchPendingIntent
        )
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
        val notification = notificationBuilder.build()
        // As in createDynamicNotification, the builder's flags are replaced by ongoing-event plus
        // auto-cancel.
        notification.flags =
            Notification.FLAG_ONGOING_EVENT or Notification.FLAG_AUTO_CANCEL
        // One fixed id, so a new message replaces the previous message notification instead of
        // adding another.
        mNotifyManager.notify(FCM_CIRCLE_NOTIFICATION_ID, notification)
        logger.info("Done with Message Notification")
    }

    /**
     * Cancels the circle message notification; clearAllNotification calls it,
     * cancelTemporaryNotification does not.
     */
    fun hideMessageNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(FCM_CIRCLE_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            // no op
        }
    }

    /**
     * Posts an engagement push on the circle-message channel whose id string chooses the screen to
     * open, the large icon and the notification slot, with title and content as the text; the tap
     * opens MainScreenActivity.
     */
    fun createEngageNotification(title: String?, content: String?, id: String?, tripId: String?) {
        logger.info("Start Engage Notification  for $id")
        val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                FIREBASE_MSG_CHANNEL_ID,
                "Circle Messages", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }

        val intent = Intent(EdMentorApp.instance!!, MainScreenActivity::class.java)
        intent.`package` = EdMentorApp.context!!.packageName
        // Ids "1" to "4" open the TRENDS fragment; every other id, null included, opens TRIPS.
        intent.putExtra(MainScreenActivity.LAUNCH_FRAGMENT,
                when (id) {
                    "1", "2", "3", "4" -> {
                        MainScreenActivity.MainFragmentType.TRENDS
                    }
                    else -> {
                        MainScreenActivity.MainFragmentType.TRIPS
                    }
                })
        // With id "13" and a non-empty trip id, title, body and trip id go as three separate
        // extras; otherwise a non-empty trip id goes as TRIP_DETAIL_ID. Example: id "2" with
        // tripId "T5" gives TRENDS plus TRIP_DETAIL_ID "T5"; id "13" with an empty tripId adds
        // neither.
        if (!tripId.isNullOrEmpty() && id == "13") {
            intent.putExtra("notification_title", title)
            intent.putExtra("notification_body", content)
            intent.putExtra("notification_trip_id", tripId)
        } else {
            if (!tripId.isNullOrEmpty()) {
                intent.putExtra(MainScreenActivity.TRIP_DETAIL_ID, tripId)
            }
        }
        // CLEAR_TASK with NEW_TASK makes the tap create a new MainScreenActivity in a fresh task
        // rather than resume an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val notificationPendingIntent = PendingIntent.getActivity(
            EdMentorApp.instance!!,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Large icon by id: "5" and "7" share the green arrow, "8" and "9" the red alert, "1" and
        // "10" the green badge, and any unlisted id such as "12" gets null, which leaves no large
        // icon.
        val icon: Bitmap? =
                when (id) {
                    "1" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_badge_green)
                    }
                    "2" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_frown_red)
                    }
                    "3" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_smile_yellow)
                    }
                    "4" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_bell_yellow)
                    }
                    "5" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_arrow_green)
                    }
                    "6" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_smile_green)
                    }
                    "7" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_arrow_green)
                    }
                    "8" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_alert_red)
                    }
                    "9" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_alert_red)
                    }
                    "10" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_badge_green)
                    }
                    "11" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engage_crash_red)
                    }
                    "13" -> {
                        BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.engagement_clap)
                    }
                    else -> {
                        null
                    }
                }

        val notificationBuilder = generalNotificationBuilder(
                FIREBASE_MSG_CHANNEL_ID,
                title, content, notificationPendingIntent
        )
        notificationBuilder.setLargeIcon(icon)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle()
                .bigText(content))
        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Maps id to a slot: "1" to "4" share 999, "13" uses 778 and the rest 777, so two trend
        // pushes replace each other while a trend push and a trip push can show together.
        mNotifyManager.notify(when (id) {
            "1", "2", "3", "4" -> {
                FCM_TREND_NOTIFICATION
            }
            "13" -> {
                FCM_FIRST_TRIP_NOTIFICATION
            }

            else -> {
                FCM_TRIP_NOTIFICATION
            }
        }, notification)
        logger.info("Done Engage Notification")
    }

    /**
     * Removes the short-lived status and alert notifications: token expiry, power save, GPS, TAG,
     * both crash alerts, trip in progress and so the audio cue sharing its id, missing permission
     * and reward. It leaves the login reminder, end-shift, circle message and engagement
     * notifications.
     */
    fun cancelTemporaryNotification() {
        logger.info("Start Canceling all Notification")
        // remove all temporary notification
        hideTokenExpireNotification()
        hidePowerDisableNotification()
        hideGpsDisableNotification()
        hideTagNotification()
        hideNotificationForCrashDetected()
        hideNotificationForPotentialCrash()
        hideTripInProgressNotification()
        hideMissingLocationPermissionNotification()
        hideRewardNotification()
    }

    /**
     * Empties SessionManager's message queue first, then cancels everything
     * cancelTemporaryNotification does plus the three engagement slots, the audio cue, circle
     * messages and the end-shift reminder; the login reminder is not included. Each cancel catches
     * its own exceptions, so one failure does not stop the rest.
     */
    fun clearAllNotification() {
        logger.info("Start Clearing all Notification")
        SessionManager.getInstance().cleanTheMessageQueue()
        cancelNotification(FCM_TRIP_NOTIFICATION)
        cancelNotification(FCM_TREND_NOTIFICATION)
        cancelNotification(FCM_FIRST_TRIP_NOTIFICATION)
        hideAudioCueNotificationForCurrentTrip()

        hideMessageNotification()
        hideEndShiftNotification()
        hideTokenExpireNotification()
        hidePowerDisableNotification()
        hideGpsDisableNotification()
        hideTagNotification()
        hideNotificationForCrashDetected()
        hideNotificationForPotentialCrash()
        hideTripInProgressNotification()
        hideMissingLocationPermissionNotification()
        hideRewardNotification()
    }

    /**
     * Private, so the reward notification is removed only through the two bulk methods.
     */
    private fun hideRewardNotification() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(REWARD_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            // no op
        }
    }

    /**
     * Generic cancel by id, used for the engagement slots, logging any failure.
     */
    private fun cancelNotification(notificationId : Int){
        try {
            val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(notificationId)
        } catch (e: java.lang.Exception) {
            logger.error("Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Posts a notification whose tap broadcasts the CURRENT_TRIP_AUDIO_CUE action to
     * TripAudioCueUpdateReceiver instead of opening a screen. It reuses the trip channel and id
     * 333, so it replaces any trip-in-progress notification; unlike that one it is neither ongoing
     * nor no-clear, and a tap dismisses it.
     */
    fun createAudioCueNotificationForCurrentTrip() {
        val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(EdMentorApp.instance!!, TripAudioCueUpdateReceiver::class.java)
        intent.`package` = EdMentorApp.context!!.packageName
        intent.action = "mentor.intent.CURRENT_TRIP_AUDIO_CUE"
        // getBroadcast rather than getActivity, so the tap is handled in the background by the
        // receiver; the explicit receiver class and package keep delivery within this app.
        val actionPendingIntent = PendingIntent.getBroadcast(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                TRIP_CHANNEL_ID,
                "Current trip audio cue", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        val notificationBuilder = generalNotificationBuilder(
            TRIP_CHANNEL_ID, MentorValues.getString(R.string.mentor),
            MentorValues.getString(R.string.snooze_audio_notification), actionPendingIntent
        )
        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(TRIP_IN_PROGRESS_NOTIFICATION_ID, notification)
    }

    /**
     * Cancels id 333, which equally removes a trip-in-progress notification.
     */
    fun hideAudioCueNotificationForCurrentTrip() {
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(TRIP_IN_PROGRESS_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Shows the caller's message with the app name as title on the high-importance TAG channel,
     * opening MainScreenActivity on tap; id 324 means a new message replaces the last one. Flags
     * are replaced by ongoing-event plus auto-cancel, as in createDynamicNotification.
     */
    fun showTagNotification(message : String){
        logger.info("Starting show Tag Notification, message:$message")
        val intent = Intent(EdMentorApp.instance!!, MainScreenActivity::class.java)
        intent.`package` = EdMentorApp.context!!.packageName
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notificationPendingIntent = PendingIntent.getActivity(
            EdMentorApp.context,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val mNotifyManager = EdMentorApp.context!!
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                    TAG_CHANNEL_ID,
                    "TAG Messages", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        val notificationBuilder = generalNotificationBuilder(
                TAG_CHANNEL_ID, MentorValues.getString(R.string.mentor),
                message, notificationPendingIntent
        )
        val notification = notificationBuilder.build()
        notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(TAG_NOTIFICATION_ID, notification)
        logger.info("Done with TAG Notification")
    }

    /**
     * Cancels id 324, swallowing any failure without logging.
     */
    fun hideTagNotification(){
        try {
            val mNotifyManager = EdMentorApp.context!!
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(TAG_NOTIFICATION_ID)
        } catch (e: java.lang.Exception) {
            // no op
        }
    }

    /**
     * Alerts that a possible collision is being processed, with the potential_impact large icon
     * and expandable text; the tap opens MainScreenActivity on the DASHBOARD fragment in a fresh
     * task. It uses its own channel and id 326, separate from the crash-detected alert.
     */
    fun showPushNotificationForPotentialCrash(){
        logger.info("Start Push Notification For Potential Crash")
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                BOSCH_POTENTIAL_CRASH,
                "Potential Crash", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        val textTitle = MentorValues.getString(R.string.potential_collision_detected)
        val textContent = MentorValues.getString(R.string.we_detected_processing_potential_impact)
        val intent = Intent(EdMentorApp.instance!!, MainScreenActivity::class.java)
        intent.`package` = EdMentorApp.context!!.packageName
        intent.putExtra(MainScreenActivity.LAUNCH_FRAGMENT,
                MainScreenActivity.MainFragmentType.DASHBOARD)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val notificationPendingIntent = PendingIntent.getActivity(
            EdMentorApp.instance!!,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // BitmapFactory returns null when the drawable cannot be decoded as a bitmap, in which
        // case no large icon is shown.
        val icon: Bitmap? = BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.potential_impact)
        val notificationBuilder = generalNotificationBuilder(
            BOSCH_POTENTIAL_CRASH,
            textTitle, textContent, notificationPendingIntent
        )
        notificationBuilder.setLargeIcon(icon)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle()
            .bigText(textContent))
        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(BOSCH_POTENTIAL_CRASH_ID, notification)
        logger.info("Done Push Notification For Potential Crash")
    }

    /**
     * Counterpart of showPushNotificationForPotentialCrash, cancelling id 326; both bulk methods
     * call it.
     */
    fun hideNotificationForPotentialCrash() {
        try {
            val mNotifyManager = EdMentorApp.context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(BOSCH_POTENTIAL_CRASH_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Exception: ${e.localizedMessage}")
        }
    }

    /**
     * Same layout and body text as the potential-crash alert, but with the collision_detected
     * title and icon, id 327 on its own channel, and an explicit sound.
     */
    fun showPushNotificationForCrashDetected(){
        logger.info("Start Push Notification For Crash Detected")
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL)
        val mNotifyManager = EdMentorApp.context!!
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                BOSCH_CRASH_DETECTED,
                "Crash Detected", importance
            )
            mNotifyManager.createNotificationChannel(notificationChannel)
        }
        val textTitle = MentorValues.getString(R.string.collision_detected)
        val textContent = MentorValues.getString(R.string.we_detected_processing_potential_impact)
        val intent = Intent(EdMentorApp.instance!!, MainScreenActivity::class.java)
        intent.`package` = EdMentorApp.context!!.packageName
        intent.putExtra(MainScreenActivity.LAUNCH_FRAGMENT,
            MainScreenActivity.MainFragmentType.DASHBOARD)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val notificationPendingIntent = PendingIntent.getActivity(
            EdMentorApp.instance!!,
            System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val icon: Bitmap? = BitmapFactory.decodeResource(EdMentorApp.context!!.resources, R.drawable.collision_detected)
        val notificationBuilder = generalNotificationBuilder(
            BOSCH_CRASH_DETECTED,
            textTitle, textContent, notificationPendingIntent
        )
        notificationBuilder.setLargeIcon(icon)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle()
            .bigText(textContent))
        // The builder sound applies only below Android O; on O and later the crash-detected
        // channel's sound is used instead.
        notificationBuilder.setSound(soundUri)
        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(BOSCH_CRASH_DETECTED_ID, notification)
        logger.info("Done Push Notification For Crash Detected")
    }

    /**
     * Counterpart of showPushNotificationForCrashDetected, cancelling id 327 and logging failures;
     * both bulk methods call it.
     */
    fun hideNotificationForCrashDetected() {
        try {
            val mNotifyManager = EdMentorApp.context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotifyManager.cancel(BOSCH_CRASH_DETECTED_ID)
        } catch (e: java.lang.Exception) {
            logger.error("Exception: ${e.localizedMessage}")
        }
    }
}
