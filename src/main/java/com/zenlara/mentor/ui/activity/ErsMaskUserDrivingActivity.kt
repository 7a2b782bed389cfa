package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.datacollector.MentorDataCollectorListener
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.TripStatusListener
import com.zenlara.mentor.ui.callback.BackgroundTaskListenerWithStatus
import com.zenlara.mentor.ui.fragment.BoschCloseOptionCallbacks
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.upload.v4.model.EventRecord
import com.zenlara.telematics.api.upload.v4.model.EventType
import com.jallatec.DataCollector.DataCollector

import org.apache.log4j.Logger

class ErsMaskUserDrivingActivity : AppCompatActivity(), TripStatusListener {

    private lateinit var callResponseContainer: View
    private lateinit var sosContainer: View
    private lateinit var sendHelpButton: Button
    private lateinit var iAmOkayButton: Button
    private lateinit var closeCard: ImageView
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private var ersOutOfCoverageDialog: AlertDialog? = null
    val log: Logger = Logger.getLogger(ErsMaskUserDrivingActivity::class.java.simpleName)

    /**
     * A new filter is built on every read and carries only the crash action; it is used once per
     * onResume registration.
     */
    private val intentFilter: IntentFilter
        get() {
            val intentFilter = IntentFilter()
            intentFilter.addAction("ers_crash_detected_remove_mask")
            return intentFilter
        }

    /**
     * On the crash action it only logs; the screen closing after a crash comes from the
     * SessionManager check in onResume, not from this receiver.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ers_crash_detected_remove_mask") {
                log.info("There is a crash remove the mask!!")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_driver_sos_layout)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        MentorDataCollectorListener.registerTripStatusListener(this)

        callResponseContainer = findViewById(R.id.bosh_call_response_container)
        sosContainer = findViewById(R.id.sos_call_container)
        sendHelpButton = findViewById(R.id.send_help_button)
        iAmOkayButton = findViewById(R.id.i_am_okay_button)
        closeCard = findViewById(R.id.close_bosch_card)

        // Marked true before any button can be pressed; onResume, onTripStop, onDestroy and
        // showMaskIfNeedItAndExit set it false again.
        setUiStateInSessionManager(true)

        EventTracker.trackFirebaseEvent("Ers_Start_Showing_Sos_Full_View_When_Driving")

        iAmOkayButton.setOnClickListener {
            log.info("User clicks on , I am Okay!")
            EventTracker.trackFirebaseEvent("Ers_Mask_View_I_AM_OKAY_Button")

            // Every user interaction on this screen, including back presses, is recorded as a
            // SCREEN_TOUCH event.
            SessionManager.getInstance()
                .addEventBody(EventRecord(EventType.SCREEN_TOUCH))
            showMaskIfNeedItAndExit()
            finish()
        }

        sendHelpButton.setOnClickListener {

            log.info("User clicks on , Send Help Button!")
            EventTracker.trackFirebaseEvent("Ers_Mask_View_Send_Help_Button")

            SessionManager.getInstance()
                .addEventBody(EventRecord(EventType.SCREEN_TOUCH))
            // When offline, no task runs and only the no-network alert appears, so the SOS
            // containers stay as they are.
            if (NetworkUtil.isNetworkAvailable()) {
                // The task runs on the thread pool, and its boolean result picks the path: true
                // triggers SOS, false shows the out-of-coverage dialog.
                NetworkTask.GettingCurrentCountryTask(object : BackgroundTaskListenerWithStatus {
                    override fun onTaskComplete(status: Boolean) {
                        if (status) {
                            handleUserNeedHelpCall()
                        } else {
                            DialogUtil.showErsOutOfCoverage(this@ErsMaskUserDrivingActivity)
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                showNoNetworkAlert()
            }

        }

        closeCard.setOnClickListener {
            log.info("User clicks on , Close card!")
            SessionManager.getInstance()
                .addEventBody(EventRecord(EventType.SCREEN_TOUCH))
            showCancelBoschCardDialog()
        }

    }

    private fun showNoNetworkAlert() {
        try {
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.please_connected_to_wifi_or_cellular)
                .setCancelable(false)

            // The OK handler is empty; clicking a button still dismisses the dialog, and
            // setCancelable(false) makes that the only way to close it.
            builder.setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ ->

            }
            // The reference is kept so onDestroy can dismiss the dialog if it is still showing.
            noNetworkAlertDialog = builder.show()
        } catch (e: Exception) {
            log.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * super is not called, so the back key never closes this screen; it only records a touch.
     */
    override fun onBackPressed() {
        SessionManager.getInstance()
            .addEventBody(EventRecord(EventType.SCREEN_TOUCH))
        log.info("Disable the back press button")
    }

    override fun onResume() {
        super.onResume()

        // Short-circuit order matters: removeUiIfThereIsCrash finishes the activity itself when
        // true and runs only if the trip is still tracking. Example: tracking with the crash flag
        // set gives false, then true, so the screen finishes. The log line calls both helpers
        // again.
        if (shouldExitFromUiBecauseUserFinishedTrip() || removeUiIfThereIsCrash()) {
            log.info("Ending mask because: should Exit Mask:" + shouldExitFromUiBecauseUserFinishedTrip()
                + " or remove Mask If There Crash:" + removeUiIfThereIsCrash())
            setUiStateInSessionManager(false)
            finish()
        } else {
            setUiStateInSessionManager(true)
            // The receiver is registered only when the screen stays; onPause always unregisters.
            localBroadcastManager?.registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    /**
     * Clears the flag and drops the dialog reference so no window outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        MentorDataCollectorListener.unregisterTripStatusListener(this)
        setUiStateInSessionManager(false)
        try {
            if (noNetworkAlertDialog?.isShowing == true) {
                noNetworkAlertDialog?.dismiss()
            }
        } catch (ignored: Exception) {
        } finally {
            noNetworkAlertDialog = null
        }
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Returns true after already clearing the flag and calling finish. Any exception is logged and
     * counts as "no crash", so the screen stays.
     */
    private fun removeUiIfThereIsCrash(): Boolean {
        try {
            if (SessionManager.getInstance().ignoreMaskBecauseOfCrash()) {
                log.warn("There is an crash detection, and finishing the SOS activity!!")
                setUiStateInSessionManager(false)
                finish()
                return true
            }
        } catch (e: Exception) {
            log.error("Failed to check the miridex manager!!," + e.localizedMessage)
        }
        return false
    }

    /**
     * An exception counts as "still in trip", so on error the screen stays rather than closing.
     */
    private fun shouldExitFromUiBecauseUserFinishedTrip(): Boolean {
        return try {
            !userIsInTrip()
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * The singleton may be null; null counts as not tracking.
     */
    private fun userIsInTrip(): Boolean {
        return DataCollector.getInstance() != null && DataCollector.getInstance().isTracking
    }

    /**
     * On success the SOS buttons are hidden and the call-response view is shown. On failure a
     * toast appears and the SOS buttons stay available for another try.
     */
    internal fun handleUserNeedHelpCall() {
        val miridexManager = MiridexManager()
        if (miridexManager.triggerSOS()) {
            log.info("User clicks on need help button!")

            callResponseContainer.visibility = View.VISIBLE
            sosContainer.visibility = View.GONE
        } else {
            log.error("Failed to trigger SOS!")
            Toast.makeText(this, "There is something wrong!!, I couldn't initialize S.O.S", Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * The dialog's two callbacks either restore the SOS buttons for a retry or leave the screen as
     * if the call was received.
     */
    private fun showCancelBoschCardDialog() {
        EventTracker.trackFirebaseEvent("Close_Bosch_Dashboard")
        DialogUtil.showCancelDialogForBosch(this,
            object : BoschCloseOptionCallbacks {
                override fun trySosCallAgain() {
                    callResponseContainer.visibility = View.GONE
                    sosContainer.visibility = View.VISIBLE
                }

                override fun userAlreadyReceivedCall() {
                    showMaskIfNeedItAndExit()
                }
            })
    }

    /**
     * Resets sosInitialized so a later SOS can start again. MaskActivity is relaunched, with
     * extras marking this screen as its source, only when the app is in the foreground, the
     * environment does not skip the mask and the trip is still tracking. The activity finishes in
     * every case.
     */
    private fun showMaskIfNeedItAndExit() {
        MiridexManager.sosInitialized = false
        setUiStateInSessionManager(false)
        if (!SessionManager.background && !EnvironmentManager.isUserDoesNotNeedToSeeMask && !shouldExitFromUiBecauseUserFinishedTrip()) {
            val intent = Intent(this, MaskActivity::class.java)
            intent.putExtra("start_from_sos_mask", true)
            intent.putExtra("keep", true)
            startActivity(intent)
        }
        finish()
    }

    /**
     * A trip-stop callback closes the screen just as the onResume trip check would.
     */
    override fun onTripStop() {
        log.info("Trip finished!")
        setUiStateInSessionManager(false)
        finish()
    }

    override fun onTripStart() {
        // Nothing for so far, but needed for the TripStatusListener
    }

    /**
     * Single place that writes the session-wide SOS-screen flag.
     */
    private fun setUiStateInSessionManager(state: Boolean) {
        SessionManager.setShowingSosScreen(state)
    }
}
