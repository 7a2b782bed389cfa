/*
 * Lets the user view, switch on or off, and edit tomorrow's work-hours schedule held by
 * SessionManager, then save it to the server. Two copies are kept: currentWorkHours is the last
 * loaded or saved setting, and workHoursUpdated is the edited one. The save button and the exit
 * warning both depend on whether these two differ. On start the activity shows any valid cached
 * schedule, then refreshes from the server on an IO coroutine and rebuilds the day list through
 * updateUi. Every coroutine here runs under one Job that onDestroy cancels along with the open
 * dialogs.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.WorkHoursData
import com.zenlara.mentor.network.model.WorkHoursSetting
import com.zenlara.mentor.network.model.body
import com.zenlara.mentor.network.model.clone
import com.zenlara.mentor.network.model.defaultValues
import com.zenlara.mentor.network.model.resetData
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.adapter.WorkHoursAdapter
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

class WorkHoursActivity : EdBaseActivity() {

    private val logger = Logger.getLogger(WorkHoursActivity::class.java.simpleName)

    lateinit var exitButton: ImageView
    lateinit var saveButton: TextView
    lateinit var scheduleSelectionContainer: LinearLayout
    lateinit var activatedWorkHourSwitch: SwitchCompat
    /**
     * Baseline for change detection, replaced on each load by updateUi and on each successful save
     * by saveData.
     */
    var currentWorkHours: WorkHoursSetting? = null
    /**
     * Edited copy, null until updateUi first runs; the switch handler, saveData and
     * showSelectionListIfWeNeeded dereference it with !!.
     */
    var workHoursUpdated: WorkHoursSetting? = null
    lateinit var listOfDays: RecyclerView
    lateinit var adapter: WorkHoursAdapter
    /**
     * Rebuilt by every saveData and updateData call and set back to null by dismissProgressBar.
     */
    var progressBar: AlertDialog? = null
    /**
     * Holds only the most recently shown dialog, so onDestroy can dismiss just that one; earlier
     * dialogs stored here are overwritten.
     */
    private var alertDialog:AlertDialog? = null
    lateinit var debugButton: Button
    /**
     * Starts true; updateUi re-arms it only when the loaded schedule has work hours disabled, and
     * showSetTimeZoneMessage clears it, so the time-zone prompt appears at most once per load.
     */
    private var shouldShowSetTimeZoneAlert = true
    /**
     * Parent of every coroutine launched here, so cancelling it in onDestroy stops pending network
     * and main-thread UI work after the activity is gone.
     */
    private val job = Job()

    /**
     * The views must be looked up before initializeUi, which uses these lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_hours_activity)
        exitButton = findViewById(R.id.exit_button)
        saveButton = findViewById(R.id.save_button)
        listOfDays = findViewById(R.id.list_of_days)
        debugButton = findViewById(R.id.show_today_schedule)
        scheduleSelectionContainer = findViewById(R.id.schedule_selection_container)
        activatedWorkHourSwitch = findViewById(R.id.activate_hour_switch)
        initializeUi()
    }

    private fun initializeUi() {
        EventTracker.trackFirebaseEvent("User_Visit_Work_Hours_For_Tomorrow_Schedule_call")
        exitButton.setOnClickListener { handleExit() }
        activatedWorkHourSwitch.setOnClickListener {
            // The adapter is only created in updateUi, so a tap before any schedule has loaded is
            // undone by flipping isChecked back, since the click has already toggled it.
            if (!::adapter.isInitialized) {
                activatedWorkHourSwitch.isChecked = !activatedWorkHourSwitch.isChecked
                return@setOnClickListener
            }
            if (!activatedWorkHourSwitch.isChecked) {
                // Turning off replaces the edited copy with resetData applied to the baseline; the
                // day list is hidden rather than updated.
                workHoursUpdated = resetData(currentWorkHours!!)
            } else {
                // Turning on starts from the default values of a clone, so the baseline itself is
                // not changed. The adapter receives it, and showSelectionListIfWeNeeded then
                // forces enableWorkHour on the edited copy.
                val setting = currentWorkHours!!.clone().defaultValues()
                setting.enableWorkHour = true
                adapter.updateData(setting)
            }
            showSelectionListIfWeNeeded()
        }
        // Falls back to an empty WorkHoursSetting, so the !! uses in the switch handler have a
        // value even without a cached schedule.
        currentWorkHours =
            SessionManager.instance.tomorrowWorkHours?.setting ?: WorkHoursSetting()

        // Shows the cached schedule at once when it is valid; updateData below still reloads from
        // the server in every case.
        if(SessionManager.instance.isTomorrowScheduleValid()) {
            updateUi()
        }
        updateData()
        saveButton.setOnClickListener { saveData() }
        if(SessionManager.instance.isDev) {
            debugButton.visibility = View.VISIBLE
        } else {
            debugButton.visibility = View.GONE
        }
        debugButton.setOnClickListener { showTodaySchedule() }

    }

    /**
     * The network check runs before the progress dialog is shown, so with no network only the
     * error dialog appears and nothing is sent.
     */
    private fun saveData() {
        EventTracker.trackFirebaseEvent("Get_Work_Hours_For_Tomorrow_Schedule_call")
        progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
        CoroutineScope(Dispatchers.IO + job).launch {
            try {
                if (!NetworkUtil.isNetworkAvailable()) {
                    logger.error("Failed to update work schedule, no network!")
                    withContext(Dispatchers.Main) {
                        showErrorMessage(MentorValues.getString(R.string.no_network), false)
                    }
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                }
                // Sends the request form of the edited copy produced by body(). This needs
                // workHoursUpdated to be set, which only happens after updateUi.
                val requestResult = SessionManager.instance.setUserWorkHours(workHoursUpdated!!.body())
                logger.info("Saving Schedule: " + workHoursUpdated.toString() + " and result:" + requestResult.isSuccessful)
                // After a successful save the schedule is fetched again so SessionManager's cache
                // matches the server. A failure here is only logged and does not turn the save
                // into an error.
                try {
                    if(requestResult.isSuccessful) {
                        SessionManager.instance.getUserWorkHours(false)
                    }
                } catch (e: Exception) {
                    logger.warn("Failed to get the latest work schedule for tomorrow")
                }
                withContext(Dispatchers.Main) {
                dismissProgressBar()
                    if (requestResult.isSuccessful) {
                        // The baseline becomes the saved object itself, so the save button turns
                        // disabled and exiting no longer warns.
                        currentWorkHours = workHoursUpdated
                        updateSaveButtonState()
                        showSafeDataMessage()
                    } else {
                        // A status of -1 gets the connectivity message; any other failed status,
                        // for example 500, gets the internal-error message.
                        if (requestResult.status == -1) {
                            showErrorMessage(MentorValues.getString(R.string.please_connected_to_wifi_or_cellular), false)
                        } else {
                            showErrorMessage(MentorValues.getString(R.string.internal_error), false)
                        }
                    }
                }
            } catch (e: Exception) {
                logger.error("Failed to update the Work hours schedule!! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showErrorMessage(MentorValues.getString(R.string.internal_error), false)
                }
            }
        }
    }


    /**
     * Reloads tomorrow's schedule and rebuilds the UI on success; network and error handling match
     * saveData.
     */
    private fun updateData() {
        EventTracker.trackFirebaseEvent("Set_Work_Hours_For_Tomorrow_Schedule_call")
        progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
        CoroutineScope(Dispatchers.IO + job).launch {
            try {
                if (!NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        showErrorMessage(MentorValues.getString(R.string.no_network), false)
                    }
                    return@launch
                } else {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                }
                // The first call's failures are ignored. Only the result of
                // getUserWorkHours(false) decides between updateUi and an error dialog.
                try {
                    SessionManager.instance.getUserWorkHours(true)
                } catch (e: Exception) {
                    //Ignore
                }
                val requestResult = SessionManager.instance.getUserWorkHours(false)
                withContext(Dispatchers.Main) {
                dismissProgressBar()
                    if (requestResult.isSuccessful) {
                        updateUi()
                    } else {
                        if (requestResult.status == -1) {
                            showErrorMessage(MentorValues.getString(R.string.please_connected_to_wifi_or_cellular), false)
                        } else {
                            showErrorMessage(MentorValues.getString(R.string.internal_error), false)
                        }
                    }
                }
            } catch (e: Exception) {
                logger.error("Failed to update the work hours! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showErrorMessage(MentorValues.getString(R.string.internal_error), false)
                }
            }
        }
    }

    /**
     * Resets both copies from SessionManager's cache, which discards any unsaved edits, and binds
     * a new adapter to the edited copy. The adapter's callback then replaces workHoursUpdated and
     * refreshes the save button.
     */
    fun updateUi() {
        currentWorkHours =
            SessionManager.instance.tomorrowWorkHours?.setting ?: WorkHoursSetting()
        // Arms the time-zone prompt only when the loaded schedule has work hours off, so turning
        // them on from that state asks for confirmation.
        shouldShowSetTimeZoneAlert = !currentWorkHours!!.enableWorkHour
        // A clone, so that edits leave the baseline untouched and the equality check can detect
        // changes.
        workHoursUpdated = currentWorkHours!!.clone()
        listOfDays.layoutManager = LinearLayoutManager(this)
        adapter = WorkHoursAdapter(workHoursUpdated, object : WorkHoursAdapter.OnDaySelectionListener {
            override fun updateData(newWorkHours: WorkHoursSetting) {
                workHoursUpdated = newWorkHours
                updateSaveButtonState()
            }
        })
        listOfDays.adapter = adapter
        // Sets the switch to match the loaded schedule. Setting isChecked from code does not fire the switch's
        // OnClickListener, so this does not run the reset or default branch.
        activatedWorkHourSwitch.isChecked = currentWorkHours!!.enableWorkHour
        showSelectionListIfWeNeeded()
    }


    fun updateSaveButtonState() {
        // != calls equals, so whether an edit counts as a change depends on how WorkHoursSetting
        // defines equality.
        if (currentWorkHours != workHoursUpdated) {
            saveButton.isEnabled = true
            saveButton.setTextColor(
                MentorValues.getColor(R.color.feedback_factor_close_button_background)
            )
        } else {
            saveButton.isEnabled = false
            saveButton.setTextColor(MentorValues.getColor(R.color.light_grey))
        }
    }

    /**
     * With the switch on, this shows the list, marks the edited copy enabled, and shows the
     * time-zone prompt if it is armed. With the switch off, it only hides the list. Either way the
     * save button state is recomputed.
     */
    private fun showSelectionListIfWeNeeded() {
        if (activatedWorkHourSwitch.isChecked) {
            scheduleSelectionContainer.visibility = View.VISIBLE
            workHoursUpdated!!.enableWorkHour = true
            if(shouldShowSetTimeZoneAlert) {
                showSetTimeZoneMessage()
            }
        } else {
            scheduleSelectionContainer.visibility = View.GONE
        }
        updateSaveButtonState()
    }

    private fun handleExit() {
        // Leaves at once when nothing differs from the baseline; otherwise the user is asked to
        // confirm losing the edits.
        if (currentWorkHours == workHoursUpdated) {
            finish()
        } else {
            showExitWarning()
        }
    }
    /**
     * Applies the same rule as the exit button to the system back action.
     */
    override fun onBackPressed() {
        if (currentWorkHours == workHoursUpdated) {
            finish()
        } else {
            showExitWarning()
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: "yes" finishes and drops the
     * edits, while "cancel" only closes the dialog.
     */
    private fun showExitWarning() {
        try {
            alertDialog = AlertDialog.Builder(this).setTitle(R.string.are_you_sure)
                .setMessage(R.string.your_progress_will_not_be_saved).setCancelable(false)
                .setNegativeButton(
                    MentorValues.getString(R.string.yes)
                ) { _, _ -> finish() }
                .setPositiveButton(MentorValues.getString(R.string.cancel)) { _, _ -> } //Nothing to do here
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    fun showSafeDataMessage() {
        try {
            alertDialog = AlertDialog.Builder(this).setTitle(R.string.your_work_hours_saved)
                .setCancelable(false).setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ -> finish() }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Development-only view of today's schedule, falling back to a default WorkHoursData when none
     * is cached.
     */
    private fun showTodaySchedule() {
        try {
            val todaySchedule = SessionManager.instance.todayWorkHours ?: WorkHoursData()
            val title = MentorValues.getString(R.string.active_work_hours) + ":" + todaySchedule.enableWorkHour
            val messageString = "Start:" + todaySchedule.startHour + ":" + todaySchedule.startMin + "\n\n" +"End:" + todaySchedule.endHour + ":" + todaySchedule.endMin
            alertDialog = AlertDialog.Builder(this).setTitle(title).setMessage(messageString)
                .setCancelable(false).setNegativeButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ -> }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * The finally block clears the reference even if dismiss throws, so the next load or save
     * builds a fresh dialog.
     */
    fun dismissProgressBar() {
        try {
            if (null != progressBar && progressBar!!.isShowing) {
                progressBar!!.dismiss()
            }
        } catch (e: Exception) {
            //Ignore
        } finally {
            progressBar = null
        }
    }

    /**
     * The flag is set when the user chose to change the time zone, so returning from the system
     * settings shows the prompt again until "yes" is chosen.
     */
    override fun onResume() {
        super.onResume()
        if(SessionManager.instance.showTimeZoneDialogInWorkHours) {
            showSetTimeZoneMessage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first keeps running coroutines from showing dialogs on a destroyed activity.
        job.cancel()
        dismissProgressBar()
        try {
            if(alertDialog != null && alertDialog!!.isShowing) {
                alertDialog?.dismiss()
                alertDialog = null
            }
        } catch (e:Exception) {
            //Ignore
        }
    }

    private fun showSetTimeZoneMessage() {
        try {
            // Cleared before the dialog is built, so even if showing it fails,
            // showSelectionListIfWeNeeded will not prompt again.
            shouldShowSetTimeZoneAlert = false
            // Inserts the time-zone id followed by its display name in parentheses into the
            // localized message.
            val message = String.format(
                MentorValues.getString(R.string.please_confirm_current_timezone),
                DateUtil.getTimeZoneId() + " ("+ DateUtil.getTimeZoneName() + ")")
            alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.confirm_your_timezone).setMessage(message)
                .setCancelable(false).setNegativeButton(
                    MentorValues.getString(R.string.yes)
                ) { _, _ -> SessionManager.instance.showTimeZoneDialogInWorkHours = false }
                .setPositiveButton(MentorValues.getString(R.string.no_lets_update)) { _, _ ->
                    SessionManager.instance.showTimeZoneDialogInWorkHours = true
                    showSettingPageForTimeZone() }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Opens the system date and time settings screen.
     */
    private fun showSettingPageForTimeZone() {
        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
        startActivity(intent)
    }

    /**
     * When shouldExit is true, OK also finishes the activity; every call in this class passes
     * false, so the user stays on the screen.
     */
    fun showErrorMessage(message: String, shouldExit: Boolean) {
        try {
            alertDialog =
                AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton(
                    MentorValues.getString(R.string.ok)
                ) { _, _ -> if (shouldExit) finish() }
                    .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }
}
