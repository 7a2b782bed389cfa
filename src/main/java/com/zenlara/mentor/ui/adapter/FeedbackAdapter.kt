/*
 * Shows a trip's feedback categories as tappable text rows and sends each tap to the matching
 * feedback screen. The init block picks the category list once, from the build environment,
 * whether the trip came from the Geotab source, the shift-based entitlement and the speeding flag.
 * onCreateViewHolder inflates rows and onBindViewHolder hands each string to
 * MyViewHolder.bindData. bindData styles the header row and sets a click listener that either
 * shows a dialog or starts FeedbackActivity or FeedbackDetailActivity, passing the trip id,
 * end-trip trigger, formatted start time and trip source as extras.
 */
package com.zenlara.mentor.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.activity.FeedbackActivity
import com.zenlara.mentor.ui.activity.FeedbackActivity.Companion.TRIP_ID
import com.zenlara.mentor.ui.activity.FeedbackActivity.Companion.TRIP_TIME
import com.zenlara.mentor.ui.activity.FeedbackActivity.Companion.feedback_category
import com.zenlara.mentor.ui.activity.FeedbackActivity.Companion.feedback_category_id
import com.zenlara.mentor.ui.activity.FeedbackActivity.Companion.feedback_source
import com.zenlara.mentor.ui.activity.FeedbackActivity.Companion.feedback_source_trip
import com.zenlara.mentor.ui.activity.FeedbackDetailActivity
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DateDataFormatter
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.trip.TripSource

import java.lang.ref.WeakReference

class FeedbackAdapter(activity: Activity,
                      tripSource: TripSource, tripId: String, endTripTrigger: String?, hasSpeedingEvent: Boolean) : RecyclerView.Adapter<FeedbackAdapter.MyViewHolder>() {
    private val mActivity: Activity
    private val mInflater: LayoutInflater
    private val mTripId: String
    val endTripTrigger: String?
    val hasSpeedingEvent: Boolean
    /**
     * True only when the trip source equals TripSource.MENTOR_GEOTAB; it is read only by the
     * Amazon branch of init.
     */
    private val isGeoTapTripSource: Boolean
    /**
     * Fixed at construction; nothing here replaces it, so the adapter never needs to notify the
     * RecyclerView of changes.
     */
    private val feedbackList: List<String>
    /**
     * Looks the trip up in SessionManager on every call, so the time is read when a row is tapped,
     * not when the adapter is built. If the trip or its start timestamp is missing, it returns the
     * "Trip Not Available" text. Otherwise it formats the timestamp in the trip's own time zone.
     */
    private fun getTripStartTime(): String {
        val tripResponse = SessionManager.getInstance().getTripResponseFromList(mTripId)
        return if (tripResponse != null && tripResponse.getStartTimestamp() != null) DateDataFormatter.getCustomizedFormatDate("MMM dd, h:mm:ss a",
            tripResponse.getStartTimestamp(), tripResponse.getTimeZoneId()) else "Trip Not Available"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View = mInflater.inflate(R.layout.feedback_list_item, parent, false)
        return MyViewHolder(itemView)
    }




    override fun getItemCount(): Int = feedbackList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(feedbackList[position])
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * An inner class, so the click listener can read the adapter's activity, trip id and
         * trigger.
         */
        private val feedbackItemTv : TextView = itemView.findViewById(R.id.feedback_text)

        fun  bindData (data: String){

            // The select_feedback_category entry is styled as a large bold header. The else branch
            // must reset size and style, because rows are recycled: a view that once held the
            // header would otherwise stay bold.
            if (data == MentorValues.getString(R.string.select_feedback_category)) {
                feedbackItemTv.textSize = 18f
                feedbackItemTv.setTypeface(null, Typeface.BOLD)
            } else {
                feedbackItemTv.textSize = 14f
                feedbackItemTv.setTypeface(null, Typeface.NORMAL)
            }
            feedbackItemTv.text =(data)


            // Branches are checked in order. The speeding-dispute entry only shows an alert.
            // "Other" always opens FeedbackActivity. The header row does nothing. Every other
            // entry is routed by build environment.
            feedbackItemTv.setOnClickListener { view: View ->
                if (feedbackItemTv.getText() == MentorValues.getString(R.string.support_speeding_dispute)) {
                    // DialogUtil receives the activity wrapped in a WeakReference rather than the
                    // activity itself.
                    val mActivityReference = WeakReference(mActivity)
                    DialogUtil.showOneOptionDialog(mActivityReference, MentorValues.getString(R.string.support_speeding_dispute_alert_1))
                } else if (feedbackItemTv.getText() == MentorValues.getString(R.string.other)) {
                    // Only the "Other" path records an analytics event.
                    EventTracker.trackFirebaseEvent("Trip_Feedback_Other")
                    val intent = Intent(mActivity, FeedbackActivity::class.java)
                    // The category id here is the string resource id itself, not a value from
                    // getFeedbackCatId.
                    intent.putExtra(feedback_category_id, R.string.other)
                    intent.putExtra(TRIP_ID, mTripId)
                    intent.putExtra("end_trip_trigger", endTripTrigger)
                    intent.putExtra(TRIP_TIME, getTripStartTime())
                    intent.putExtra(feedback_source, feedback_source_trip)
                    mActivity.startActivity(intent)
                } else if (feedbackItemTv.getText() != MentorValues.getString(R.string.select_feedback_category)) {
                    // Amazon, TSP and DDP builds turn the row label into a category id through
                    // FeedbackActivity.getFeedbackCatId.
                    if (EnvironmentManager.isAmazon || EnvironmentManager.isTsp || EnvironmentManager.isDdpApp) {
                        val intent = Intent(mActivity, FeedbackActivity::class.java)
                        intent.putExtra(feedback_category_id, FeedbackActivity.getFeedbackCatId(data))
                        intent.putExtra(feedback_source, feedback_source_trip)
                        intent.putExtra(TRIP_ID, mTripId)
                        intent.putExtra(TRIP_TIME, getTripStartTime())
                        intent.putExtra("end_trip_trigger", endTripTrigger)
                        mActivity.startActivity(intent)
                    } else {
                        // dont apply to tsp and amazon, they should only go to feedbackactivity
                        val intent = Intent(mActivity, FeedbackDetailActivity::class.java)
                        // This screen receives the raw label text as the category instead of an
                        // id.
                        intent.putExtra(feedback_category, data)
                        intent.putExtra(feedback_source, feedback_source_trip)
                        intent.putExtra(TRIP_ID, mTripId)
                        intent.putExtra("end_trip_trigger", endTripTrigger)
                        intent.putExtra(TRIP_TIME, getTripStartTime())
                        mActivity.startActivity(intent)
                    }
                }
            }
        }

    }



    /**
     * Assigns every val declared above without an initializer; each must be set exactly once here.
     */
    init {
        mActivity = activity
        mInflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mTripId = tripId
        this.endTripTrigger = endTripTrigger
        this.hasSpeedingEvent = hasSpeedingEvent
        isGeoTapTripSource = TripSource.MENTOR_GEOTAB == tripSource
        // Amazon builds choose only by trip source and ignore shift and speeding. Other builds
        // check shift-based first, then speeding. For example, a non-Amazon build that is not
        // shift-based with hasSpeedingEvent false gets the no-speeding list.
        if (EnvironmentManager.isAmazon) {
            feedbackList = if (isGeoTapTripSource) MentorValues.getGeoTapTripFeedbackItems() else MentorValues.getNonGeoTapTripFeedbackItems()
        } else {
            feedbackList = if (EntitlementManager.getInstance().isShiftBase) {
                MentorValues.generalShiftBaseFeedbackItems
            } else if (hasSpeedingEvent) {
                MentorValues.generalTripBaseFeedbackItemsSpinner
            } else {
                MentorValues.generalTripBaseNoSpeedingFeedbackItemsSpinner
            }
        }
    }
}
