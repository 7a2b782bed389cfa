/*
 * Lets the user reassign a trip's drive mode or start an incident report from a single trip.
 * onCreate reads the trip id from the extras, draws the trip summary, and for consumer builds
 * swaps the passenger and personal options for a single consumer passenger option before wiring
 * the clicks. A mode change goes through the cache helper's update call, and its listener result
 * either finishes the activity or shows an error. The incident path branches on whether a report
 * is already in progress and whether DER is enabled. Dialogs kept in fields are dismissed on pause
 * and destroy, and onStop records the last trip and resets the selection flags.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.zenlara.mentor.TripTypeSelectManager
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.custom.TripSummaryItem
import com.zenlara.mentor.der.ui.activity.FormSessionActivity
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.listener.TripUpdateListener
import com.zenlara.mentor.network.model.TripUploadResult
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.storage.IncidentReportStorage
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode

import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * Dialog activity to change the drive mode of a trip
 *
 */
class TripDialogActivity : AppCompatActivity() {

    /**
     * Logger named after the class's simple name; used only for dialog failures.
     */
    val log = Logger.getLogger(TripDialogActivity::class.java.simpleName)

    private lateinit var tripSummaryItem: TripSummaryItem
    private lateinit var driverModeView: View
    private lateinit var passengerModeView: View
    private lateinit var personalModeView: View
    /**
     * Null until onCreate reads the extra, and stays null when the extra is absent, which
     * updateMode checks before calling the update.
     */
    var tripId: String? = null
    /**
     * Kept so dismissAlertDialog can close it in onPause and onDestroy.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Holds the DER prompt for the same dismissal; always cleared after a dismissal attempt.
     */
    private var derAlertDialog: AlertDialog? = null

    private lateinit var passengerConsumerView: View

    private lateinit var reportIncidentButton: Button



    /**
     * Taken from the session when the activity is constructed; the same helper serves the mode
     * update and the UI flag reset in onStop.
     */
    private var cacheHelper: CacheHelper = SessionManager.getInstance().cacheHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trip_selection)

        tripSummaryItem = findViewById(R.id.trip_summary)

        driverModeView = findViewById(R.id.driver_mode_container)
        passengerModeView = findViewById(R.id.passenger_mode_container)
        personalModeView = findViewById(R.id.personal_mode_container)
        passengerConsumerView = findViewById(R.id.passenger_mode_consumer)

        reportIncidentButton = findViewById(R.id.trip_selection_report_incident_button)

        //if consumer hide passenger and personal mode
        if (EnvironmentManager.isConsumer()) {
            // Non-consumer builds keep the visibility set in the layout.
            passengerConsumerView.visibility = View.VISIBLE
            passengerModeView.visibility = View.GONE
            personalModeView.visibility = View.GONE
        }

        intent.extras?.let {
            // Read under the companion key TRIP_ID.
            tripId = it.getString(trip_id)
        }
        tripId?.let {
            // An empty id skips drawing the summary but is still stored in tripId.
            if (!TextUtils.isEmpty(it))
                tripSummaryItem.setupTrip(it, false)
        }

        initInteraction()
    }

    private fun initInteraction() {
        // Choosing driver mode sends no update and just closes the dialog.
        driverModeView.setOnClickListener {
            finish()
        }

        passengerModeView.setOnClickListener {
            updateMode(TripDriveMode.PASSENGER)
        }

        personalModeView.setOnClickListener {
            updateMode(TripDriveMode.PERSONAL)
        }

        passengerConsumerView.setOnClickListener {
            updateMode(TripDriveMode.PASSENGER)
        }

        reportIncidentButton.setOnClickListener {
            startIncidentReport()
        }

        //Optional for customers
        if (EntitlementManager.getInstance().isFnolEnabled)
        {
            // VISIBLE when FNOL is enabled; otherwise INVISIBLE, which hides the button but keeps
            // its space in the layout.
            reportIncidentButton.visibility = View.VISIBLE
        }
        else
        {
            reportIncidentButton.visibility = View.INVISIBLE
        }
    }

    private fun startIncidentReport(){
        val incidentReportStorage = IncidentReportStorage()
        val activity = WeakReference(this)
        // A new storage object is created for each tap and asked whether any report is still in
        // progress.
        if (incidentReportStorage.isAnyCurrentIncidentReportInProgress()) {
            DialogUtil.showIncidentReportExistAlert(activity, MentorValues.getString(R.string.error_message_event_report_exist_title),
                    MentorValues.getString(R.string.error_message_event_report_exist_message), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {
                    // The existing report is resumed only after the user acknowledges the alert.
                    continueCurrentIncidentReport()
                }

            })
        } else {
            startNewIncidentReport()
        }
    }

    private fun continueCurrentIncidentReport() {
        // With DER enabled, saved form answers resume the form session and their absence asks the
        // user before starting a barcode scan; without DER, the incident report screen opens.
        if (EntitlementManager.getInstance().isDerEnabled()) {
            //Call report an event directly
            if (derIsInProgress()) {
                val formSessionIntent = Intent(this@TripDialogActivity, FormSessionActivity::class.java)
                startActivity(formSessionIntent)
                finish()
            } else {
                showMessageForDer()
            }
        } else {
            val intent = Intent(this@TripDialogActivity, IncidentReportActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun showMessageForDer() {
        try {
            var message = MentorValues.getString(R.string.contact_emergency_service_any_injuries)
            message+="\n\n"+ MentorValues.getString(R.string.like_create_event_report)
            // Not cancelable, so the user must answer: Yes starts barcode capture, No only closes
            // the dialog. A failure to build or show it is logged.
            derAlertDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.report_an_event)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.yes)) { dialog, whichButton -> startBarCodeForDer() }
                    .setNegativeButton(MentorValues.getString(R.string.no)) { _, _ -> }
                    .show()

        } catch (e: Exception) {
            log.error("Error: ${e.localizedMessage}")
        }
    }

    private fun startBarCodeForDer() {
        val barcodeIntent = Intent(this, BarcodeCaptureActivity::class.java)
        barcodeIntent.putExtra(BarcodeCaptureActivity.request_code, 8000)
        // Started with startActivity, not for a result, so this dialog activity stays open and
        // receives nothing back.
        startActivity(barcodeIntent)
    }

    private fun derIsInProgress() : Boolean {
        val derAnswer = SessionManager.getInstance().cacheHelper.derSavedAnswer
        // True only when a saved answer exists and its formData is non-null and non-empty; for
        // example, a null saved answer gives false.
        return derAnswer?.formData != null && !derAnswer.formData!!.isEmpty()
    }

    private fun startNewIncidentReport(){
        // DER-enabled accounts start a form session; the rest start the plain incident report.
        val intent: Intent = if (EntitlementManager.getInstance().isDerEnabled()) {
            Intent(this, FormSessionActivity::class.java)
        } else {
            Intent(this, IncidentReportActivity::class.java)
        }
        //If trip id is null or empty, don't pass tripId here
        if (!tripId.isNullOrEmpty()) {
            // Sent under the literal key trip_id, a different key from the TRIP_ID constant this
            // activity reads.
            intent.putExtra("trip_id", tripId)
        }
        startActivity(intent)
        finish()
    }

    private fun updateMode(mode: TripDriveMode) {
        val tripsId = ArrayList<String>()
        // Requires a trip id. Without the extra, an error dialog is shown instead. The update call
        // takes a list, so the single id is wrapped.
        val id = tripId
        if (id == null) {
            showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(R.string.internal_error))
            return
        }
        tripsId.add(id)
        // Without a network the update is never attempted and a no-network dialog is shown
        // instead.
        if (NetworkUtil.isNetworkAvailable()) {
            // The activity is passed weakly, and the listener result goes to handleUpdateResult.
            cacheHelper.updateTripDriverMode(WeakReference<Activity>(this), tripsId, mode, object : TripUpdateListener {
                override fun onTaskComplete(status: TripUploadResult) {
                    handleUpdateResult(status)
                }
            })
        } else {
            showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(R.string.no_network))
        }
    }

    private fun handleUpdateResult(result: TripUploadResult) {
        // Success closes the dialog. Otherwise a network failure maps to no_network, a general
        // failure to internal_error, and any other result to the cannot-change-mode text.
        if (result == TripUploadResult.TRIP_UPDATE_UPLOAD_SUCCESSFUL) {
            finish()
        } else {
            var message: String? = null
            when (result) {
                TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE -> message = MentorValues.getString(R.string.no_network)

                TripUploadResult.TRIP_UPDATE_FAILED -> message = MentorValues.getString(R.string.internal_error)

                else -> message = MentorValues.getString(R.string.user_cannot_change_driver_mode_message)
            }

            try {
                // Comparing against that resource text picks the dedicated cannot-change alert
                // over the generic one-option dialog.
                if (message == MentorValues.getString(R.string.user_cannot_change_driver_mode_message)) {
                    DialogUtil.showCannotChangeDriverTypeAlert(this)
                } else {
                    val activity = WeakReference<Activity>(this)
                    DialogUtil.showOneOptionDialog(activity, message)
                }
            } catch (e: Exception) {
                // Failures showing the dialog are only logged, and the activity stays open.
                log.error("Error, ${e.localizedMessage}")
            }

        }
    }

    private fun showDialog(title: String, messsage: String) {
        // Stored in alertDialog so pause or destroy can close it; each call replaces the previous
        // reference.
        alertDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(messsage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
        alertDialog?.apply {
            show()
        }
    }

    companion object {
        /**
         * Extra key callers must use to pass the trip id to this activity.
         */
        const val trip_id = "TRIP_ID"
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissAlertDialog()
    }

    override fun onPause() {
        super.onPause()
        // Dialogs are closed on pause as well as on destroy, so none stays up after the activity
        // leaves the foreground.
        dismissAlertDialog()
    }

    private fun dismissAlertDialog() {
        try {
            // The field is cleared only when the dialog was showing, or when dismissing it throws.
            alertDialog?.apply {
                if (isShowing) {
                    dismiss()
                    alertDialog = null
                }
            }
        } catch (e: Exception) {
            alertDialog = null
        }
        try {
        derAlertDialog?.apply {
            if (isShowing) derAlertDialog?.dismiss()
        }
        } finally {
            derAlertDialog = null
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop; records the trip id, which may be null, then resets the trip-select
        // flag and the cache helper's UI flag.
        SessionManager.getInstance().setLastCheckedTripId(tripId)
        TripTypeSelectManager.getInstance().resetTripSelectFlag()
        cacheHelper.setUiFlag(false)
    }
}
