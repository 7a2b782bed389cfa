/*
 * Shows a screen where a driver either leaves feedback on a speeding event or disputes that
 * event's posted speed limit. onCreate reads the event, trip id, trip time and end-trip trigger
 * from the intent extras, shows debug details for dev sessions, and fills a spinner with candidate
 * posted speeds above the road's limit. The toggle switch sets isSpeedDisputed and retitles the
 * form. The submit handler reads that flag and the picked speed, builds a DisputeFeedbackBody, and
 * runs NetworkTask.WriteDisputeTask, whose callback either closes the screen or shows a failure
 * toast.
 */
package com.zenlara.mentor.ui.activity

import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.model.DisputeFeedbackBody
import com.zenlara.mentor.network.model.DisputeFeedbackData
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.util.Constants
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.event.Event

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Registers itself as the spinner's selection listener so that the picked posted speed is kept in
 * userPickedSpeed.
 */
class SpeedDisputeActivity : EdBaseActivity(),
    AdapterView.OnItemSelectedListener {
    private lateinit var postSpeedSpinner: Spinner
    private lateinit var postSpeedUnitTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var devContainer: View
    private lateinit var disputeContainer: View
    private lateinit var msgContainer: View
    private lateinit var postedSpeed: View
    /**
     * Set only by the toggle listener. Both the submit handler and the network callback read it to
     * choose between dispute and feedback behaviour.
     */
    var isSpeedDisputed = false
    private var itemDataChild: Event? = null
    private lateinit var commentEtv: EditText
    private lateinit var commetEtvContainer: View
    private lateinit var submitBtn: Button
    private lateinit var cancelTv: TextView
    private var tripId: String? = null
    private var tripTime: String? = null
    private var endTripTrigger: String? = null
    private lateinit var toggleBtn: SwitchCompat
    private lateinit var driverIdTv: TextView
    private lateinit var tripIdTv: TextView
    private lateinit var startTimeTv: TextView
    private lateinit var appVersionTv: TextView
    private lateinit var editTitleTv: TextView
    private lateinit var toggleBtnTv: TextView
    /**
     * Candidate posted speeds in the session's display unit, filled once in onCreate and shown
     * through the spinner adapter.
     */
    private val listOfSpeed = ArrayList<Int>()
    /**
     * Holds the spinner's current item as text and is written only by onItemSelected.
     */
    private var userPickedSpeed: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            // The safe cast gives null when the extra is missing or is not an Event. In that case
            // no spinner adapter is set and the submit button does nothing.
            itemDataChild = extras.getSerializable(FEEDBACK_BUNDLE) as? Event?
            tripId = extras.getString(FeedbackActivity.TRIP_ID)
            tripTime = extras.getString(FeedbackActivity.TRIP_TIME)
            endTripTrigger = extras.getString("end_trip_trigger")
        }
        setContentView(R.layout.activity_speed_dispute)
        devContainer = findViewById(R.id.dev_container)
        driverIdTv = findViewById(R.id.user_id_text)
        tripIdTv = findViewById(R.id.trip_id_text)
        startTimeTv = findViewById(R.id.start_time_text)
        appVersionTv = findViewById(R.id.app_version_text)
        if (SessionManager.getInstance().isDev) {
            devContainer.visibility = View.VISIBLE
            driverIdTv.text = "Driver Id: " + SessionManager.getInstance().userId
            // In dev mode the trip id and trip time extras must be present, because the !!
            // operators throw if either is null.
            tripIdTv.text = "Trip Id: " + tripId!!
            startTimeTv.text = "Trip start: " + tripTime!!
            val productName = Constants.productName
            val ver = EdMentorApp.getInstance()!!.versionName
            appVersionTv.text = "$productName: $ver"
        } else {
            devContainer.visibility = View.GONE
        }
        msgContainer = findViewById(R.id.msg_container)
        disputeContainer = findViewById(R.id.dispute_feedback_container)
        postSpeedUnitTv = findViewById(R.id.post_unit_tv)
        // The unit label follows the same isKm flag that picks the spinner step and the unit sent
        // with the feedback, so all three stay consistent.
        if (SessionManager.getInstance().isKm) {
            postSpeedUnitTv.text = "(" + MentorValues.getString(R.string.kph) + ")"
        } else {
            postSpeedUnitTv.text = "(" + MentorValues.getString(R.string.mph) + ")"
        }
        titleTv = findViewById(R.id.title)
        cancelTv = findViewById(R.id.cancel)
        toggleBtnTv = findViewById(R.id.toggle_btn_tv)
        editTitleTv = findViewById(R.id.comment_etv_title)
        toggleBtn = findViewById(R.id.toogle_btn)
        postedSpeed = findViewById(R.id.posted_speed_container)
        postSpeedSpinner = findViewById(R.id.post_speed_spinner)
        commetEtvContainer = findViewById(R.id.comment_etv_container)
        commentEtv = findViewById(R.id.comment_etv)
        submitBtn = findViewById(R.id.submit_btn)
        postSpeedSpinner.onItemSelectedListener = this

        /*
        To add list of posted speeds above the speed limit of the road context
         */
        if (itemDataChild != null) {
            // Only the first road context is used. With no road contexts the list stays empty, but
            // an empty adapter is still attached below.
            if (itemDataChild!!.roadContexts != null && itemDataChild!!.roadContexts.size > 0) {
                val roadData = itemDataChild!!.roadContexts[0]
                // The road context must carry a speed limit, because the !! operator throws when
                // it is null.
                val rolSpeed: Float = roadData.speedLimit!!
                // Converts the stored limit into a whole number in kilometres or miles per hour,
                // whichever the session uses.
                var rolSpeedInt = Util.getSpeedIntFromMps(
                    rolSpeed,
                    SessionManager.getInstance().isKm
                )
                if (SessionManager.getInstance().isKm) {
                    // Lists speeds above the limit in steps of 10, never including the limit
                    // itself and never going past 140. For example, a 50 km/h limit gives 60, 70,
                    // and so on up to 140, which is nine entries. A limit above 130 gives an empty
                    // list.
                    while ((rolSpeedInt + 10) <= 140) {
                        rolSpeedInt += 10
                        listOfSpeed.add(rolSpeedInt)
                    }
                } else {
                    // Uses steps of 5 up to a cap of 85 for miles per hour. For example, a 45 mph
                    // limit gives 50, 55, and so on up to 85, which is eight entries.
                    while ((rolSpeedInt + 5) <= 85) {
                        rolSpeedInt += 5
                        listOfSpeed.add(rolSpeedInt)
                    }
                }
            }
            val adapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_item, listOfSpeed)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            postSpeedSpinner.adapter = adapter
        }
        initInteraction()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Stores the Int item as its decimal string, such as "60", which is later sent as the
        // claimed posted limit and written into the comment.
        userPickedSpeed = parent!!.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    /**
     * Wires the comment box, the dispute toggle, the submit button and the cancel link. It is
     * called at the end of onCreate, after every view field has been assigned.
     */
    private fun initInteraction() {
        // Tapping anywhere in the comment container moves focus to the text field and asks for the
        // soft keyboard.
        commetEtvContainer.setOnClickListener {
            commentEtv.requestFocus()
            val mgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            mgr.showSoftInput(commentEtv, InputMethodManager.SHOW_IMPLICIT)
        }
        // When checked, the form is in dispute mode: the speed picker is shown and the comment is
        // labelled optional. When unchecked, the picker is hidden and a comment becomes mandatory
        // for plain feedback.
        toggleBtn.setOnCheckedChangeListener { _, b ->
            if (b) {
                postedSpeed.visibility = View.VISIBLE
                toggleBtnTv.text =
                    MentorValues.getString(R.string.dispute_speeding_event).uppercase(Locale.getDefault())
                titleTv.text = MentorValues.getString(R.string.dispute_event)
                editTitleTv
                    .text = MentorValues.getString(R.string.comment) + "(" +
                        MentorValues.getString(R.string.optional) + ")"
                submitBtn.text = MentorValues.getString(R.string.submit_dispute)
                submitBtn.setTextColor(MentorValues.getColor(R.color.white_color))
                isSpeedDisputed = true
            } else {
                postedSpeed.visibility = View.GONE
                toggleBtnTv.text =
                    MentorValues.getString(R.string.dispute_this_event).uppercase(Locale.getDefault())
                editTitleTv.text = MentorValues.getString(R.string.comment)
                titleTv.text = MentorValues.getString(R.string.event_feedback)
                submitBtn.text = MentorValues.getString(R.string.submit_feedback)
                submitBtn.setTextColor(MentorValues.getColor(R.color.white_color))
                isSpeedDisputed = false
            }
        }
        submitBtn.setOnClickListener {
            // Without an event from the intent, a tap on submit sends nothing.
            if (itemDataChild != null) {
                // The trip id extra must be present here, because the !! operator throws when it
                // is null.
                val data = DisputeFeedbackData(itemDataChild!!, tripId!!)
                val feedbackComment = commentEtv.text.toString().trim()
                val feedbackBody = DisputeFeedbackBody()
                if (isSpeedDisputed) {
                    EventTracker.trackFirebaseEvent("Speed_Dispute")
                    data.userClaimedPostedLimit = userPickedSpeed
                    feedbackBody.type =
                        Constants.FeedbackType.SPEEDING_DISPUTE.toString()
                } else {
                    EventTracker.trackFirebaseEvent("Speed_Feedback")
                    feedbackBody.type =
                        Constants.FeedbackType.SPEEDING_FEEDBACK.toString()
                    // In feedback mode an empty or whitespace-only comment shows a dialog and
                    // returns before any request is built or sent.
                    if (TextUtils.isEmpty(feedbackComment)) {
                        DialogUtil.showOneOptionDialog(
                            WeakReference(this),
                            MentorValues
                                .getString(R.string.feedback_no_message)
                        )
                        return@setOnClickListener
                    }
                }
                // The typed comment is copied only when non-empty. In dispute mode it is also
                // tracked as a separate analytics event.
                if (!TextUtils.isEmpty(feedbackComment)) {
                    data.comment = feedbackComment
                    if (isSpeedDisputed) {
                        EventTracker.trackFirebaseEvent("Dispute_Comment")
                    }
                }
                data.unit = if (SessionManager.getInstance().isKm) "kmph" else "mph"
                // In dispute mode the picked speed is appended to the comment text. For example,
                // the comment "Sign was 65" with 70 picked in mph becomes "Sign was 65 POSTED
                // SPEED: 70 mph". With no typed comment, the text is just "POSTED SPEED: 70 mph".
                if (isSpeedDisputed) {
                    if (data.comment == null) {
                        data.comment = "POSTED SPEED: " +
                                userPickedSpeed + " " + data.unit
                    } else {
                        data
                            .comment = data.comment + " POSTED SPEED: " + userPickedSpeed + " " +
                                data
                                .unit
                    }
                }
                feedbackBody.trip_id = tripId
                feedbackBody.end_trip_trigger = endTripTrigger
                feedbackBody.data = data
                feedbackBody.os = Constants.OS
                feedbackBody.user_id =
                    SessionManager.getInstance().userId.toLong()
                val writeFeedbackListener: BackgroundTaskListenerWithContent =
                    object : BackgroundTaskListenerWithContent {
                        // On success in dispute mode, the event's start offset is recorded with
                        // TripDisputeManager and a confirmation dialog is shown. The screen closes
                        // only when that dialog's button is tapped. On success in feedback mode
                        // the screen closes at once. On failure a toast is shown and the screen
                        // stays open, so the user can submit again.
                        override fun onTaskComplete(result: NetworkResponseStatus) {
                            if (result.isSuccessStatus) {
                                if (isSpeedDisputed) {
                                    TripDisputeManager.getInstance()
                                        .addDisputeSegment(
                                            itemDataChild!!.startOffset
                                        )
                                    DialogUtil.showOneOptionDialog(
                                        WeakReference(this@SpeedDisputeActivity),
                                        MentorValues.getString(R.string.speed_dispute_confirmation),
                                        object : DialogOneOptionClickListener {
                                            override fun onOptionClicked() {
                                                finish()
                                            }
                                        }
                                    )
                                } else {
                                    finish()
                                }
                            } else {
                                showToast(MentorValues.getString(R.string.failed))
                            }
                        }
                    }
                // The task receives the dispute flag as it was at the moment of the tap, while the
                // callback reads the field again when the request completes.
                val writeDisputeTask = NetworkTask.WriteDisputeTask(
                    this@SpeedDisputeActivity,
                    tripId!!, feedbackBody, isSpeedDisputed,
                    writeFeedbackListener
                )
                // Runs on the shared thread-pool executor, so this request does not wait behind
                // other AsyncTasks queued on the serial executor.
                writeDisputeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
        // Cancel closes the screen without sending anything.
        cancelTv.setOnClickListener { finish() }
    }

    companion object {
        /**
         * Intent extra key under which callers must put the serialized Event that onCreate reads.
         */
        var FEEDBACK_BUNDLE = "feedback_bundle"
    }
}
