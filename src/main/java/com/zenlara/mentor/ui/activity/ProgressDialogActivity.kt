/*
 * Shows a driver's score as a progress bar measured against a full 850 bar, with lists of negative
 * and positive feedback built from the score's messages. onCreate reads the Score from the intent
 * and binds the views, then sets the photo, the feedback title and the optional disclosure
 * notices. Each onResume colours and fills the bar, then calls showDriverScores to rebuild the
 * counts and texts from the score and showResults to put them on screen. The two counters and two
 * list strings are the state those two methods share.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.custom.NumberProgressBar
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Message
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.ui.uimodel.DriverTripFactor
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.telematics.api.model.v4.score.ScoreRating

import de.hdodenhof.circleimageview.CircleImageView

import org.apache.log4j.Logger

class ProgressDialogActivity : EdBaseActivity() {


    companion object {
        /**
         * Intent extra key for the caller's Score. Without the extra, yourScore stays null and
         * onResume shows the default grey bar.
         */
        const val youScore = "you_score"
    }

    private lateinit var youBar: NumberProgressBar
    private lateinit var youBarTitle: TextView
    /**
     * These counters are reset and refilled by showDriverScores and read by showResults, so the
     * two must run in that order.
     */
    private var negativeItemCount = 0
    private var positiveItemCount = 0
    private lateinit var maxBar: NumberProgressBar
    private lateinit var cancelBtn: View
    private lateinit var negativeFeedbackCount: TextView
    private lateinit var positiveFeedbackCount: TextView
    private lateinit var negativeFeedbackList: TextView
    private lateinit var positiveFeedbackList: TextView
    private lateinit var negativeFeedBackTitle: TextView
    private lateinit var scoreDescriptionContainer: LinearLayout
    private lateinit var locationDisabledDisclosure: TextView
    private lateinit var userPhoto: CircleImageView
    private var yourScore: Score? = null
    val logger: Logger = Logger.getLogger(ProgressDialogActivity::class.java.simpleName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fico_progress_dialog)
        val extras = intent.extras
        if (extras != null) {
            yourScore = extras.getSerializable(youScore) as Score?
        }
        youBar = findViewById(R.id.you_bar)
        youBarTitle = findViewById(R.id.you_title)
        maxBar = findViewById(R.id.max_bar)
        cancelBtn = findViewById(R.id.cancel_btn)
        negativeFeedbackCount = findViewById(R.id.negative_feedback_count)
        positiveFeedbackCount = findViewById(R.id.positive_feedback_count)
        negativeFeedbackList = findViewById(R.id.negative_feedback_list)
        positiveFeedbackList = findViewById(R.id.positive_feedback_list)
        negativeFeedBackTitle = findViewById(R.id.negative_title)
        scoreDescriptionContainer = findViewById(R.id.score_description_container)
        locationDisabledDisclosure = findViewById(R.id.location_disabled_disclosure)
        userPhoto = findViewById(R.id.user_photo)
        cancelBtn.setOnClickListener { view: View? -> finish() }
        if (SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId) != null) {
            userPhoto.setImageBitmap(
                SessionManager.getInstance()
                    .getCacheImage(SessionManager.getInstance().userId)
            )
        }
        try {
            val titleText =
                SpannableString(resources.getString(R.string.fico_driver_feedback))
            // If the title text has no "®", indexOf returns -1 and setSpan throws. The catch then
            // shows the title without the superscript.
            val startIndex = MentorValues.getString(R.string.fico_driver_feedback).indexOf("®", 0, false)
            titleText.setSpan(SuperscriptSpan(), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            negativeFeedBackTitle.setText(titleText)
        } catch (e: Exception) {
            negativeFeedBackTitle.setText(R.string.fico_driver_feedback)
        }
        val seatBeltExcluded = findViewById<TextView>(R.id.seat_belt_excluded_message)
        // With this entitlement the exclusion notice is shown. The Amazon wording also hides the
        // score description block.
        if (EntitlementManager.getInstance().showSeatbeltAndReverseEvents()) {
            if (EnvironmentManager.isAmazon()) {
                seatBeltExcluded.setText(R.string.seat_belt_reverse_sse_excluded)
                scoreDescriptionContainer.setVisibility(View.GONE)
            } else {
                seatBeltExcluded.setText(R.string.seat_belt_reverse_excluded)
            }
            seatBeltExcluded.setVisibility(View.VISIBLE)
        }
        if (SessionManager.getInstance().shouldShowLocationDisclousre()) {
            locationDisabledDisclosure.setVisibility(View.VISIBLE)
        }
    }

    override fun onResume() {
        super.onResume()
        // A score of 0 is handled like a missing score and gets the default bar and no feedback.
        if (null != yourScore && yourScore!!.score != 0) {
            youBar.setVisibility(View.VISIBLE)
            youBar.setReachedBarColor(
                ContextCompat.getColor(
                    this,
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(yourScore!!.rating), true)
                )
            )
            youBar.setProgressTextBgColor(
                ContextCompat.getColor(
                    this,
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(yourScore!!.rating), false)
                )
            )
            youBarTitle.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(yourScore!!.rating), true)
                )
            )
            // Maps the range 100..850 onto 0..100 percent, and toInt truncates. For example, 475
            // gives (375/750)*100 = 50, and 500 gives 53.33, which becomes 53.
            youBar.showProgressWithNoDelay(
                yourScore!!.score.toString(),
                (yourScore!!.score - 100f).div(750f).times(100f).toInt(),
                10
            )
            showDriverScores()
        } else {
            youBar.setVisibility(View.VISIBLE)
            youBar.setReachedBarColor(ContextCompat.getColor(this, R.color.bar_default_color))
            youBar.setProgressTextBgColor(ContextCompat.getColor(this, R.color.bar_default_color))
            // Default state: no text and a 5 percent stub, so the bar stays visible without
            // implying a real score.
            youBar.showProgress("", 5)
            youBarTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_bar))
        }
        // Runs in both branches. yourScore only changes in onCreate, so in the default branch
        // showDriverScores has never run, the counters are zero and the no-feedback text appears.
        showResults()
        // The reference bar is always full and labelled with the top of the scale.
        maxBar.showProgressWithNoDelay("850", 100, 10)
    }

    private fun showDriverScores() {
        // Clearing first keeps repeated onResume calls from adding the same feedback twice.
        negativeItemCount = 0
        negativeList = ""
        positiveItemCount = 0
        positiveList = ""
        if (null == yourScore) {
            return
        }
        val messages = filterMessagesBaseOnProduct()
        // Only type "NEGATIVE_FEEDBACK" counts as negative; every other type goes to the positive
        // list. Each entry ends with a blank line to separate the items.
        if (null != messages) for (m: Message in messages) {
            val factor = DriverTripFactor.findByName(m.key)
            if (m.type == "NEGATIVE_FEEDBACK") {
                negativeItemCount++
                negativeList += resources.getString(factor.getFeedbackResourceId()) + "\n\n"
            }
            else {
                positiveItemCount++
                positiveList += resources.getString(factor.getFeedbackResourceId()) + "\n\n"
            }
        }
    }

    /**
     * Drops the factors the current product does not score. Amazon drops smooth starts, stops and
     * turns, and the isJustAbc entitlement drops distraction and speeding. The filtered branches
     * turn null messages into an empty list, but the last branch passes them through and may
     * return null. The !! depends on showDriverScores having checked yourScore first.
     */
    private fun filterMessagesBaseOnProduct(): List<Message>? {
        val messages: List<Message>?
        if (EnvironmentManager.isAmazon()){
            messages = yourScore!!.messages.orEmpty().filter { it.key != DriverTripFactor.D_SMOOTH_STARTS.name &&
                    it.key != DriverTripFactor.D_SMOOTH_STOPS.name && it.key != DriverTripFactor.D_SMOOTH_TURNS.name }
        } else if (EntitlementManager.getInstance().isJustAbc()){
            messages = yourScore!!.messages.orEmpty().filter { it.key != DriverTripFactor.D_NO_DISTRACTION.name &&
                    it.key != DriverTripFactor.D_NO_SPEEDING.name }
        } else
            messages = yourScore!!.messages
        return messages
    }

    /**
     * Feedback text built by showDriverScores and shown by showResults.
     */
    private var negativeList: String = ""
    private var positiveList: String = ""


    private fun showResults() {
        // Each section is hidden when its count is zero, so an empty heading count never appears.
        if (negativeItemCount == 0) {
            negativeFeedbackCount.setVisibility(View.GONE)
            negativeFeedbackList.setVisibility(View.GONE)
        } else {
            negativeFeedbackCount.setText(negativeItemCount.toString())
            negativeFeedbackCount.setVisibility(View.VISIBLE)
            negativeFeedbackList.setVisibility(View.VISIBLE)
            negativeFeedbackList.setText(negativeList)
        }
        if (positiveItemCount == 0) {
            positiveFeedbackCount.setVisibility(View.GONE)
            positiveFeedbackList.setVisibility(View.GONE)
        } else {
            positiveFeedbackCount.setVisibility(View.VISIBLE)
            positiveFeedbackCount.setText(positiveItemCount.toString())
            positiveFeedbackList.setVisibility(View.VISIBLE)
            positiveFeedbackList.setText(positiveList)
        }
        // When both lists are empty, the positive list view is reused to show the no-feedback
        // message instead of leaving the area blank.
        if (negativeItemCount == 0 && positiveItemCount == 0) {
            negativeFeedbackCount.setVisibility(View.GONE)
            positiveFeedbackCount.setVisibility(View.GONE)
            positiveFeedbackList.setVisibility(View.VISIBLE)
            positiveFeedbackList.setText(
                resources.getString(R.string.no_driver_feedback_available)
                        + "\n"
            )
        }
    }
}
