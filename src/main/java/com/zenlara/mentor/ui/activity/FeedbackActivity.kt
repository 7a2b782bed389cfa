/*
 * Shows a form for a support ticket or trip feedback comment and sends it to the server. onCreate
 * reads the category, source, trip id, end-trip trigger and trip time from the intent, picks the
 * title and button text by source, and shows a trip info panel for dev sessions. initInteraction
 * then wires the listeners. Submit builds a FeedbackBody from those extras plus device and
 * permission state, sends it on an IO coroutine, and returns to the main thread to hide the
 * progress bar and show the result. The latest result dialog is kept in alertDialog, and onDestroy
 * cancels feedbackScope and dismisses that dialog.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.FeedbackBody
import com.zenlara.mentor.network.model.FeedbackData
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.common.showInfoDialog
import com.zenlara.mentor.ui.common.showInfoDialogWithNoTitle
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.TextUtil
import com.zenlara.mentor.util.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger

class FeedbackActivity : EdBaseActivity() {
    val logger: Logger = Logger.getLogger(FeedbackActivity::class.java.simpleName)

    private lateinit var title: TextView
    private lateinit var cancelTv: TextView
    private lateinit var commentContainer: View
    private lateinit var commentEtv: EditText
    private lateinit var submitBtn: Button
    private lateinit var devContainer: View
    private lateinit var driverIdTv: TextView
    private lateinit var startTimeTv: TextView
    private lateinit var tripIdTv: TextView
    private lateinit var appVersionTv: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Set from the intent in onCreate; getIntExtra returns -1 when the extra is absent, so after
     * onCreate this is never null and cateId!! in getFeedbackBody does not throw.
     */
    private var cateId: Int? = null
    /**
     * Any value other than feedback_source_support is treated as trip feedback: it sets the title
     * and button text and picks the message shown for an empty comment.
     */
    private var source = feedback_source_support
    private var tripId: String? = null
    private var endTripTrigger: String? = null
    private var tripTime: String? = null


    /**
     * Holds the most recent success or failure dialog so onDestroy can dismiss it; dialogs from
     * showInfoDialog are not stored here.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Scope for the feedback request, cancelled in onDestroy.
     */
    private val feedbackScope = CoroutineScope(Dispatchers.IO + Job())

    companion object {
        var feedback_category_id = "feedback category id"
        var feedback_category = "feedback category"

        var feedback_source = "feedback source"
        var feedback_source_support = "feedback support"
        var feedback_source_trip = "feedback trip"
        var TRIP_TIME="trip_time"
        var TRIP_ID="trip_id"
        const val END_TRIP_TRIGGER = "end_trip_trigger"


        // Maps a displayed category name back to its string resource id by comparing it with each
        // localized string in turn; the first match wins. For example, the text of
        // support_battery_issue returns R.string.support_battery_issue, and a name matching none
        // returns R.string.other.
        fun getFeedbackCatId(categoryName: String): Int {

            return if (categoryName == MentorValues.getString(R.string.support_phone_manipulation_distraction)) {
                R.string.support_phone_manipulation_distraction
            } else if (categoryName == MentorValues.getString(R.string.support_missing_short_trips)) {
                R.string.support_missing_short_trips
            } else if (categoryName == MentorValues.getString(R.string.support_acceleration_braking_cornering)) {
                R.string.support_acceleration_braking_cornering
            } else if (categoryName == MentorValues.getString(R.string.support_driver_personal_passenger_setting)) {
                R.string.support_driver_personal_passenger_setting
            } else if (categoryName == MentorValues.getString(R.string.fico_safe)) {
                R.string.fico_safe
            } else if (categoryName == MentorValues.getString(R.string.support_trip_start_end)) {
                R.string.support_trip_start_end
            } else if (categoryName == MentorValues.getString(R.string.support_battery_issue)) {
                R.string.support_battery_issue
            } else {
                R.string.other
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.cateId = this.intent.getIntExtra(feedback_category_id, -1)
        // A missing source extra falls back to support, so the support title and button text are
        // used.
        this.source = intent.getStringExtra(feedback_source) ?: feedback_source_support
        tripId= intent.getStringExtra(TRIP_ID)
        endTripTrigger = this.intent.getStringExtra(END_TRIP_TRIGGER)
        this.tripTime= intent.getStringExtra(TRIP_TIME)


        setContentView(R.layout.activity_feedback)

        this.title = findViewById(R.id.detail_title)
        this.cancelTv = findViewById(R.id.cancel_tv)
        this.commentContainer = findViewById(R.id.comment_etv_container)
        this.commentEtv = findViewById(R.id.comment_etv)
        this.submitBtn = findViewById(R.id.submit_btn)
        this.devContainer = findViewById(R.id.dev_container)
        this.driverIdTv = findViewById(R.id.user_id_text)
        this.tripIdTv = findViewById(R.id.trip_id_text)
        this.startTimeTv = findViewById(R.id.start_time_text)
        this.appVersionTv = findViewById(R.id.app_version_text)
        this.progressBar = findViewById(R.id.feedback_progress_bar)

        if (this.source == feedback_source_support) {
            title.text = MentorValues.getString(R.string.support)
            submitBtn.text = MentorValues.getString(R.string.submit_support_ticket)
        } else {
            title.text = MentorValues.getString(R.string.trip_feedback)
            submitBtn.text = MentorValues.getString(R.string.submit_feedback)
        }

        // The panel appears only when the session is dev and the source is trip feedback; a
        // missing trip id or time prints as "null" through string concatenation.
        if (SessionManager.instance.isDev && (this.source == feedback_source_trip)) {
            devContainer.visibility = View.VISIBLE
            driverIdTv.text = "Driver Id:" + SessionManager.instance.userId + " "
            tripIdTv.text = "Trip Id: " + tripId
            startTimeTv.text = "Trip start:"+tripTime+ " "
            // The !! throws if EdMentorApp.instance is null.
            this.appVersionTv.text = Constants.productName + " :  " + EdMentorApp.instance!!.versionName
        } else {
            devContainer.visibility = View.GONE
        }

        this.initInteraction()
    }

    private fun initInteraction() {


        cancelTv.setOnClickListener {
            finish()
        }

        // Tapping anywhere in the container moves focus to the text field and asks the input
        // method to show the keyboard implicitly.
        commentContainer.setOnClickListener {
            commentEtv.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(commentEtv, InputMethodManager.SHOW_IMPLICIT)
        }
        commentEtv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Enables submit only when the text has at least one non-whitespace character; for
                // example, "   " trims to empty and leaves the button grey and disabled.
                if (!commentEtv.text.isNullOrEmpty() && commentEtv.text.trim().isNotEmpty()) {
                    submitBtn.background =
                        MentorValues.getDrawable(R.drawable.blue_rounded_button)
                    submitBtn.isEnabled = true
                } else {
                    submitBtn.background =
                        MentorValues.getDrawable(R.drawable.grey_rounded_button)
                    submitBtn.isEnabled = false
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        submitBtn.setOnClickListener {
            // Disabled at once so a second tap can't start another request while one is running;
            // hideProgressbar enables it again on every outcome.
            submitBtn.isEnabled = false

            progressBar.visibility = View.VISIBLE
            val comment = commentEtv.text.toString()

            val userId = SessionManager.instance.userId
            // TextUtils.isEmpty checks only for zero length, so whitespace-only text would pass
            // here; the watcher above normally keeps the button disabled for such text.
            if (!TextUtils.isEmpty(comment)) {

                // The body is built on the main thread before the coroutine starts, so intent
                // values and the Context passed to SystemUtil are read there.
                val feedbackBody=getFeedbackBody(userId,comment)
                feedbackScope.launch {
                    try {
                        // Without a network the server is never called; the user gets a no-network
                        // error and the button is enabled again.
                        if (NetworkUtil.isNetworkAvailable()) {
                            logger.info("Starting to send a feedback!!")
                            val response =
                                SessionManager.instance.sendFeedback(feedbackBody)
                            // Views and dialogs must be touched on the main thread, so the result
                            // handling switches back from the IO dispatcher.
                            withContext(Dispatchers.Main) {
                                hideProgressbar()
                                if (response) {
                                    showSuccessfulMessage()
                                } else {
                                    showFailedMessage()
                                }
                            }
                        }  else {
                            logger.error("Failed to submit feedback, no network!")
                            withContext(Dispatchers.Main) {
                                hideProgressbar()
                                showInfoDialog(
                                    R.string.error_title,
                                    R.string.no_network
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception from the network check, the send or the result handling
                        // ends here as a generic internal-error dialog.
                        logger.error("Failed to submit feedback!! ,"+e.localizedMessage)
                        withContext(Dispatchers.Main) {
                            hideProgressbar()
                            showInfoDialog(
                                R.string.error_title,
                                R.string.internal_error
                            )
                        }
                    }


                }
            } else {
                hideProgressbar()
                try {
                    // The empty-comment prompt is worded by source; exceptions from showing it are
                    // ignored.
                    if (source == feedback_source_support) {
                        showInfoDialogWithNoTitle(R.string.support_no_message)
                    } else {
                        showInfoDialogWithNoTitle(R.string.feedback_no_message)
                    }
                } catch (e: Exception) {
                }
            }
        }


    }

    private fun hideProgressbar() {
        // Also enables submit again whatever the text is, which undoes the disable done at the
        // start of a submit.
        progressBar.visibility = View.GONE
        submitBtn.isEnabled = true
    }

    /**
     * Without a cached email, the success string is the dialog's message. With an email, it
     * becomes the title and the email is formatted into thank_you_for_your_feedback; if formatting
     * throws, the unformatted string is shown. OK finishes the activity in both cases.
     */
    private fun showSuccessfulMessage() {
        val email: String? =
            SessionManager.instance.cacheHelper.getUserEmail()
        var message: String
        if (email.isNullOrEmpty()) {
            val builder = AlertDialog.Builder(this)
                .setMessage(R.string.submit_feedback_success)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which -> finish() }
            alertDialog = builder.create()
            alertDialog?.show()
        } else {
            message = try {
                String.format(
                    EdMentorApp.context!!.getString(R.string.thank_you_for_your_feedback),
                    email
                )
            } catch (e: Exception) {
                logger.error("Error, " + e.localizedMessage)
                EdMentorApp.context!!.getString(R.string.thank_you_for_your_feedback)
            }
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.submit_feedback_success)
                .setMessage(message)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which -> finish() }
            alertDialog = builder.create()
            alertDialog?.show()
        }
    }

    /**
     * OK only closes this dialog, so the activity and the typed comment stay and the user can
     * submit again.
     */
    private fun showFailedMessage() {
        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.error_title)
            .setMessage(R.string.submit_feedback_error)
            .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which -> }
        alertDialog = builder.create()
        alertDialog?.show()
    }


    /**
     * type is always "TRIP_FEEDBACK", including for support submissions; trip_id and
     * end_trip_trigger stay null when their extras were not passed.
     */
    private fun getFeedbackBody(userId:String,comment:String):FeedbackBody{


        var feedbackBody = FeedbackBody()
        feedbackBody.trip_id=tripId
        feedbackBody.os = Constants.OS
        feedbackBody.os_version = Build.VERSION.RELEASE
        feedbackBody.version = EdMentorApp.instance!!.versionName
        feedbackBody.user_id = userId
        feedbackBody.type =  "TRIP_FEEDBACK"
        // cateId is -1 when no category extra was given, and that value is passed to
        // TextUtil.getFeedbackCategory unchanged.
        feedbackBody.category = TextUtil.getFeedbackCategory(cateId!!)
        feedbackBody.end_trip_trigger= endTripTrigger


       // The device-state fields are set in order inside one try; if a call throws, the fields
       // after it keep the FeedbackBody defaults and the body is still sent.
       try {
            feedbackBody.gps_enabled= SystemUtil.isGpsOn()
            feedbackBody.gps_allowed= EdMentorApp.hasLocationPermissions()
            feedbackBody.battery_optimization=SystemUtil.isBatteryOptimized(this)
            feedbackBody.network_time=SystemUtil.isAutoTimeSet(this)
            feedbackBody.deviceBrand=Util.getDeviceBrand()
            feedbackBody.deviceSoftwareInfo=Util.getDeviceSoftwareInfo()
            feedbackBody.permissionState=Util.getPermissionStatus()
            feedbackBody.notificationPermission=MentorNotification.getMissingForegroundServiceNotificationPermission()

        } catch (e: Exception) {
        }

        var data = FeedbackData()
        // Only a non-empty comment is copied; the submit path already checks this, so a
        // FeedbackData without a comment is not produced from there.
        if(!TextUtils.isEmpty(comment))
        data.comment = comment
        feedbackBody.data = data

        return feedbackBody
    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a running request coroutine at its next suspension point
        // after the activity is gone.
        feedbackScope.cancel()
        try {
            // Dismisses a dialog that is still showing so it does not outlive its activity window;
            // finally clears the reference even if the dismiss throws.
            if (alertDialog != null) {
                if (alertDialog!!.isShowing) alertDialog!!.dismiss()
            }
        } catch (e: Exception) {
        } finally {
            alertDialog = null
        }
    }




}
