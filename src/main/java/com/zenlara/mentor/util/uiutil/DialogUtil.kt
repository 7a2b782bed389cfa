/*
 * Builds and shows the app's modal dialogs, so screens don't need to repeat AlertDialog setup.
 * Each helper creates an AlertDialog.Builder over the given activity or context, sometimes
 * inflates a custom layout, shows the dialog and wires its buttons to dismiss it and to call an
 * optional caller-supplied callback. Most helpers take a WeakReference and call get()!!, so a
 * cleared reference throws before anything is shown. Some helpers catch that and log it, and
 * others let it reach the caller. Two helpers also record in SessionManager that a notice was
 * acknowledged, but no helper here reads those flags, so callers decide whether to show a notice
 * again.
 */
package com.zenlara.mentor.util.uiutil

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.ui.activity.EdWebViewActivity
import com.zenlara.mentor.ui.fragment.BoschCloseOptionCallbacks
import com.zenlara.mentor.ui.fragment.JerryCloseOptionCallbacks
import com.zenlara.mentor.ui.manager.IncidentReportManager
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.WeatherIcon
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode

import java.lang.ref.WeakReference

import org.apache.log4j.Logger

object DialogUtil {
    /**
     * Named after the object's simple class name. The catch blocks of the WeakReference-based
     * one-option, upgrade and trip-driver helpers write to it.
     */
    val logger: Logger = Logger.getLogger(DialogUtil::class.java.simpleName)!!
    /**
     * Shows a blocking upgrade notice with a custom layout. It is not cancelable and the OK
     * handler never dismisses it, so it stays up while the activity is shown and OK can be pressed
     * repeatedly.
     */
    fun showForceUpgradeDialog(activity: Activity) {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        val factory = activity.layoutInflater
        val dialogView = factory.inflate(R.layout.force_upgrade_dialog, null)
        alertDialogBuilder.setView(dialogView)
        // set cancelable false
        alertDialogBuilder.setCancelable(false)
        // Create the alert dialog
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        // The button is looked up in the inflated view the dialog now hosts. The cast throws
        // ClassCastException if btn_ok is not a Button in the layout.
        val okButton = dialogView.findViewById<View>(R.id.btn_ok) as Button
        // The !! throws a NullPointerException if the application instance is not set when OK is
        // tapped.
        okButton.setOnClickListener { EdMentorApp.instance!!.gotoPlayStore() }
    }

    /**
     * Does not check ersOutOfCoverageCountryShown itself, so it shows on every call. The caller is
     * expected to read the flag first.
     */
    fun showErsOutOfCoverage(activity: Activity) {

        // Any failure here, such as showing over a finishing activity, is swallowed without
        // logging. In that case the shown flag stays unset.
        try {
            val alertDialogBuilder = AlertDialog.Builder(activity)
            val factory = activity.layoutInflater

            val dialogView = factory.inflate(R.layout.ers_out_of_coverage_dialog, null)
            alertDialogBuilder.setView(dialogView)

            // set cancelable false
            alertDialogBuilder.setCancelable(false)
            val dialog = alertDialogBuilder.create()
            dialog.show()
            // OK and the message area are handled as TextViews, so each click listener is set on
            // the view's own area, not on a framework dialog button.
            val okButton = dialogView.findViewById<View>(R.id.ers_out_of_coverage_ok_button) as TextView
            val descriptionText =
                dialogView.findViewById<View>(R.id.ers_out_of_coverage_message_clickable_area) as TextView
            descriptionText.setOnClickListener { v: View? ->
                activity.startActivity(
                    EdWebViewActivity.getWebViewActivityIntentForURL(
                        activity, MentorValues.getString(R.string.ers_not_support_url),
                        MentorValues.getString(R.string.ers_out_of_coverage)
                    )
                )
                // Opening the explanation page dismisses the dialog without setting the shown
                // flag. Only the OK button records it.
                dialog?.dismiss()
            }
            // OK is the only path here that sets the shown flag in SessionManager before closing
            // the dialog.
            okButton.setOnClickListener { v: View? ->
                SessionManager.getInstance().ersOutOfCoverageCountryShown = true
                dialog?.dismiss()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Offers three ways to close the insurance prompt. Two of them report the choice to the
     * callback and then dismiss, and the third only dismisses. With a null callback, all three
     * just close the dialog.
     */
    fun showCancelOptionForJerryInsurance(
        activity: Activity,
        callback: JerryCloseOptionCallbacks?
    ) {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        val factory = activity.layoutInflater

        val dialogView = factory.inflate(R.layout.jerry_close_optins_view, null)
        alertDialogBuilder.setView(dialogView)

        // Because the dialog is not cancelable, back presses and outside touches are ignored, so
        // one of the three buttons must be used.
        alertDialogBuilder.setCancelable(false)
        val dialog = alertDialogBuilder.create()
        dialog.show()
        val reminderMeLaterButton = dialogView.findViewById<View>(R.id.reminder_me_later_button) as TextView
        reminderMeLaterButton.setOnClickListener { v: View? ->
            callback?.onReminderMeLaterSelection()
            dialog?.dismiss()
        }
        val notInterestedButton = dialogView.findViewById<View>(R.id.not_interested_button) as TextView
        notInterestedButton.setOnClickListener { v: View? ->
            callback?.onNotInterestingSelection()
            dialog?.dismiss()
        }
        val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as TextView
        cancelButton.setOnClickListener { v: View? ->
            dialog?.dismiss()
        }
    }

    /**
     * Follows the same pattern as the insurance prompt but for an SOS call. "Try again" and
     * "already received" each call the callback before dismissing, and cancel only dismisses.
     */
    fun showCancelDialogForBosch(
        activity: Activity,
        callback: BoschCloseOptionCallbacks?
    ) {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        val factory = activity.layoutInflater
        val dialogView = factory.inflate(R.layout.bosch_close_option_view, null)
        alertDialogBuilder.setView(dialogView)
        // Not cancelable, so a choice or cancel is required to leave the dialog.
        alertDialogBuilder.setCancelable(false)
        val dialog = alertDialogBuilder.create()
        dialog.show()
        val tryCallAgainButton = dialogView.findViewById<View>(R.id.try_sos_call_again) as TextView
        tryCallAgainButton.setOnClickListener { v: View? ->
            callback?.trySosCallAgain()
            dialog?.dismiss()
        }
        val callAnsweredButton =
            dialogView.findViewById<View>(R.id.user_already_received_call) as TextView
        callAnsweredButton.setOnClickListener { v: View? ->
            callback?.userAlreadyReceivedCall()
            dialog?.dismiss()
        }
        val cancelButton = dialogView.findViewById<View>(R.id.cancel_button) as TextView
        cancelButton.setOnClickListener { v: View? ->
            dialog?.dismiss()
        }
    }

    /**
     * A null reference skips the dialog silently. A cleared reference makes get()!! throw, which
     * is caught and logged. The positive button records the shown flag, and the standard
     * AlertDialog button then dismisses the dialog.
     */
    fun showDragonUpgradeDialog(weakActivity: WeakReference<out Activity?>?) {
        if (weakActivity != null) {
            try {
                AlertDialog.Builder(weakActivity.get()!!)
                    .setCancelable(false)
                    .setTitle(R.string.new_app_available)
                    .setMessage(R.string.update_dragon_app_message)
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, id ->
                        SessionManager.getInstance().setAlreadyShowedTheDragonAppUpgradeDialog(true)
                    }.show()
            } catch (e: Exception) {
                logger.error("Error: " + e.localizedMessage)
            }
        }
    }

    /**
     * Configures but does not show an indeterminate spinner dialog. The caller owns show() and
     * dismiss().
     */
    fun createProgressDialog(
        weakActivity: WeakReference<out Context?>,
        message: String
    ): ProgressDialog {
        // The context is read from the weak reference once, when the dialog is built, and not
        // again.
        val progress = ProgressDialog(weakActivity.get())
        progress.setMessage(message)
        progress.isIndeterminate = true
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return progress
    }

    /**
     * The OK handler is empty. The dialog still closes because AlertDialog buttons dismiss
     * automatically after their listener runs.
     */
    fun showOneOptionDialog(weakActivity: WeakReference<out Activity?>?, msg: String) {
        if (weakActivity != null) {
            try {
                AlertDialog.Builder(weakActivity.get()!!)
                    .setMessage(msg)
                    .setPositiveButton(
                        MentorValues.getString(R.string.ok)
                    ) { dialog: DialogInterface?, which: Int -> }
                    .show()
            } catch (e: Exception) {
                logger.error("Failed to show dialog " + e.localizedMessage)
            }
        }
    }

    /**
     * Identical to the plain one-option dialog except for the fixed error title resource.
     */
    fun showOneOptionErrorDialog(weakActivity: WeakReference<out Activity?>?, msg: String) {
        if (weakActivity != null) {
            try {
                AlertDialog.Builder(weakActivity.get()!!)
                    .setTitle(R.string.error_title)
                    .setMessage(msg)
                    .setPositiveButton(
                        MentorValues.getString(R.string.ok)
                    ) { dialog: DialogInterface?, which: Int -> }
                    .show()
            } catch (e: Exception) {
                logger.error("Failed to show dialog " + e.localizedMessage)
            }
        }
    }

    /**
     * Returns a dialog holding the progress layout without showing it. It is left cancelable by
     * default, so the back key can close it. The !! on weakActivity throws for a null reference.
     */
    fun progressBarBuilder(weakActivity: WeakReference<out Activity?>?): AlertDialog {
        val activity = weakActivity!!.get()
        val builder = AlertDialog.Builder(activity)
        builder.setView(R.layout.progress_view)
        return builder.create()
    }

    /**
     * Takes a Context directly, with no weak reference or try block, so any failure during show()
     * reaches the caller.
     */
    fun showSingleMessage(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message).setPositiveButton(
                MentorValues.getString(R.string.ok)
            ) { dialog: DialogInterface?, which: Int -> }
            .show()
    }

    /**
     * Cancel does nothing beyond the automatic dismiss, and "view saved report" calls the
     * listener. There is no try block, so a cleared reference throws to the caller.
     */
    fun showIncidentReportExistAlert(
        weakActivity: WeakReference<out Activity?>?,
        title: String,
        msg: String,
        listener: DialogOneOptionClickListener?
    ) {
        if (weakActivity != null) {
            AlertDialog.Builder(weakActivity.get()!!)
                .setTitle(title)
                .setMessage(msg).setNegativeButton(
                    MentorValues.getString(R.string.cancel)
                ) { dialog: DialogInterface?, which: Int -> }
                .setPositiveButton(
                    MentorValues.getString(
                        R.string.view_saved_report
                    )
                ) { dialog: DialogInterface?, which: Int ->
                    listener?.onOptionClicked()

                }
                .show()
        }
    }

    /**
     * Lets the user pick a date from the last five years up to now. Selection is reported only
     * through the OnDateChangedListener as the user scrolls, and the set button just closes the
     * dialog.
     */
    fun showDatePicker(
        weakActivity: WeakReference<out Activity?>?,
        year: Int,
        month: Int,
        days: Int,
        listener: DatePicker.OnDateChangedListener?
    ) {
        if (weakActivity == null) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // 5*365*24*60*60 = 157,680,000, which fits in an Int. Multiplying by 1000L then yields
        // 157,680,000,000 ms as a Long. Leap days are not counted.
        val fiveYearsInMillis = 5 * 365 * 24 * 60 * 60 * 1000L
        // This calls currentTimeMillis a second time, so the minimum is measured from a moment a
        // few milliseconds after the one used for the maximum.
        val minimumMillis = System.currentTimeMillis() - fiveYearsInMillis
        val builder = AlertDialog.Builder(weakActivity.get()!!)
        // The dialog is created before its view is built because the set button's listener
        // must capture it to dismiss it.
        val alertDialog = builder.create()
        val view =
            View.inflate(weakActivity.get()!!, R.layout.date_picker_dialog_layout, null)
        val datePicker = view.findViewById<View>(R.id.date_picker) as DatePicker
        val btn = view.findViewById<View>(R.id.date_time_set) as Button
        btn.setOnClickListener { alertDialog.dismiss() }
        datePicker.minDate = minimumMillis
        datePicker.maxDate = currentTimeMillis
        // The month argument is 1-based while DatePicker expects 0-based months. For example,
        // month 3 (March) becomes 2. A date outside minDate and maxDate is clamped by the picker.
        datePicker.init(year, month - 1, days, listener)
        alertDialog.setView(view)
        alertDialog.show()
    }

    /**
     * Same as showDatePicker but with a 75-year lower bound, for dates further back.
     */
    fun showGenericDatePicker(
        weakActivity: WeakReference<out Activity?>?,
        year: Int,
        month: Int,
        days: Int,
        listener: DatePicker.OnDateChangedListener?
    ) {
        if (weakActivity == null) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Starting with 365L keeps every product a Long. 365*75*24*60*60 = 2,365,200,000, which
        // would exceed Int's maximum of 2,147,483,647 before the final *1000, giving
        // 2,365,200,000,000 ms.
        val seventyFiveYearsInMillis: Long = 365L * 75 * 24 * 60 * 60 * 1000L
        val minimumMillis = System.currentTimeMillis() - seventyFiveYearsInMillis
        val builder = AlertDialog.Builder(weakActivity.get()!!)
        // The dialog is created first so the button listener can close it. The view is
        // attached afterwards with setView, before show.
        val alertDialog = builder.create()
        val view =
            View.inflate(weakActivity.get()!!, R.layout.date_picker_dialog_layout, null)
        val datePicker = view.findViewById<View>(R.id.date_picker) as DatePicker
        val btn = view.findViewById<View>(R.id.date_time_set) as Button
        btn.setOnClickListener { alertDialog.dismiss() }
        datePicker.minDate = minimumMillis
        datePicker.maxDate = currentTimeMillis
        // Applies the same 1-based to 0-based month conversion as showDatePicker.
        datePicker.init(year, month - 1, days, listener)
        alertDialog.setView(view)
        alertDialog.show()
    }

    /**
     * Overload with a title that forwards the OK press to the listener. The same try/log handling
     * covers a cleared reference.
     */
    fun showOneOptionDialog(
        weakActivity: WeakReference<out Activity?>?,
        title: String,
        msg: String,
        listener: DialogOneOptionClickListener?
    ) {
        if (weakActivity != null) {
            try {
                AlertDialog.Builder(weakActivity.get()!!)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(
                        MentorValues.getString(R.string.ok)
                    ) { dialog: DialogInterface?, which: Int -> listener?.onOptionClicked() }
                    .show()
            } catch (e: Exception) {
                logger.error("Failed to show dialog " + e.localizedMessage)
            }
        }
    }

    /**
     * Untitled variant of the listener overload. OK calls onOptionClicked when a listener is
     * given.
     */
    fun showOneOptionDialog(
        weakActivity: WeakReference<out Activity?>?,
        msg: String,
        listener: DialogOneOptionClickListener?
    ) {
        if (weakActivity != null) {
            try {
                AlertDialog.Builder(weakActivity.get()!!)
                    .setMessage(msg)
                    .setPositiveButton(
                        MentorValues.getString(R.string.ok)
                    ) { dialog: DialogInterface?, which: Int -> listener?.onOptionClicked() }
                    .show()
            } catch (exception: Exception) {
                logger.error("Failed to show dialog. " + exception.localizedMessage)
            }
        }
    }

    /**
     * OK passes the same TripDriveMode given here back through onRetry, so the listener can repeat
     * the driver-mode update it attempted.
     */
    fun showUpdateTripDriverDialog(
        weakActivity: WeakReference<out Activity?>?,
        msg: String,
        mode: TripDriveMode,
        listener: UpdateDriverModeDialogListener?
    ) {
        if (weakActivity != null) {
            try {
                AlertDialog.Builder(weakActivity.get()!!)
                    .setMessage(msg)
                    .setPositiveButton(
                        MentorValues.getString(R.string.ok)
                    ) { dialog: DialogInterface?, which: Int -> listener?.onRetry(mode) }
                    .show()
            } catch (exception: Exception) {
                logger.error("Failed to show dialog. " + exception.localizedMessage)
            }
        }
    }

    /**
     * Not cancelable, so closing requires a button. Each button forwards to the matching listener
     * method and is then dismissed automatically. There is no try block.
     */
    fun showTwoOptionDialog(
        weakActivity: WeakReference<out Activity?>?,
        positiveText: String,
        negativeText: String,
        msg: String,
        listener: DialogTwoOptionClickListener?
    ) {
        if (weakActivity != null) {
            AlertDialog.Builder(weakActivity.get()!!)
                .setMessage(msg).setCancelable(false)
                .setNegativeButton(negativeText) { dialog: DialogInterface?, which: Int -> listener?.onNegativeClicked() }
                .setPositiveButton(positiveText) { dialog: DialogInterface?, which: Int -> listener?.onPositiveClicked() }
                .show()
        }
    }

    /**
     * Same as the untitled two-option dialog with a title added. Failures are not caught.
     */
    fun showTwoOptionDialog(
        weakActivity: WeakReference<out Activity?>?,
        positiveText: String,
        negativeText: String,
        title: String,
        msg: String,
        listener: DialogTwoOptionClickListener?
    ) {
        if (weakActivity != null) {
            AlertDialog.Builder(weakActivity.get()!!)
                .setMessage(msg)
                .setTitle(title).setCancelable(false)
                .setNegativeButton(negativeText) { dialog: DialogInterface?, which: Int -> listener?.onNegativeClicked() }
                .setPositiveButton(positiveText) { dialog: DialogInterface?, which: Int -> listener?.onPositiveClicked() }
                .show()
        }
    }

    /**
     * Maps the photo sources to the three standard button slots: positive is camera, negative is
     * gallery and neutral is cancel. Cancel calls cancel(), which fires any cancel listener,
     * though none is set here.
     */
    fun <T> showPhotoSourceSelector(
        weakActivity: WeakReference<out Activity?>,
        photoItem: IncidentReportManager.PhotoItems,
        takePhoto: String,
        gallery: String,
        cancel: String,
        listener: DialogSelectPhotoSourceClickListener?
    ) {
        AlertDialog.Builder(weakActivity.get()!!, R.style.AlertDialogPhotoSourceTheme)
            .setPositiveButton(takePhoto) { dialog: DialogInterface?, which: Int -> listener?.onSelectCameraAsSource() }
            .setNeutralButton(cancel) { di: DialogInterface, i: Int -> di.cancel() }
            .setNegativeButton(gallery) { dialog: DialogInterface?, which: Int -> listener?.onSelectGalleryAsSource() }
            .show()
    }

    /**
     * Not cancelable, so the single button, labelled with the platform's yes string, is the only
     * way to close the alert.
     */
    fun showCannotChangeDriverTypeAlert(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(MentorValues.getString(R.string.alert))
            .setMessage(MentorValues.getString(R.string.user_cannot_change_driver_mode_message))
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Requires the trip to have a start timestamp and at least one weather context.
     * startTimestamp!! and get(0) throw otherwise. Only the first weather context is displayed.
     */
    fun showWeatherInformationDialog(root: View, trip: Trip) {
        val alertDialog = AlertDialog.Builder(root.context, R.style.CustomAlertDialog).create()
        val dialogView = LayoutInflater.from(root.context).inflate(
            R.layout.weather_detail_view, null
        )
        val okayButton = dialogView.findViewById<Button>(R.id.okay_button)
        val tripTimeText = dialogView.findViewById<TextView>(R.id.trip_start_time)
        val tripTemperatureText = dialogView.findViewById<TextView>(R.id.temperature)
        val weatherNameText = dialogView.findViewById<TextView>(R.id.weather)
        // The date string is built from the trip's start time and its time zone id.
        tripTimeText.text = DateDataFormatter.getTripDateString(trip.startTimestamp!!, trip.timeZoneId)
        tripTemperatureText.text = TripDataUtil.getTripTemperature(trip.getWeatherContexts().get(0).getTemperature())
        // The icon name of the first weather context is mapped through WeatherIcon to a string
        // resource for the weather's display name.
        weatherNameText.setText(
            WeatherIcon.getWeatherIcon(
                trip.getWeatherContexts().get(0).getIconName()
            ).weatherNameId
        )
        alertDialog.setView(dialogView)
        okayButton.setOnClickListener { alertDialog.dismiss() }
        // This only blocks outside touches. The dialog stays cancelable, so the back key still
        // closes it without the okay button.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
}
