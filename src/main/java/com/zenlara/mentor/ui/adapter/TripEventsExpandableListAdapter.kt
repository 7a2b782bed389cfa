/*
 * Feeds an expandable list of a trip's driving events, with one group per event category and one
 * child row per event. The constructor turns the category map into an ordered header list, and
 * every later lookup goes through it: a group position picks a header, and that header's title is
 * used as the key into the map. Child rows get the trip from SessionManager to format event times
 * and ask TripDisputeManager for dispute state. They also highlight the row chosen through
 * setCurrentGroup and setCurrentChild. Tapping the feedback label of a selected speeding row opens
 * the dispute screen and finishes the hosting activity.
 */
package com.zenlara.mentor.ui.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.FeedbackHeaderModel
import com.zenlara.mentor.ui.ItemData
import com.zenlara.mentor.ui.activity.FeedbackActivity
import com.zenlara.mentor.ui.activity.InformationActivity
import com.zenlara.mentor.ui.activity.SpeedDisputeActivity
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DateDataFormatter
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact
import com.zenlara.telematics.api.model.v4.trip.TripSource

import java.io.Serializable

/**
 * The lists inside mEventGroup are sorted in place by extractHeaders, so the caller's ItemData
 * children come back reordered by start offset.
 */
class TripEventsExpandableListAdapter(
    private val mActivity: FragmentActivity,
    tripSource: TripSource,
    private val mEventGroup: Map<String, ItemData>,
    private val mTripId: String,
    private val mSpeedDesc: String,
    private val endTripTrigger: String?
) : BaseExpandableListAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mActivity)
    /**
     * Group order shown by the list; it is public and mutable, so assigning a new list changes
     * which category each position maps to, and every title in it must be a key of mEventGroup
     * because getChild and getChildrenCount look it up with !!.
     */
    var mHeaderList: List<FeedbackHeaderModel>
    /**
     * Together with currentChild this marks the highlighted row; -1 matches no position, so
     * nothing is highlighted until both setters are called.
     */
    private var currentGroup = -1
    private var currentChild = -1
    /**
     * True for every source except MENTOR_GEOTAB; it is one of the conditions that gate the
     * feedback label in getChildView.
     */
    private val isNonGeoTapTripSource = TripSource.MENTOR_GEOTAB != tripSource

    init {
        mHeaderList = extractHeaders(mEventGroup)
    }

    // Speeding goes first, other negative events follow it, positive events are appended at the end
    private fun extractHeaders(eventGroup: Map<String, ItemData>): List<FeedbackHeaderModel> {
        // Headers are inserted at fixed indices, not sorted, so the final order depends on the
        // map's iteration order. Without speeding, iterating A negative, B positive, C negative
        // gives [A], then [A, B], then [C, A, B]; with speeding the same input gives [speeding, C,
        // A, B] because negatives go in at index 1.
        val mHeaderListTemp = mutableListOf<FeedbackHeaderModel>()
        val iterator: Iterator<Map.Entry<String, ItemData>> = eventGroup.iterator()
        // The speeding header is seeded before the loop, with the literal key as its title rather
        // than originalName and the information icon off.
        if (eventGroup.containsKey("speeding")) {
            mHeaderListTemp.add(0, FeedbackHeaderModel("speeding", false))
        }
        while (iterator.hasNext()) {
            val pair = iterator.next()
            // Sorts every category's events by start offset in place, so child positions in
            // getChildView follow time order; a null childItemList or startOffset throws here.
            pair.value.childItemList!!.sortWith(Comparator { event, event1 ->
                event.startOffset!!.compareTo(event1.startOffset!!)
            })
            when (pair.value.categoryName) {
                EventBehaviouralImpact.NEGATIVE -> {
                    // When a speeding group exists, the other negative headers get the information
                    // icon off; without it they use shouldShowInformationIcon.
                    if (eventGroup.containsKey("speeding")) {
                        // The speeding entry itself is skipped because it already sits at index 0.
                        if (pair.key != "speeding")
                            mHeaderListTemp.add(
                                1,
                                FeedbackHeaderModel(
                                    pair.value.originalName!!,
                                    false
                                )
                            )
                    } else {
                        mHeaderListTemp.add(
                            0,
                            FeedbackHeaderModel(
                                pair.value.originalName!!,
                                shouldShowInformationIcon(pair)
                            )
                        )
                    }
                }
                EventBehaviouralImpact.POSITIVE -> {
                    mHeaderListTemp.add(
                        FeedbackHeaderModel(
                            pair.value.originalName!!,
                            shouldShowInformationIcon(pair)
                        )
                    )
                }
                EventBehaviouralImpact.NEUTRAL -> {
                    // Neutral categories appear only in the TSP environment and only for "Engine
                    // off"; other neutral categories and a null category produce no header.
                    if (EnvironmentManager.isTsp() && pair.value.originalName == "Engine off") {
                        mHeaderListTemp.add(
                            FeedbackHeaderModel(
                                pair.value.originalName!!,
                                shouldShowInformationIcon(pair)
                            )
                        )
                    }
                }
                null -> {}
            }
        }
        return mHeaderListTemp
    }

    /**
     * True only for these four exact originalName values; the comparison is case-sensitive.
     */
    private fun shouldShowInformationIcon(pair: Map.Entry<String, ItemData>): Boolean {
        return pair.value.originalName == "Seat Belt off" ||
                pair.value.originalName == "Reverse" ||
                pair.value.originalName == "Engine off" ||
                pair.value.originalName == "SSE"
    }

    override fun getGroup(groupPosition: Int): Any {
        return mHeaderList[groupPosition]
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Reuses the recycled row when the list supplies one, so each view's visibility is set in
        // both branches below to avoid stale state from another group.
        val groupView: View? = (convertView ?: mInflater.inflate(
            R.layout.layout_event_header,
            parent, false
        ))
        val eventHeaderTv = groupView!!.findViewById<TextView>(R.id.event_header_tv)
        val speedDescTv = groupView.findViewById<TextView>(R.id.speed_desc_tv)
        val eventCountTv = groupView.findViewById<TextView>(R.id.event_count_tv)
        val infoIcon = groupView.findViewById<ImageView>(R.id.info_icon)

        if (mHeaderList[groupPosition].title == "speeding") {
            speedDescTv.visibility = View.VISIBLE
            speedDescTv.text = mSpeedDesc
        } else
            speedDescTv.visibility = View.GONE
        if (mHeaderList[groupPosition].isNeedToShowInfoIcon) {
            infoIcon.visibility = View.VISIBLE
            // The tap passes the header title as the "title" extra, read through the captured
            // groupPosition at tap time.
            infoIcon.setOnClickListener {
                val intent = Intent(mActivity, InformationActivity::class.java)
                intent.putExtra("title", mHeaderList[groupPosition].title)
                mActivity.startActivity(intent)
            }
        } else {
            infoIcon.visibility = View.GONE
        }

        eventHeaderTv.text = mEventGroup[mHeaderList[groupPosition].title]?.name
        eventCountTv.text = String.format("%s", mEventGroup[mHeaderList[groupPosition].title]?.count)
        eventCountTv.background =
            if (mEventGroup[mHeaderList[groupPosition].title]?.categoryName == EventBehaviouralImpact.NEGATIVE)
                MentorValues.getDrawable(R.color.event_red)
            else MentorValues.getDrawable(R.color.event_green)

        return groupView
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returns the category's whole ItemData, not the single event at childPosition, and throws
     * when the title is not a map key.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mEventGroup[mHeaderList[groupPosition].title]!!
    }

    /**
     * Only getChildView reads these values, so a new selection shows as rows are rebound.
     */
    fun setCurrentGroup(currentGroup: Int) {
        this.currentGroup = currentGroup
    }

    fun setCurrentChild(currentChild: Int) {
        this.currentChild = currentChild
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val childView: View? = (convertView ?: mInflater.inflate(
            R.layout.layout_event_item,
            parent, false
        ))

        // Looks the trip up in the trip list first and falls back to the cached detail; the time
        // formatting below dereferences it with !!, so a trip found in neither place throws.
        var tripEntity = SessionManager.instance.getTripResponseFromList(mTripId)
        if (tripEntity == null) {
            tripEntity = SessionManager.instance.getCachedTripDetail(mTripId)
        }

        val eventTimeTv = childView!!.findViewById<TextView>(R.id.event_time_tv)
        val feedbackTv = childView.findViewById<TextView>(R.id.feedback_tv)
        val eventIndicator = childView.findViewById<View>(R.id.event_indicator)
        val totalTime = childView.findViewById<View>(R.id.event_total_time) as TextView

        // childPosition ranges up to getChildrenCount, which is the category's count; a count
        // larger than the list throws here, e.g. count 3 with two events fails at position 2.
        val child = mEventGroup[mHeaderList[groupPosition].title]!!.childItemList!![childPosition]
        // Speeding rows show a start–end range, while other events show only the start time; each
        // offset is added to the trip's start timestamp.
        if (mHeaderList[groupPosition].title == "speeding") {
            eventTimeTv.text = DateUtil.getFormatDateForTripDetail(
                tripEntity!!.startTimestamp.plus(
                    child.startOffset!!
                )
            ) + " - " +
                    DateUtil.getFormatDateForTripDetail(
                        tripEntity.startTimestamp.plus(
                            child.endOffset!!
                        )
                    )

            if (TripDisputeManager.instance.isSegmentDisputed(child.startOffset)) {
                eventTimeTv.setTextColor(MentorValues.getColor(R.color.text_grey))
            } else {
                eventTimeTv.setTextColor(MentorValues.getColor(R.color.item_dark_text))
            }
        } else
            eventTimeTv.text =
                DateUtil.getFormatDateForTripDetail(tripEntity!!.startTimestamp.plus(child.startOffset!!))

        // In dev sessions shows the duration as end minus start offset, e.g. offsets 5000 and
        // 65000 pass 60000 to the formatter; endOffset must be non-null here even for non-speeding
        // rows.
        if (SessionManager.instance.isDev) {
            totalTime.visibility = View.VISIBLE
            totalTime.text = DateDataFormatter.convertMilSecondToHourMinSeconds(child.endOffset!! - child.startOffset!!)
        } else totalTime.visibility = View.GONE

        // Both branches set text color, indicator and label, since the view may be recycled from
        // another row.
        if (currentGroup == groupPosition && currentChild == childPosition) {
            // The feedback label needs all five: speeding, not yet disputed, not a short trip, a
            // non-Geotab source and a trip-based entitlement.
            if (mHeaderList[groupPosition].title == "speeding" &&
                !TripDisputeManager.instance.isSegmentDisputed(child.startOffset)
                && !TripDataUtil.isShortTrip(tripEntity)
                && isNonGeoTapTripSource
                && EntitlementManager.getInstance().isTripBase) {
                feedbackTv.visibility = View.VISIBLE
                feedbackTv.text = MentorValues.getString(R.string.feedback)
                feedbackTv.setTextColor(MentorValues.getColor(R.color.event_red))
            } else {
                feedbackTv.visibility = View.GONE
            }
            eventTimeTv.setTextColor(MentorValues.getColor(R.color.item_dark_text))
            // A disputed segment shows a grey "disputed" label and hides the indicator even when
            // selected, replacing the visibility set just above.
            if (!TripDisputeManager.instance.isSegmentDisputed(child.startOffset)) {
                eventIndicator.visibility = View.VISIBLE
                eventIndicator.background =
                    if (mEventGroup[mHeaderList[groupPosition].title]?.categoryName == EventBehaviouralImpact.NEGATIVE)
                        MentorValues.getDrawable(R.color.event_red)
                    else
                        MentorValues.getDrawable(R.color.event_green)
            } else {
                feedbackTv.visibility = View.VISIBLE
                feedbackTv.text = MentorValues.getString(R.string.disputed)
                feedbackTv.setTextColor(MentorValues.getColor(R.color.text_grey))
                eventTimeTv.setTextColor(MentorValues.getColor(R.color.text_grey))
                eventIndicator.visibility = View.INVISIBLE
            }
        } else {
            // Unselected rows stay grey with a hidden indicator; only the disputed label can
            // appear.
            eventTimeTv.setTextColor(MentorValues.getColor(R.color.text_grey))
            eventIndicator.visibility = View.INVISIBLE
            if (TripDisputeManager.instance.isSegmentDisputed(child.startOffset)) {
                feedbackTv.visibility = View.VISIBLE
                feedbackTv.text = MentorValues.getString(R.string.disputed)
                feedbackTv.setTextColor(MentorValues.getColor(R.color.text_grey))
            } else {
                feedbackTv.visibility = View.GONE
            }
        }

        // Runs after every branch above, so shift-based entitlement hides the label in all states,
        // the disputed label included.
        if (EntitlementManager.getInstance().isShiftBase) {
            feedbackTv.visibility = View.GONE
        }

        // Replaced on each bind and captures this row's child and trip; it acts only for segments
        // not disputed at tap time, and a GONE label takes no taps, so in the states set above
        // only the Feedback label starts a dispute.
        feedbackTv.setOnClickListener {

            if (!TripDisputeManager.instance.isSegmentDisputed(child.startOffset)) {
                val disputeIntent = Intent(mActivity, SpeedDisputeActivity::class.java)
                val disputeBundle = Bundle()
                disputeBundle.putString(FeedbackActivity.TRIP_ID, mTripId)
                // The event is passed whole through the bundle, so its type must implement
                // Serializable or this cast throws.
                disputeBundle.putSerializable(SpeedDisputeActivity.FEEDBACK_BUNDLE, child as Serializable)
                disputeBundle.putString("end_trip_trigger", endTripTrigger)
                disputeBundle.putString(
                    FeedbackActivity.TRIP_TIME,
                    DateDataFormatter.getCustomizedFormatDate("MMM dd, h:mm:ss a", tripEntity?.startTimestamp, tripEntity?.timeZoneId)
                )
                disputeIntent.putExtras(disputeBundle)
                mActivity.startActivity(disputeIntent)
                // Finishes the host activity right after launching the dispute screen, so it is
                // removed from the back stack.
                mActivity.finish()

            }
        }

        return childView
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the same id repeats across groups and
     * does not follow an event when lists change.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Uses the category's count field, not childItemList's size, and throws if the title has no
     * entry or count is null.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return mEventGroup[mHeaderList[groupPosition].title]?.count!!
    }

    override fun getGroupCount(): Int {
        return mHeaderList.size
    }

    /**
     * Every child row is selectable, so the list's child click handling applies to all of them.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
