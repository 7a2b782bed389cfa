/*
 * Shows the emergency help screen for an SOS, a detected collision or a potential collision,
 * chosen by the "help_page_initializer" extra. For SOS and collision it runs a countdown of
 * short-lived threads, one per second. Each tick calls playAlarm, updates the bar and starts the
 * next tick, and reaching zero sends help as if the user had asked. A potential collision shows no
 * countdown and instead closes itself after 75 seconds unless the screen is destroyed first. The
 * shared isMakeCallByTimerCancel flag stops the countdown: onCreate clears it, and either button
 * or the start of a help call sets it.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger

class UserNeedHelpActivity : EdBaseActivity() {

    val log: Logger = Logger.getLogger(UserNeedHelpActivity::class.java.simpleName)

    /**
     * Only "sos", "collision-detected" and "potential_collision" select a branch in onCreate. Any
     * other value, including null, leaves the defaults below in place, so onResume still starts a
     * countdown that ends in triggerSOS.
     */
    private var reasonToStartPage: String? = null
    /**
     * Points at the newest countdown thread, because each tick replaces it with the thread it
     * starts. The isAlive check in onResume therefore reflects whether the chain is still running.
     */
    private var sosTimer: Thread? = null
    private var dismissTimer: Thread? = null
    /**
     * Seconds left on the countdown, starting at 10. onDestroy resets it, and onResume restarts
     * the chain from whatever value it holds.
     */
    private var progressValue = 10
    /**
     * False only for a potential collision, which uses the dismiss timer instead of the countdown.
     */
    private var shouldStartTimer: Boolean = true
    /**
     * Picks between triggerSOS and the collision path when handleUserNeedHelpCall sends help.
     */
    private var isSosShouldCall: Boolean = true

    private lateinit var pageIcon: ImageView
    private lateinit var pageTitle: TextView
    private lateinit var pageMessage: TextView

    private lateinit var progressBar: ProgressBar
    private lateinit var progressBarValue: TextView
    private lateinit var progressBarContainer: ConstraintLayout
    private lateinit var potentialCrashMainIcon: ImageView
    private lateinit var sendHelpButton: Button
    private lateinit var iAmOkayButton: Button


    // Alert Dialog
    private var noNetworkAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_need_help_layout)
        reasonToStartPage = intent.getStringExtra("help_page_initializer")

        MiridexManager.shouldHandleTimerForCrashFromPushNotification = false

        pageIcon = findViewById(R.id.help_page_icon)
        pageTitle = findViewById(R.id.user_needs_help_page_title)
        pageMessage = findViewById(R.id.user_need_help_message)

        sendHelpButton = findViewById(R.id.send_help_button)
        iAmOkayButton = findViewById(R.id.i_am_okay_button)

        progressBar = findViewById(R.id.help_progress_bar)
        progressBarValue = findViewById(R.id.text_view_progress)
        progressBarContainer = findViewById(R.id.help_progress_bar_constrain)
        potentialCrashMainIcon = findViewById(R.id.help_potential_collision_container)

        // Cleared for each new screen because the flag lives in the companion object, and an
        // earlier screen may have left it true.
        isMakeCallByTimerCancel = false

        // Removing the mask UI from the screen
        notifyRemoveMask()

        when (reasonToStartPage) {
            "sos" -> {
                EventTracker.trackFirebaseEvent("Ers_Start_User_Need_Help_View_For_Sos")
                isSosShouldCall = true
                progressBarContainer.visibility = View.VISIBLE
                shouldStartTimer = true
                // Only fills the bar and text with 10; the ticking itself begins in onResume.
                setBarValue(progressValue)
                pageTitle.setText(R.string.sos_initiated)
                pageMessage.setText(R.string.emergency_help_needed_message)
                pageIcon.setImageResource(R.drawable.ic_danger_icon)
            }

            "collision-detected" -> {
                EventTracker.trackFirebaseEvent("Ers_Start_User_Need_Help_View_For_COLLISION_DETECTED")
                isSosShouldCall = false
                shouldStartTimer = true
                potentialCrashMainIcon.visibility = View.GONE
                progressBarContainer.visibility = View.VISIBLE
                setBarValue(progressValue)
                pageTitle.setText(R.string.collision_detected)
                pageMessage.setText(R.string.emergency_help_needed_message)
                pageIcon.setImageResource(R.drawable.ic_collision)
                MiridexManager.crashDetectedInitialized = false
                MentorNotification.hideNotificationForCrashDetected()
            }

            "potential_collision" -> {
                EventTracker.trackFirebaseEvent("Ers_Start_User_Need_Help_View_For_POTENTIAL_COLLISION")
                isSosShouldCall = false
                shouldStartTimer = false
                potentialCrashMainIcon.visibility = View.VISIBLE
                progressBarContainer.visibility = View.GONE
                pageTitle.setText(R.string.potential_collision_detected)
                pageMessage.setText(R.string.we_detected_processing_potential_impact)
                pageIcon.setImageResource(R.drawable.ic_potential_crash)
                MiridexManager.potentialCrashInitialized = false
                MiridexManager.shouldHandleTimerForPotentialCrashFromPushNotification = false
                MentorNotification.hideNotificationForPotentialCrash()
                // Closes the screen after 75 seconds if the user presses neither button.
                setTimerForDismiss()
            }
        }

        iAmOkayButton.setOnClickListener {
            // Set before any check, so a running countdown stops at its next tick whichever branch
            // below runs.
            isMakeCallByTimerCancel = true
            log.info("The user clicks I am Okay!")
            EventTracker.trackFirebaseEvent("Ers_User_Need_Help_View_I_AM_OKAY_Button")
            // For SOS nothing is sent and the screen just closes. Other reasons need the cancel
            // call, so without network the screen stays open behind an alert.
            if (reasonToStartPage != "sos") {
                if (NetworkUtil.isNetworkAvailable()) {
                    log.info("Cancel the timer !!")
                    MiridexManager().callForCancelHelp()
                } else {
                    log.info("Failed to Cancel the timer !!")
                    showNoNetworkAlert()
                    return@setOnClickListener
                }
            }
            MiridexManager.sosInitialized = false
            SessionManager.showingCrashDetectionUi = false
            finish()
        }

        sendHelpButton.setOnClickListener {
            log.info("The user clicks Send help!")
            EventTracker.trackFirebaseEvent("Ers_User_Need_Help_View_Send_Help_Button")
            if (NetworkUtil.isNetworkAvailable()) {
                log.info("Try to cancel the timer !!")
                // True marks a user choice: for collisions it sends the confirm call, whereas a
                // timeout only closes the page.
                handleUserNeedHelpCall(true)
            } else {
                showNoNetworkAlert()
            }
        }
    }

    private fun notifyRemoveMask() {
        // The !! throws if the application context has not been set.
        LocalBroadcastManager.getInstance(EdMentorApp.context!!)
                .sendBroadcast(Intent("ers_crash_detected_remove_mask"))
    }

    private fun showNoNetworkAlert() {
        try {
            // setCancelable(false) leaves the empty OK handler as the only way to close the
            // dialog. Any exception from building or showing it is logged rather than thrown.
            noNetworkAlertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.no_internet_connection)
                    .setMessage(R.string.please_connected_to_wifi_or_cellular)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> }.show()
        } catch (e: Exception) {
            log.error("Error: ${e.localizedMessage}")
        }
    }

    private fun internalErrorAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.internal_error)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> }.show()
        } catch (e: Exception) {
            log.error("Error: ${e.localizedMessage}")
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips starting a second chain while the current tick thread is alive. Once the flag is
        // set, a newly started chain returns on its first check.
        if (shouldStartTimer && sosTimer?.isAlive != true) {
            setProgressValue(progressValue)
        }
        SessionManager.showingCrashDetectionUi = true
        log.info("Mask activity should be removed ${SessionManager.showingCrashDetectionUi}")
    }

    override fun onDestroy() {
        super.onDestroy()
        progressValue = 10
        // Wakes the dismiss thread from its sleep; it then returns without calling finish.
        dismissTimer?.interrupt()
        dismissTimer = null
        try {
            if (noNetworkAlertDialog != null) {
                if (noNetworkAlertDialog!!.isShowing) {
                    noNetworkAlertDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
            // Not handling this exception
        } finally {
            noNetworkAlertDialog = null
        }
    }

    private fun setBarValue(value: Int) {
        progressValue = value
        runOnUiThread {
            // Scales seconds to bar progress by ten, so 7 seconds left shows 70 on the bar and "7"
            // as text. Posted to the UI thread because the ticks call this from worker threads.
            progressBar.progress = progressValue * 10
            progressBarValue.text = progressValue.toString()
        }
    }

    private fun setProgressValue(progress: Int) {
        try {
            setBarValue(progress)
            // Each tick sleeps one second, then calls this method with one less. A chain starting
            // at 10 shows 10 down to 0, calls playAlarm 11 times and sends help about 11 seconds
            // after it starts.
            sosTimer = Thread {
                if (isMakeCallByTimerCancel) {
                    return@Thread
                }
                try {
                    if (!isMakeCallByTimerCancel) {
                        playAlarm()
                    }
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    log.error("Error: ${e.localizedMessage}")
                    Thread.currentThread().interrupt()
                }
                if (progress > 0) {
                    setProgressValue(progress - 1)
                } else {
                    log.warn("S.O.S is trigger by timer is up!?")
                    // progress == 0 is always true at this point, because progress never goes below
                    // 0 in this chain. The flag is checked again because this tick may have slept.
                    if (progress == 0 && !isMakeCallByTimerCancel) {
                        log.warn("S.O.S is triggering by timer!?")
                        setBarValue(0)
                        // Runs on the tick thread, so handleUserNeedHelpCall makes its network
                        // call here and posts any alert to the UI thread.
                        handleTimeUp()
                        Thread.currentThread().interrupt()
                    }
                }
            }
            sosTimer?.start()
        } catch (e: Exception) {
            log.error("Error: ${e.localizedMessage}")
        }
    }

    private fun setTimerForDismiss() {
        try {
            dismissTimer = Thread {
                try {
                    // 75000 ms is 75 seconds of waiting for the user.
                    Thread.sleep(75000)
                } catch (e: InterruptedException) {
                    log.error("Error: ${e.localizedMessage}")
                    Thread.currentThread().interrupt()
                    return@Thread
                }
                log.info("No action from the user dismissing the UI!?")
                handleTimeUpDismissUi()
                Thread.currentThread().interrupt()
            }
            dismissTimer?.start()
        } catch (e: Exception) {
            log.error("Error: ${e.localizedMessage}")
        }
    }


    private fun handleTimeUpDismissUi() {
        EventTracker.trackFirebaseEvent("Ers_User_Need_Help_View_User_Need_Help_By_Timer")
        // Runs on the dismiss thread itself, so the interrupt only marks that thread. Clearing the
        // reference leaves onDestroy nothing to interrupt.
        dismissTimer?.interrupt()
        dismissTimer = null

        SessionManager.showingCrashDetectionUi = false
        finish()
    }

    override fun onPause() {
        super.onPause()
        SessionManager.showingCrashDetectionUi = false
        log.warn("onPause showingCrashDetectionUi: ${SessionManager.showingCrashDetectionUi}")
    }

    private fun handleTimeUp() {
        try {
            // sosTimer is normally the thread running this method, so the interrupt only sets its
            // flag.
            sosTimer?.interrupt()
            sosTimer = null
            EventTracker.trackFirebaseEvent("Ers_User_Need_Help_View_Dismiss_View_By_Timer")
            handleUserNeedHelpCall(false)
        } catch (e: Exception) {
            log.error("Failed in timer", e)
        }
    }

    private fun handleUserNeedHelpCall(isUserClickOnHelpButton: Boolean) {
        // Stops every later tick, and any chain onResume starts, from reaching this method again.
        isMakeCallByTimerCancel = true
        if (NetworkUtil.isNetworkAvailable()) {
            if (isSosShouldCall) {
                // triggerSOS reports success as a boolean. On false the screen stays open with an
                // error alert, posted to the UI thread since this may run on a tick thread.
                if (MiridexManager().triggerSOS()) {
                    SessionManager.showingCrashDetectionUi = false
                    finish()
                } else {

                    // Handle problem
                    runOnUiThread {
                        internalErrorAlert()
                    }
                }
            } else {
                if (isUserClickOnHelpButton) {
                    log.warn("Confirming the user need helps!!")
                    MiridexManager().confirmingUserNeedHelp()
                } else {
                    log.warn("Timer is up and request help page is going to remove!!")
                }
                // Set on both collision paths, whether the user confirmed or the timer ran out.
                MiridexManager.sosInitialized = true
                SessionManager.showingCrashDetectionUi = false
                finish()
            }
        } else {
            // The screen stays open, and with the flag set above the countdown no longer runs.
            runOnUiThread {
                showNoNetworkAlert()
            }
        }
    }

    companion object {
        /**
         * Shared by every instance and checked by each countdown tick; true means stop counting.
         */
        var isMakeCallByTimerCancel: Boolean = false
    }
}
