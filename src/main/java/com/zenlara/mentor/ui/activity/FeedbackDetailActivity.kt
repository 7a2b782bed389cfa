/*
 * Shows the explanation for one feedback or support category and lets the user go on to write a
 * message about it. onCreate reads the category, source and trip extras from the launching intent.
 * It sets the title from the source, then matches the category text against localized strings to
 * fill the header and body, store a string resource id in cateId and log an analytics event.
 * initInteraction wires the buttons: cancel just closes the screen, while send passes cateId and
 * the unchanged trip extras back to FeedbackActivity. The extras are stored in fields in onCreate
 * so the click listeners can forward them later.
 */
package com.zenlara.mentor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.SuperscriptSpan
import android.widget.Button
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger
import java.io.Serializable

class FeedbackDetailActivity: EdBaseActivity() {
    val log: Logger = Logger.getLogger(FeedbackDetailActivity::class.java.simpleName)
    private var category: String = ""
    private var source: String = FeedbackActivity.feedback_source_support

    /**
     * These trip values are never read here; they are kept only so the send button can hand them
     * back to FeedbackActivity, and each stays null when the extra is absent.
     */
    private var tripId: String? = null
    private var tripTime: String? = null
    private var endTripTrigger: String? = null

    private lateinit var detailTitle: TextView
    private lateinit var detailHeader: TextView
    private lateinit var detailContent: TextView
    private lateinit var sendMsgBtn: Button
    private lateinit var cancelTv: TextView
    /**
     * Stays null when the category text matches no branch below, and the send button then forwards
     * that null as the category id.
     */
    private var cateId: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_feedback_detail)

        category = intent.getStringExtra(FeedbackActivity.feedback_category)?:""
        // A missing source extra becomes "" rather than keeping the field's support default, so
        // such a launch shows the trip feedback title.
        source = intent.getStringExtra(FeedbackActivity.feedback_source)?: ""
        tripId = intent.getStringExtra(FeedbackActivity.TRIP_ID)
        tripTime = intent.getStringExtra(FeedbackActivity.TRIP_TIME)
        endTripTrigger = intent.getStringExtra("end_trip_trigger")

        detailTitle = findViewById(R.id.detail_title)
        detailHeader = findViewById(R.id.detail_header)
        detailContent = findViewById(R.id.detail_content)
        sendMsgBtn = findViewById(R.id.send_btn)
        cancelTv = findViewById(R.id.cancel_tv)

        // Only an exact match with feedback_source_support counts as support; every other value,
        // including "", gets the trip feedback title.
        val isSupport = source == FeedbackActivity.feedback_source_support

        if (isSupport)
            detailTitle.text = MentorValues.getString(R.string.support)
        else
            detailTitle.text = MentorValues.getString(R.string.trip_feedback)

        // Categories are identified by their localized display text, so the caller must pass the
        // same string MentorValues returns here. Branches are tried in order and the first equal
        // one wins.
        when(category){
            MentorValues.getString(R.string.support_phone_manipulation_distraction) -> {
                detailHeader.text = MentorValues.getString(R.string.support_phone_manipulation_distraction)
                detailContent.text = MentorValues.getString(R.string.feedback_message_phone_manipulation_distraction)
                cateId = R.string.support_phone_manipulation_distraction
                EventTracker.trackFirebaseEvent("Trip_Feedback_PM")
            }
            MentorValues.getString(R.string.support_missing_short_trips) -> {
                detailHeader.text = MentorValues.getString(R.string.support_missing_short_trips)
                detailContent.text = MentorValues.getString(R.string.feedback_message_missing_short_trips)
                cateId = R.string.support_missing_short_trips
                EventTracker.trackFirebaseEvent("Trip_Feedback_Missing_Short_Trips")
            }
            MentorValues.getString(R.string.support_acceleration_braking_cornering) -> {
                detailHeader.text = MentorValues.getString(R.string.support_acceleration_braking_cornering)
                detailContent.text = MentorValues.getString(R.string.feedback_message_abc)
                cateId = R.string.support_acceleration_braking_cornering
                EventTracker.trackFirebaseEvent("Trip_Feedback_ABC")
            }
            MentorValues.getString(R.string.support_driver_personal_passenger_setting) -> {
                detailHeader.text = MentorValues.getString(R.string.support_driver_personal_passenger_setting)
                EventTracker.trackFirebaseEvent("Trip_Feedback_Passenger_Settings")

                // The body is built as a SpannableString so single characters can be styled; the
                // first ® gets a superscript span, for example index 12 gives the span 12..13.
                val pppSpan = SpannableString(MentorValues.getString(R.string.feedback_message_dpp))
                val regSignIndex: Int = MentorValues.getString(R.string.feedback_message_dpp).indexOf("®", 0, false)
                pppSpan.setSpan(SuperscriptSpan(),
                    regSignIndex,
                    regSignIndex + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // "zzz" is a placeholder in the message that is replaced by the driver role icon
                val twoSleepIndex: Int = MentorValues.getString(R.string.feedback_message_dpp).indexOf("zzz", 0, false)
                // The image span covers all three placeholder characters, so a placeholder at
                // index 30 is replaced over 30..33.
                pppSpan.setSpan(
                    ImageSpan(this@FeedbackDetailActivity, com.zenlara.mentor.copilotandroid.R.drawable.role_driver_lg_blue),
                    twoSleepIndex,
                    twoSleepIndex + "zzz".length,
                    0)
                detailContent.text = pppSpan

                cateId = R.string.support_driver_personal_passenger_setting
            }
            MentorValues.getString(R.string.fico_safe) -> {
                detailHeader.text = MentorValues.getString(R.string.fico_safe)
                EventTracker.trackFirebaseEvent("Trip_Feedback_FSDS")

                // The header was already set as plain text above, so this block only upgrades it
                // to a superscripted ® and falls back to the plain resource text if building the
                // span throws.
                try {
                    val ficoSafe = SpannableString(MentorValues.getString(R.string.fico_safe))
                    val fSafeIndex: Int = MentorValues.getString(R.string.fico_safe).indexOf("®", 0, false)
                    ficoSafe.setSpan(SuperscriptSpan(),
                        fSafeIndex,
                        fSafeIndex + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    detailHeader.text = ficoSafe
                }
                catch (e:Exception) {
                    log.warn("Failed to create Span:" + e.localizedMessage)
                    detailHeader.setText(R.string.fico_safe)
                }

                // Unlike the header, the body may hold several ® marks and may hold none, so each
                // found index is checked for -1 before a span is set.
                val ficoSpanContent = SpannableString(MentorValues.getString(R.string.feedback_message_fico_score))
                var messageSignIndex: Int = MentorValues.getString(R.string.feedback_message_fico_score).indexOf("®", 0, false)
                if (messageSignIndex >= 0) {
                    ficoSpanContent.setSpan(
                        SuperscriptSpan(),
                        messageSignIndex,
                        messageSignIndex + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Each pass searches again from one past the last match. With marks at 5 and 20
                // this sets spans 5..6 and then 20..21, after which the search from 21 returns -1
                // and the loop ends.
                while(messageSignIndex >= 0) {
                    messageSignIndex = MentorValues.getString(R.string.feedback_message_fico_score).indexOf("®", messageSignIndex + 1, false)
                    if (messageSignIndex >= 0) {
                        ficoSpanContent.setSpan(
                            SuperscriptSpan(),
                            messageSignIndex,
                            messageSignIndex + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                detailContent.text = ficoSpanContent
                cateId = R.string.fico_safe
            }
            MentorValues.getString(R.string.support_trip_start_end) -> {
                detailHeader.text = MentorValues.getString(R.string.support_trip_start_end)
                detailContent.text = MentorValues.getString(R.string.feedback_message_trip_start_end)
                cateId = R.string.support_trip_start_end
                EventTracker.trackFirebaseEvent("Trip_Feedback_Trip_Start_End")
            }
            MentorValues.getString(R.string.support_battery_issue) -> {
                detailHeader.text = MentorValues.getString(R.string.support_battery_issue)
                detailContent.text = MentorValues.getString(R.string.feedback_message_battery)
                cateId = R.string.support_battery_issue
            }
        }

        // Called last because the listeners use the views bound above and read cateId only when
        // clicked, after the when block has set it.
        initInteraction()
    }

    private fun initInteraction() {
        cancelTv.setOnClickListener {
            finish()
        }

        sendMsgBtn.setOnClickListener {
            val intent = Intent(this@FeedbackDetailActivity, FeedbackActivity::class.java)
            // The cast selects the Serializable overload of putExtra, which accepts a null Int?
            // where the Int overload would not.
            intent.putExtra(FeedbackActivity.feedback_category_id, cateId as Serializable?)
            intent.putExtra(FeedbackActivity.feedback_source, source)
            intent.putExtra(FeedbackActivity.TRIP_ID, tripId)
            intent.putExtra(FeedbackActivity.TRIP_TIME, tripTime)
            intent.putExtra("end_trip_trigger", endTripTrigger)

            // This screen closes after the form starts, so pressing back from the form skips this
            // screen.
            startActivity(intent)
            finish()
        }
    }
}
