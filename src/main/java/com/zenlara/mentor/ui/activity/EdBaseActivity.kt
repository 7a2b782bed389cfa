/*
 * Base activity that ties each screen to session, network and trip state. While resumed, it
 * listens for a local "relogin_event" broadcast and for connectivity changes; a relogin stops data
 * collection through SessionManager and restarts the task at a launch or login screen. onResume
 * registers both receivers, marks this instance as the app's current activity, checks whether a
 * logout is due, and may show the trip-type dialog, the end-shift dialog or the mask screen.
 * onPause undoes the registrations and the current-activity reference. Trip start and stop
 * callbacks, which are registered in onCreate and removed in onDestroy, open or hide the mask
 * activity.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.TripTypeSelectManager
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.datacollector.MentorDataCollectorListener
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.receiver.NetworkStateChangeReceiver
import com.zenlara.mentor.receiver.receiverListener.NetworkDisconnectedListener
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.TripRefreshedListener
import com.zenlara.mentor.ui.TripStatusListener
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.MentorValues
import com.jallatec.DataCollector.DataCollector

import org.apache.log4j.Logger

/**
 * This class handle common functionality of the Activity
 * For example:- When the token is expired.
 */
abstract class EdBaseActivity  : AppCompatActivity(), TripStatusListener, TripRefreshedListener {

    /**
     * On API 28 and up, the font scale is pinned to 1.0 so the system font-size setting does not
     * resize layouts; applyOverrideConfiguration has to run before the activity's resources are
     * first read, which is why it happens here. Any exception is swallowed and the unmodified
     * configuration stays in effect.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)

        // Android 9 (API level 28) and above
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                val baseResources = newBase?.resources
                val baseConfiguration = baseResources?.configuration
                val override = Configuration(baseConfiguration)
                override.fontScale = 1.0f // Default font scaling level
                applyOverrideConfiguration(override)
            }
        } catch (ignore: Exception) { }
    }

    private var endTripAlertDialog: AlertDialog? = null
    private val baseLogger = Logger.getLogger(EdBaseActivity::class.java.simpleName)

    /**
     * Only the "relogin_event" action does anything; other actions are just logged. It receives
     * in-process broadcasts only, and only between onResume and onPause.
     */
    private val baseActivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            baseLogger.info("Received the intent:" + intent)

            val action = intent.action
            if (action != null) when (action) {
                "relogin_event" -> {
                    SessionManager.getInstance().stopDataCollectorWhenTokenHasBeenExpiredAndAppIsInForeground()
                    handleReLoggingEvent()
                }
            }
        }
    }

    /**
     * A disconnect shows a toast, and a reconnect goes through the overridable
     * handleNetworkConnectedState so subclasses can add their own reaction.
     */
    private val networkStateReceiver = NetworkStateChangeReceiver(object : NetworkDisconnectedListener {
        override fun onNetworkDisconnected() {
            showToast(MentorValues.getString(R.string.you_dont_have_network))
        }

        override fun onNetworkConnected() {
            handleNetworkConnectedState()
        }
    })

    /**
     * The auth-failure toast is skipped when SessionManager's midnightForceOut flag is set.
     * LaunchActivity is chosen when EnvironmentManager.isDefender() is true, otherwise
     * LoginActivity.
     */
    private fun handleReLoggingEvent() {
        //if this is a forced logout then we can log it quietly.
        if (!SessionManager.getInstance().midnightForceOut) {
            Toast.makeText(this, Constants.FAILED_AUTH, Toast.LENGTH_SHORT).show()
        }
        val intent: Intent = if (EnvironmentManager.isDefender()) {
            Intent(this, LaunchActivity::class.java)
        } else {
            Intent(this, LoginActivity::class.java)
        }
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
        // screens from the expired session; finish() also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }


    /**
     * The base version resubmits stored trips only when the network is available and at least one
     * trip is counted as in progress, for example 2 trips pending after reconnecting.
     */
    open fun handleNetworkConnectedState() {
        if (NetworkUtil.isNetworkAvailable() && SessionManager.getInstance().getNumberOfTripsInProgress() > 0) {
            SessionManager.getInstance().processOldTrips()
        }
    }

    protected fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    open fun showToast(text: String, length: Int) {
        Toast.makeText(this, text, length).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same registration is done in both onCreate overloads, so it happens whichever one
        // the system calls; onDestroy removes it.
        MentorDataCollectorListener.registerTripStatusListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        MentorDataCollectorListener.registerTripStatusListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MentorDataCollectorListener.unregisterTripStatusListener(this)
    }

    override fun onPause() {
        // The app-wide current-activity reference is released before the receivers are torn down.
        clearReferences()

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch absorbs that case.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(baseActivityReceiver)
            unregisterReceiver(networkStateReceiver)
        } catch (ignored: Exception) { }

        super.onPause()

        try {
            // The end-shift dialog is dismissed when the activity pauses; onResume shows it again
            // if SessionManager still asks for it.
            if (endTripAlertDialog != null) {
                if (endTripAlertDialog!!.isShowing) {
                    endTripAlertDialog?.dismiss()
                    endTripAlertDialog =  null
                }
            }
        } catch (ignore: Exception) {

        }
    }


    override fun onResume() {
        super.onResume()

        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("relogin_event")
            // This is re-registered on every resume, paired with the unregister in onPause.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.baseActivityReceiver, intentFilter)
        } catch (ignore: Exception) { }

        try {
            val networkIntentFilter = IntentFilter()
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(this.networkStateReceiver, networkIntentFilter)
        } catch (ignore: Exception) { }


        // This activity becomes the app's current one; clearReferences clears it only if no other
        // activity has replaced it since.
        EdMentorApp.getInstance()!!.currentActivity = this
        // It may broadcast "relogin_event", which the receiver registered just above is now able
        // to handle.
        checkIfNeedToLogout()

        CachePolicyManager.getInstance().registerTripRefreshedListener(this)

        // The trip-type dialog opens only in the foreground, when a DataCollector exists but is
        // not tracking, and only for trip-based entitlements.
        if (!SessionManager.background) {
            if (DataCollector.getInstance() != null && !DataCollector.getInstance().isTracking) {
                if (EntitlementManager.getInstance().isTripBase) {
                    TripTypeSelectManager.getInstance().startTripDialog(this)
                }
            }
        }

        //always check for the end shift messages.
        if (SessionManager.getInstance().shouldShowEndTripAlert()) {
            showEndShiftNotification()
        }

        // A trip that is already being tracked brings the mask screen up on every resume, as long
        // as the mask is not suppressed, the trip-based and SOS entitlements are on, and
        // MiridexManager reports that it is ready.
        if(!EnvironmentManager.isUserDoesNotNeedToSeeMask
                && EntitlementManager.getInstance().isTripBase
                && EntitlementManager.getInstance().isSosEnabled()
                && MiridexManager().isMiridexManagerEnabledAndReady()
        ) {
            if (DataCollector.getInstance() != null && DataCollector.getInstance().isTracking) {
                baseLogger.info("Start Mask from base Activity!")
                startActivity(Intent(EdMentorApp.context, ErsMaskUserDrivingActivity::class.java))
            }
        }
    }

    /**
     * By default, when a logout is due this sends the relogin request that ends up in
     * handleReLoggingEvent; subclasses may override it.
     */
    open fun checkIfNeedToLogout() {
        if (SessionManager.getInstance().shouldLogout()) {
            SessionManager.getInstance().broadcastReLoginRequest()
        }
    }


    private fun clearReferences() {
        // The reference is cleared only if it still points to this instance, so a reference set by
        // another activity is left untouched.
        if(this == EdMentorApp.getInstance()!!.currentActivity)  EdMentorApp.getInstance()!!.currentActivity = null
    }

    /**
     * Both trip callbacks act only for trip-based entitlements with the mask enabled; the helpers
     * they call check the background and mask flags again.
     */
    override fun onTripStart() {
        if (EntitlementManager.getInstance().isTripBase) {
            if(!EnvironmentManager.isUserDoesNotNeedToSeeMask) {
                launchMaskOnTripStart()
            }
        }
    }
    override fun onTripStop() {
        if (EntitlementManager.getInstance().isTripBase) {
            if(!EnvironmentManager.isUserDoesNotNeedToSeeMask) {
                hideMask()
            }
        }
    }

    override fun onTripRefreshed() {
        SessionManager.background
    }

    private fun launchMaskOnTripStart() {
        if (SessionManager.background) return
        if (EnvironmentManager.isUserDoesNotNeedToSeeMask) return
        // When SessionManager reports a crash, the mask is skipped with a warning; otherwise
        // SessionManager's mask intent is started with "keep" set to true.
        if (SessionManager.getInstance().ignoreMaskBecauseOfCrash()) {
            baseLogger.warn("Ignore Mask because there is a crash!!")
        } else {
            baseLogger.info("On Trip start, starting the Mask!")
            val maskIntent = SessionManager.getInstance().getMaskActivityIntent()
            maskIntent.putExtra("keep", true)
            startActivity(maskIntent)

        }
    }


    private fun hideMask() {
        if (SessionManager.background) return
        if (EnvironmentManager.isUserDoesNotNeedToSeeMask) return
        baseLogger.info("On Trip end, hiding the Mask!")

        // Hiding works by starting MaskActivity again with "keep" set to false.
        val maskIntent = Intent(this, MaskActivity::class.java)
        maskIntent.putExtra("keep", false)
        startActivity(maskIntent)
    }


    fun showEndShiftNotification() {
        try {
            // The counter goes down by one each time the dialog is built, so 3 becomes 2.
            SessionManager.getInstance().numberOfClicksOnEndRouteNotification = SessionManager.getInstance().numberOfClicksOnEndRouteNotification - 1

            // The dialog is kept in a field so onPause can dismiss it; OK also hides the end-shift
            // system notification.
            this.endTripAlertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.logout_reminder)
                .setMessage(R.string.please_end_route_and_logout)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->
                    MentorNotification.hideEndShiftNotification()
                }.show()
        } catch (e: Exception) {
            baseLogger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Use this method to alarm or alert.
     */
    fun playAlarm() {
        try {
            // MediaPlayer.create returns null when it cannot create the player, so the calls that
            // follow would throw and end up in the catch. Each call creates its own player, which
            // the completion listener releases.
            val beepSound = MediaPlayer.create(EdMentorApp.context, R.raw.beep)
            beepSound.setAudioStreamType(AudioManager.STREAM_MUSIC)
            beepSound.setOnCompletionListener { mediaPlayer ->
                mediaPlayer.stop()
                mediaPlayer.release()
            }
            beepSound.start()
        } catch (ex: Exception) {
            baseLogger.error("Failed to run the sound for crash or sos. " + ex.localizedMessage)
        }
    }
}
