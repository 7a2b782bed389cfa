/*
 * Shows a full-screen mask over the app while a trip is tracked, and lets the user end the trip
 * when nearly stopped or reach the SOS flow. onCreate and onResume first check shouldExitMask and
 * removeMaskIfThereCrash, and they finish when either one holds. Otherwise a tap on the mask or a
 * resume opens the dialog built by showUserAlertDialog. When SOS is entitled and the Miridex
 * manager is ready, onResume skips the dialog and hands off to ErsMaskUserDrivingActivity through
 * startErsMask, unless the start_from_sos_mask extra was set. The single alertDialog field is
 * shared by the show and dismiss paths, so only one dialog is kept open.
 */
package com.zenlara.mentor.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.datacollector.MentorDataCollectorListener
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.callback.BackgroundTaskListenerWithStatus
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.jallatec.DataCollector.DataCollector
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil

import org.apache.log4j.Logger

class MaskActivity : AppCompatActivity() {
    /**
     * Set from the keep extra. When it is false, the activity finishes at once in onCreate and in
     * onNewIntent.
     */
    private var keep = false
    /**
     * Holds the dialog currently shown. Each showUserAlertDialog call replaces it, and
     * dismissDialog clears it.
     */
    private var alertDialog: AlertDialog? = null
    val log: Logger = Logger.getLogger(MaskActivity::class.java.simpleName)
    private lateinit var mainMask: View
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * If current user press on the sos button, then if this flag is true we will not show
     * the sos ui button again, instead we directly show the ers mask ui
     */
    private var startFromSosMask = false
    /**
     * Only logs when the crash action arrives. It is registered in onResume and unregistered in
     * onPause, each time only when localBroadcastManager is non-null.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.toString() == "ers_crash_detected_remove_mask") {
                log.info("There is a crash remove the mask!!")
            }
        }
    }

    private fun intentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ers_crash_detected_remove_mask")
        return intentFilter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked only below API 26. On newer versions the requested orientation is
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_mask)
        mainMask = findViewById(R.id.main_mask)
        val extras = intent.extras
        if (extras != null) {
            keep = extras.getBoolean("keep", false)
            startFromSosMask = extras.getBoolean("start_from_sos_mask", false)
        }
        // Leaves before the tap listener is wired when no trip is tracked or a crash overrides the
        // mask.
        if (shouldExitMask() || removeMaskIfThereCrash()) {
            finish()
            return
        }
        // With keep true the mask stays. A tap finishes it if the crash or SOS UI is showing, and
        // otherwise opens the end-trip dialog.
        if (keep) {
            mainMask.setOnClickListener {
                if (SessionManager.showingCrashDetectionUi || SessionManager.showingSosScreen) {
                    log.info("Crash UI is showing, mask should be remove!")
                    finish()
                } else {
                    showUserAlertDialog()
                }
            }
        } else {
            finish()
        }
    }

    private fun showUserAlertDialog() {
        try {
            val builder =
                AlertDialog.Builder(this)

            // Check the current speed, If user speed is more then threshold, show a message and not stopping the trip.
            val dataCollectorListener = MentorDataCollectorListener.listenerInstance
            // A missing listener is treated like moving. Only a known speed below 2.2362 offers to
            // end the trip. For example, speed 1.0 gives the end-trip dialog, while speed 3.0 or
            // no listener gives the cannot-interact message.
            if (dataCollectorListener != null && dataCollectorListener.getCurrentSpeed() < 2.2362f) {
                builder.setMessage(MentorValues.getString(R.string.end_trip_notification_message))
                builder.setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ ->
                    EventTracker.trackFirebaseEvent("Manual_End_Trip")
                    log.info("Manually stop tracking, from mask!")
                    SessionManager.getInstance()
                        .stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
                    finish()
                }
                // If user clicks on cancel, the trip is not ended, only the interaction is tracked
                builder.setNegativeButton(R.string.cancel) { _, _ ->
                    EventTracker.trackFirebaseEvent("User_Interact_With_Mask_During_Trip")
                }
            } else {
                // In this branch OK only tracks the interaction. It finishes the mask only if the
                // crash detection UI is showing by then.
                builder.setMessage(MentorValues.getString(R.string.cannot_interact_while_driving))
                builder.setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ ->
                    EventTracker.trackFirebaseEvent("User_Interact_With_Mask_During_Trip")
                    if (SessionManager.showingCrashDetectionUi) {
                        log.info("End mask because of a crash!")
                        finish()
                    }
                }
            }

            // Make sure we are only showing the sos button, if sos is enabled in entitlements and the Miridex manager is ready
            if (EntitlementManager.getInstance().isSosEnabled && MiridexManager().isMiridexManagerEnabledAndReady) {
                builder.setNeutralButton(
                    R.string.s_o_s
                ) { _, _ -> showSosUiWhenDriving(true) }
            }
            // Dismissing first keeps a single dialog on screen when repeated taps or resumes call
            // this method again.
            dismissDialog()
            alertDialog = builder.create()
            if (alertDialog != null) alertDialog?.show()
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only logged, and the mask stays
            // without a dialog.
            log.error("Failed to show the mask alert dialog " + e.localizedMessage)
        }
    }

    private fun showSosUiWhenDriving(userClickOnSosButton: Boolean) {
        // A button click checks Miridex readiness and the current country on a thread pool before
        // opening the SOS mask. The automatic path from onResume opens it directly.
        if (userClickOnSosButton) {
            if (MiridexManager().isMiridexManagerEnabledAndReady) {
                // A false status shows the out-of-coverage dialog, and the mask stays open.
                NetworkTask.GettingCurrentCountryTask(object : BackgroundTaskListenerWithStatus {
                    override fun onTaskComplete(status: Boolean) {
                        if (status) {
                            startErsMask()
                        } else {
                            // Showing out of coverage
                            DialogUtil.showErsOutOfCoverage(this@MaskActivity)
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                log.warn("Ignored the sos clicks because the Miridex manager is not ready!")
            }
        } else {
            startErsMask()
        }
    }

    private fun startErsMask() {
        EventTracker.trackFirebaseEvent("SoS_Button_From_Mask")
        log.info("User clicks on SOS button from Mask")
        val intent = Intent(this@MaskActivity, ErsMaskUserDrivingActivity::class.java)
        startActivity(intent)
        // Finishing after starting the SOS activity takes the mask off the back stack.
        finish()
    }


    override fun onResume() {
        super.onResume()
        // Leave the mask when no trip is tracked, after a crash or while the SOS screen is showing
        if (shouldExitMask() || removeMaskIfThereCrash() || SessionManager.showingSosScreen) {
            // The checks run again for this log message, so removeMaskIfThereCrash can run and log
            // a second time.
            log.info("Ending mask because: should Exit Mask:" + shouldExitMask() + " or Crash:" + removeMaskIfThereCrash() + " , or SOS:" + SessionManager.showingSosScreen)
            finish()
            return
        }

        // When SOS is available, go straight to the SOS mask unless we just came from it
        if (EntitlementManager.getInstance().isSosEnabled && MiridexManager().isMiridexManagerEnabledAndReady && !startFromSosMask) {
            // Passing false skips the country check, so startErsMask runs and this mask finishes.
            showSosUiWhenDriving(false)
        } else {
            // Reached when SOS is unavailable, or on the first resume after arriving from the SOS
            // mask. startFromSosMask is then cleared, so the next resume goes back to the SOS mask
            // if SOS is available.
            showUserAlertDialog()
        }
        // Checking in above it's already show the SOS ui, we no longer need to keep showing the sos button.
        startFromSosMask = false
        if (localBroadcastManager != null) localBroadcastManager!!.registerReceiver(
            broadcastReceiver,
            intentFilter()
        )
    }

    private fun shouldExitMask(): Boolean {
        return try {
            // True when no DataCollector exists or it is not tracking. An exception during the
            // check yields false, so the mask stays.
            DataCollector.getInstance() == null || DataCollector.getInstance() != null && !DataCollector.getInstance().isTracking
        } catch (e: Exception) {
            false
        }
    }

    /**
     * If  SessionManager.getInstance().ignoreMaskBecauseOfCrash() return true, then we will remove the current ui
     */
    private fun removeMaskIfThereCrash(): Boolean {
        try {
            // Besides returning true, it finishes the activity itself. Exceptions are logged and
            // treated as no crash.
            if (SessionManager.getInstance().ignoreMaskBecauseOfCrash()) {
                log.warn("There is an crash detection, and finishing the Mask activity!!")
                finish()
                return true
            }
        } catch (e: Exception) {
            log.error("Failed to check the miridex manager!!," + e.localizedMessage)
        }
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the extras of the new intent
        val extras = intent.extras
        if (extras != null) {
            // A new intent without extras keeps the previous keep value. startFromSosMask is not
            // read here.
            keep = extras.getBoolean("keep", false)
        }
        if (!keep) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the mask remains
        // while tracking.
        moveTaskToBack(true)
    }

    override fun onPause() {
        super.onPause()
        if (localBroadcastManager != null) localBroadcastManager!!.unregisterReceiver(
            broadcastReceiver
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes any open dialog so it does not outlive the activity window.
        dismissDialog()
    }

    private fun dismissDialog() {
        try {
            // A dialog that exists but is not showing keeps its reference until the next create
            // overwrites it. On any exception the reference is dropped.
            if (alertDialog != null && alertDialog!!.isShowing) {
                alertDialog?.dismiss()
                alertDialog = null
            }
        } catch (e: Exception) {
            //Silently Ignore exception.
            alertDialog = null
        }
    }
}
