/*
 * Shows one trip as a summary row and lets the user change the trip's drive mode or mark it for
 * batch editing. The constructor reads two styled attributes, inflates the layout and finds the
 * child views. The owner then calls the public setupTrip, which stores the listeners and events,
 * loads the trip from SessionManager's list or cache, draws date, route, distance, duration,
 * scores and status, and attaches touch handlers. Tapping a mode in the slide-out selector writes
 * it to the local trip, then updateMode sends it through CacheHelper and updateDriverModeResult
 * either redraws or puts the earlier mode back. Batch selection is kept in the shared
 * SessionManager.TripsEditSingleton map, keyed by trip id.
 */
package com.zenlara.mentor.custom

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.copilotandroid.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.listener.TripUpdateListener
import com.zenlara.mentor.network.model.TripUploadResult
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.animation.AnimationFactory
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DateDataFormatter
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.OnSwipeTouchListener
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.mentor.util.uiutil.UpdateDriverModeDialogListener
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.score.Score
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zhy.android.percent.support.PercentRelativeLayout
import java.lang.ref.WeakReference

class TripDetailSummaryItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    private var mContext: Context = context
    /**
     * Recomputed on each redraw from DateUtil.isLessThenSevenDays for the trip start. True picks
     * blue mode icons and lets the small mode button toggle the selector. False picks gray icons
     * and makes that button show the cannot-change alert instead.
     */
    private var shouldEditTripEnable: Boolean = true
    /**
     * Events passed in by setupTrip. The idling check and the idling percentage in
     * updateTripItemView read this list, so it must be set before the redraw.
     */
    private var eventList: List<Event> = ArrayList()
    /**
     * Taken from the session once, at construction; only updateMode uses it, to send drive mode
     * changes.
     */
    private var cacheHelper: CacheHelper = SessionManager.getInstance().cacheHelper
    /**
     * Set only by setupTrip. Because it is lateinit, any read before that call, including from the
     * dev trip-detail button, throws.
     */
    private lateinit var mTripId: String
    /**
     * Trip currently drawn; null until a lookup in updateTripItemView finds one. Mode taps write
     * to this object before the server answers.
     */
    private var mTrip: Trip? = null
    private var mItemHeadSwipeListener: OnSwipeTouchListener? = null
    private var eventsArrowClickListener: OnClickListener? = null
    private var mRateSwipeListener: OnSwipeTouchListener? = null
    /**
     * Mirrors needEdit from the last setupTrip. While true, mode taps, selector slides and
     * forwarding of events-arrow clicks are suppressed, and the batch check can be toggled.
     */
    private var mInBatchEditMode: Boolean = false
    /**
     * When true, a successful change to PASSENGER finishes the hosting Activity.
     */
    private var mNeedCloseAfterModeChange: Boolean = false
    /**
     * Mode held before the latest tap, so that a failed or offline update can put it back. It is
     * not cleared after a success.
     */
    private var mPreviousDriveMode: TripDriveMode? = null
    /**
     * From the first styled attribute; init uses it to decide whether the events block is shown.
     */
    private var showEvents = false
    /**
     * From the second styled attribute or setShowModeSelection. When false, the selector never
     * slides in, and closing it only resets visibility, with no animation.
     */
    private var showModeSelection = false

    /**
     * Overrides the styled attribute. Both move methods read the flag at call time, so the change
     * takes effect on the next slide.
     */
    fun setShowModeSelection(show: Boolean) {
        showModeSelection = show
    }
    /**
     * Root returned by inflating the layout into this view. All child lookups and drawable
     * contexts go through it.
     */
    private val rView: View
    private val tripTimeTv: TextView
    private val routeTv: TextView
    private var rateTv: TextView
    private var tripStarScore: ImageView
    private var tripEcoScore: ImageView
    private var tripEcoScoreTextView: TextView
    var otherModeIv: ImageView
    private var specialTripTv: TextView
    private val distanceTv: TextView
    private val durationTv: TextView
    private val itemReactView: View
    private val activeIndicator: View
    /**
     * Header row that swaps with modeSelectView: while one is VISIBLE the other is INVISIBLE.
     */
    var itemHead: View
    private val modeSelectView: View
    private val tripRateInSelectTv: ImageView
    private val tripEcoRateInSelectTv: ImageView
    private val otherModeInSelectIv: ImageView

    private val driverModeView: View
    private val passengerModeView: View
    private val personalModeView: View

    private val eventsView: View
    private val eventsNumberTv: TextView
    private val eventsArrow: View

    private val modeSmallView: View
    private var modeSmall: ImageView
    private val batchSelectContainer: View
    private val batchSelectIv: ImageView
    private val contentContainer: View
    private val detailView: View
    var itemContainer: View

    //Dev mode trip details
    private val devModeContainer: LinearLayout
    private val tripIdView: TextView
    private val tripDetailButton: Button

    //DVCR trip details
    private val fleetTripDetailContainer: RelativeLayout
    /**
     * The DVCR and fleet containers are alternatives; each redraw that finds a trip shows exactly
     * one of them and hides the other.
     */
    private val dvcrTripDetailContainer: LinearLayout
    private val dvcrDistanceValue: TextView
    private val dvcrDurationValue: TextView
    private val gasConsumptionForTrip: TextView
    private val idlingForTrip: TextView
    private val gasConsumptionTitle: TextView

    /**
     * Entry point for binding a trip, and can be called again to rebind the row to another trip.
     * Listeners and events are stored first because the private overload redraws using eventList
     * and ends by attaching these listeners in initInteraction.
     */
    fun setupTrip(
        tripId: String, needEdit: Boolean,
        events: MutableList<Event>, needCloseAfterModeChange: Boolean,
        eventClickListener: OnClickListener?,
        rateSwipeListener: OnSwipeTouchListener?,
        headerSwipeListener: OnSwipeTouchListener?
    ) {
        eventsArrowClickListener = eventClickListener
        mRateSwipeListener = rateSwipeListener
        mItemHeadSwipeListener = headerSwipeListener
        mNeedCloseAfterModeChange = needCloseAfterModeChange
        eventList = events

        setupTrip(tripId, needEdit)
    }

    /**
     * Marks the active row, redraws the trip, then applies the batch-edit layout and check icon.
     */
    private fun setupTrip(tripId: String, needEdit: Boolean) {
        mTripId = tripId
        tripIdView.text = tripId
        // The row whose id matches TripsEditSingleton.inViewTripId shows the active indicator.
        // INVISIBLE still keeps the indicator's space in the layout.
        if (mTripId == SessionManager.TripsEditSingleton.inViewTripId) {
            activeIndicator.visibility = View.VISIBLE
        } else {
            activeIndicator.visibility = View.INVISIBLE
        }

        // Runs before the batch block because that block reads mTrip, which this call loads. If no
        // trip is found, mTrip keeps its earlier value, and with none the check icon is left
        // untouched.
        updateTripItemView()

        mInBatchEditMode = needEdit
        if (needEdit) {
            batchSelectContainer.visibility = View.VISIBLE
            // In batch mode the content gets a right margin of -60 scaled by
            // MentorValues.getPixelFromDimenByDensity; outside it all margins go back to zero. The
            // cast requires the container's parent to be a PercentRelativeLayout.
            val layoutParams = contentContainer.layoutParams as PercentRelativeLayout.LayoutParams
            layoutParams.setMargins(
                0,
                0,
                MentorValues.getPixelFromDimenByDensity(-60).toInt(),
                0
            )
            eventsArrow.isClickable = false
        } else {
            batchSelectContainer.visibility = View.GONE
            val layoutParams = contentContainer.layoutParams as PercentRelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            eventsArrow.isClickable = true
        }
        if (needEdit) {

            if (mTrip != null) {
                // Only trips that are not disputed, not short, not bad data and started less than
                // seven days ago get a visible check circle; the rest get INVISIBLE.
                // updateEditStatus adds a NOT_APPLICABLE check on top of these.
                if (!mTrip!!.isDisputed
                    && !TripDataUtil.isShortTrip(
                        mTrip!!
                    )
                    && !TripDataUtil.isBadDataTrip(
                        mTrip!!
                    )
                    && DateUtil.isLessThenSevenDays(
                        mTrip!!.startTimestamp
                    )
                ) {
                    batchSelectIv.visibility = View.VISIBLE
                    val batchEditMap = SessionManager.TripsEditSingleton.batchEditMap
                    // A stored entry other than false shows the check. A missing key or false
                    // shows the empty circle, so a trip not yet in the map starts unselected.
                    if (batchEditMap.containsKey(mTripId)) {
                        if (batchEditMap[mTripId] != false) {
                            batchSelectIv.setImageResource(R.drawable.check)
                        } else {
                            batchSelectIv.setImageResource(com.zenlara.mentor.amazon.R.drawable.oval_white)
                        }
                    } else {
                        batchSelectIv.setImageResource(com.zenlara.mentor.amazon.R.drawable.oval_white)
                    }
                } else {
                    batchSelectIv.visibility = View.INVISIBLE
                }
            }
        }
        // Called on every bind so the handlers use the current fields; each set listener call
        // replaces the earlier handler.
        initInteraction()
    }

    /**
     * GONE removes the detail block from layout instead of only hiding it.
     */
    fun hideMoreDetail(hide: Boolean) {
        if (hide) {
            detailView.visibility = View.GONE
        } else {
            detailView.visibility = View.VISIBLE
        }
    }

    /**
     * True while the selector is on screen, that is, after moveModeSelectionToLeft has shown it
     * and before moveModeSelectionToRight hides it.
     */
    fun selectorVisible(): Boolean {
        return modeSelectView.visibility == View.VISIBLE
    }

    fun inBatchEditMode(): Boolean {
        return mInBatchEditMode
    }

    /**
     * Attaches all click and swipe handlers. Swipe listeners for the header and score views come
     * from the owner. Each mode container gets its own OnSwipeTouchListener, where a right swipe
     * closes the selector and a click picks that mode.
     */
    private fun initInteraction() {

        eventsArrow.setOnClickListener { _: View ->

            EventTracker.trackFirebaseEvent("Trip_Events_Logged")

            // A click before any trip has loaded is tracked but does nothing else.
            if (mTrip == null) return@setOnClickListener


            // The arrow always returns the row to its header state, without animation, before the
            // owner's listener runs. It brings back the score views for DRIVER trips and the mode
            // icon for other modes.
            itemHead.visibility = View.VISIBLE
            modeSelectView.visibility = View.INVISIBLE

            if (mTrip?.driveMode == TripDriveMode.DRIVER) {
                rateTv.visibility = View.VISIBLE
                tripStarScore.visibility = View.VISIBLE
                tripEcoScore.visibility = View.VISIBLE
                tripEcoScoreTextView.visibility = View.VISIBLE
                otherModeIv.visibility = View.INVISIBLE

            } else {
                rateTv.visibility = View.GONE
                tripStarScore.visibility = View.GONE
                tripEcoScore.visibility = View.GONE
                tripEcoScoreTextView.visibility = View.GONE
                otherModeIv.visibility = View.VISIBLE

            }
            // The owner is not told about the click while in batch mode.
            if (!mInBatchEditMode) {
                eventsArrowClickListener?.onClick(eventsArrow)
            }
        }

        // A null header listener leaves any earlier one on itemHead. itemReactView below is always
        // assigned, so a null value clears it.
        if (mItemHeadSwipeListener != null) {
            itemHead.setOnTouchListener(mItemHeadSwipeListener)
        }
        batchSelectIv.setOnClickListener { _: View -> updateEditStatus() }
        batchSelectContainer.setOnClickListener { _: View -> updateEditStatus() }

        itemReactView.setOnTouchListener(mItemHeadSwipeListener)
        // A right swipe on the selector closes it only while it is open, judged by itemHead not
        // being VISIBLE.
        modeSelectView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                if (itemHead.visibility != View.VISIBLE) {
                    moveModeSelectionToRight()
                }
            }
        })
        // All score and mode views, in both the header and the selector, share the owner's rate
        // swipe listener.
        rateTv.setOnTouchListener(mRateSwipeListener)
        tripStarScore.setOnTouchListener(mRateSwipeListener)
        tripEcoScore.setOnTouchListener(mRateSwipeListener)
        tripEcoScoreTextView.setOnTouchListener(mRateSwipeListener)
        specialTripTv.setOnTouchListener(mRateSwipeListener)
        tripRateInSelectTv.setOnTouchListener(mRateSwipeListener)
        tripEcoRateInSelectTv.setOnTouchListener(mRateSwipeListener)
        otherModeInSelectIv.setOnTouchListener(mRateSwipeListener)

        // Each of the three mode containers follows the same flow; a tap on the mode the trip
        // already has does nothing.
        driverModeView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                moveModeSelectionToRight()
            }

            override fun onClick() {
                if (mInBatchEditMode) {
                    return
                }

                // The mode is written to the local trip before the server call. A second tap on
                // the same mode is therefore ignored. If the update fails or the network is down,
                // the previous mode is put back.
                if (mTrip?.driveMode != TripDriveMode.DRIVER) {
                    mPreviousDriveMode = mTrip?.driveMode
                    mTrip?.driveMode = TripDriveMode.DRIVER
                    moveModeSelectionToRight()
                    updateMode(TripDriveMode.DRIVER)
                }
            }
        })
        passengerModeView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                moveModeSelectionToRight()
            }

            override fun onClick() {
                if (mInBatchEditMode) {
                    return
                }

                // Same flow as DRIVER, with an EventTracker event recorded before the server call.
                if (mTrip?.driveMode != TripDriveMode.PASSENGER) {
                    mPreviousDriveMode = mTrip?.driveMode
                    mTrip?.driveMode = TripDriveMode.PASSENGER
                    moveModeSelectionToRight()

                    EventTracker.trackFirebaseEvent("Passenger")
                    updateMode(TripDriveMode.PASSENGER)
                }
            }
        })
        personalModeView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                moveModeSelectionToRight()
            }

            override fun onClick() {
                if (mInBatchEditMode) {
                    return
                }

                // Same flow again for PERSONAL, with its own EventTracker event.
                if (mTrip?.driveMode != TripDriveMode.PERSONAL) {
                    mPreviousDriveMode = mTrip?.driveMode
                    mTrip?.driveMode = TripDriveMode.PERSONAL
                    moveModeSelectionToRight()

                    EventTracker.trackFirebaseEvent("Personal")
                    updateMode(TripDriveMode.PERSONAL)
                }
            }
        })
        // Toggles the selector for trips inside the edit window; older trips get the cannot-change
        // alert. moveModeSelectionToLeft has its own guards, so a tap may still leave the selector
        // closed.
        modeSmallView.setOnClickListener { _: View ->
            if (shouldEditTripEnable) {
                if (modeSelectView.visibility != View.VISIBLE) {
                    moveModeSelectionToLeft()
                } else {
                    moveModeSelectionToRight()
                }
            } else {
                DialogUtil.showCannotChangeDriverTypeAlert(mContext)
            }
        }
    }

    /**
     * Flips this trip's entry in the shared batch map and its icon, but only for eligible trips
     * while in batch mode. Example: an entry of true becomes false with the empty circle, and
     * false or missing becomes true with the check. mTrip is dereferenced with !!, so a trip must
     * be loaded.
     */
    fun updateEditStatus() {
        if (!mTrip!!.isDisputed && !TripDataUtil.isShortTrip(mTrip!!)
            && !TripDataUtil.isBadDataTrip(mTrip!!) && mTrip!!.driveMode != TripDriveMode.NOT_APPLICABLE
            && DateUtil.isLessThenSevenDays(mTrip!!.startTimestamp) && mInBatchEditMode
        ) {
            val batchEditMap = SessionManager.TripsEditSingleton.batchEditMap
            if (batchEditMap[mTripId] !== null && batchEditMap[mTripId] as Boolean) {
                batchSelectIv.setImageResource(com.zenlara.mentor.amazon.R.drawable.oval_white)
                SessionManager.TripsEditSingleton.batchEditMap[mTripId] = false
            } else {
                batchSelectIv.setImageResource(R.drawable.check)
                SessionManager.TripsEditSingleton.batchEditMap[mTripId] = true
            }
        }

    }

    /**
     * Opens the drive-mode selector. It returns with nothing changed for a shift-based
     * entitlement, and for trips that are disputed, short, bad data, NOT_APPLICABLE or not less
     * than seven days old. It also returns in batch mode.
     */
    fun moveModeSelectionToLeft() {
        if (EntitlementManager.getInstance().isShiftBase()) return

        if (mTrip!!.isDisputed || TripDataUtil.isShortTrip(mTrip!!) || TripDataUtil.isBadDataTrip(
                mTrip!!
            )
            || mTrip!!.driveMode == TripDriveMode.NOT_APPLICABLE || !DateUtil.isLessThenSevenDays(
                mTrip!!.startTimestamp
            )
        ) {
            return
        }

        if (mInBatchEditMode) {
            return
        }

        // Score views are hidden first. The selector then slides in from the right while the
        // header disappears. The selector's copies show stars and eco leaf for DRIVER, or the mode
        // icon for other modes.
        if (showModeSelection) {
            otherModeIv.visibility = View.INVISIBLE
            rateTv.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            tripEcoScore.visibility = View.GONE
            tripEcoScoreTextView.visibility = View.GONE


            AnimationFactory.moveFromRightToLeft(modeSelectView)
            AnimationFactory.disappear(itemHead)

            // Only the row for the trip in view hides the active indicator together with the
            // header.
            if (mTripId == SessionManager.TripsEditSingleton.inViewTripId) {
                AnimationFactory.disappear(activeIndicator)
                activeIndicator.visibility = View.INVISIBLE
            }

            if (mTrip!!.driveMode == TripDriveMode.DRIVER) {
                tripRateInSelectTv.visibility = View.VISIBLE
                tripEcoRateInSelectTv.visibility = View.VISIBLE
                otherModeInSelectIv.visibility = View.INVISIBLE
            } else {
                tripRateInSelectTv.visibility = View.INVISIBLE
                tripEcoRateInSelectTv.visibility = View.INVISIBLE
                otherModeInSelectIv.visibility = View.VISIBLE
            }
            // Final visibility is set right after the animations start, so it does not depend on
            // them finishing.
            modeSelectView.visibility = View.VISIBLE
            itemHead.visibility = View.INVISIBLE
        }
    }

    /**
     * Closes the selector and shows the header again. It runs after each mode tap and on right
     * swipes, and does nothing in batch mode.
     */
    fun moveModeSelectionToRight() {
        if (mInBatchEditMode) {
            return
        }

        // Score views come back only in the animation end callback. With showModeSelection false
        // they keep their state until updateTripItemView or the events arrow sets them.
        if (showModeSelection) {
            AnimationFactory.moveFromLeftToRight(
                modeSelectView,
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Restore the score views hidden while the selector was shown
                        if (mTrip?.driveMode == TripDriveMode.DRIVER) {
                            rateTv.visibility = View.VISIBLE
                            tripStarScore.visibility = View.VISIBLE
                            tripEcoScore.visibility = View.VISIBLE
                            tripEcoScoreTextView.visibility = View.VISIBLE
                        } else {
                            otherModeIv.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                }
            )
        }

        // The header and the active indicator reappear even when the selector was not open.
        AnimationFactory.appear(itemHead)

        if (mTripId == SessionManager.TripsEditSingleton.inViewTripId) {
            AnimationFactory.appear(activeIndicator)
            activeIndicator.visibility = View.VISIBLE
        }
        itemHead.visibility = View.VISIBLE
        modeSelectView.visibility = View.INVISIBLE
    }

    /**
     * Reloads the trip by id and redraws every field. It tries the session's trip list first, then
     * the cached trip detail, and returns without drawing if neither has the trip. When mTripId is
     * empty the lookups are skipped, and any trip already held is drawn.
     */
    private fun updateTripItemView() {

        if (!TextUtils.isEmpty(mTripId)) {
            mTrip = SessionManager.getInstance().getTripResponseFromList(mTripId)
            if (mTrip == null) {
                mTrip = SessionManager.getInstance().getCachedTripDetail(mTripId)
            }
        }

        if (mTrip == null) return

        // startTimestamp must be non-null here and for the date text below.
        shouldEditTripEnable = DateUtil.isLessThenSevenDays(mTrip?.startTimestamp!!)
        tripTimeTv.text = DateDataFormatter.getTripDateString(
            mTrip!!.startTimestamp!!,
            mTrip!!.timeZoneId
        )

        //show the trip address
        routeTv.setText(mTrip?.tripName)
        // TripDataUtil.shouldShowTripIdlingData chooses the DVCR block, which adds fuel and idling
        // values, over the fleet block, which shows only distance and duration.
        if (TripDataUtil.shouldShowTripIdlingData(mTrip, eventList)) {
            //Hide Fleet Trip Details and show DVCR trip details
            fleetTripDetailContainer.visibility = View.GONE
            dvcrTripDetailContainer.visibility = View.VISIBLE

            //Update Labels
            dvcrDistanceValue.text = Util.getDistanceString(
                mTrip!!.distance!!, SessionManager.getInstance().isKm(),
                SessionManager.getInstance().isDev()
            )
            // Timestamps are treated as milliseconds and divided by 1000 with integer division.
            // Example: start 1,000,000 and end 1,600,500 give 600 seconds. That value feeds both
            // the duration text and the idling percentage.
            val durationSeconds = (mTrip!!.endTimestamp!! - mTrip!!.startTimestamp!!) / 1000
            dvcrDurationValue.text = DateUtil.secToMinAndHours(
                durationSeconds, SessionManager
                    .getInstance().isDev()
            )
            // A null fuelConsumption is passed as 0f. isKm picks the unit for the value here and
            // for the title below.
            gasConsumptionForTrip.text = Util.getVehicleGasConsumption(
                mTrip!!.distance,
                mTrip!!.fuelConsumption ?: 0f,
                SessionManager.getInstance().isKm()
            )
            idlingForTrip.text = Util.getVehicleIdlingPercentage(durationSeconds, eventList)
            // Only the km case sets the title; otherwise the title keeps the text it already has.
            if (SessionManager.getInstance().isKm()) {
                gasConsumptionTitle.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.kmpl)
            }

        } else {
            //Show Fleet Trip Details and hide DVCR trip details
            fleetTripDetailContainer.visibility = View.VISIBLE
            dvcrTripDetailContainer.visibility = View.GONE

            //Update both labels
            distanceTv.text = Util.getDistanceString(
                mTrip!!.distance!!,
                SessionManager.getInstance().isKm(),
                SessionManager.getInstance().isDev()
            )
            // The fleet block passes the trip's own duration field as is, not the timestamp
            // difference.
            durationTv.text = DateUtil.secToMinAndHours(
                mTrip!!.duration.toLong(),
                SessionManager.getInstance().isDev()
            )
        }

        // Status checks run in order and the first match wins: disputed, short, bad data, not
        // valid, then the normal mode display. Each special status hides the mode button and all
        // score views and puts a label in specialTripTv. They differ in the events text: the
        // disputed label, the real count for short trips, and not available for the other two.
        if (mTrip!!.isDisputed) {
            modeSmallView.visibility = View.GONE
            rateTv.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            tripEcoScore.visibility = View.GONE
            tripEcoScoreTextView.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.disputed)

            eventsNumberTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.disputed)

        } else if (TripDataUtil.isShortTrip(mTrip!!)) {
            modeSmallView.visibility = View.GONE
            rateTv.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            tripEcoScore.visibility = View.GONE
            tripEcoScoreTextView.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.short_trip)

            eventsNumberTv.text = TripDataUtil.getEventsCount(mTrip!!).toString()
        } else if (TripDataUtil.isBadDataTrip(mTrip!!)) {
            modeSmallView.visibility = View.GONE
            rateTv.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            tripEcoScore.visibility = View.GONE
            tripEcoScoreTextView.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.bad_data)

            eventsNumberTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.not_available)

        } else if (!TripDataUtil.isValidTrip(mTrip!!)) {
            modeSmallView.visibility = View.GONE
            rateTv.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            tripEcoScore.visibility = View.GONE
            tripEcoScoreTextView.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.not_available)

            eventsNumberTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.not_available)
        } else {
            //Shift base should not be edit trip ever
            if (EntitlementManager.getInstance().isShiftBase()) {
                modeSmallView.visibility = View.GONE
            } else {
                modeSmallView.visibility = View.VISIBLE
            }

            // The mode decides which scores or mode icon show in the header and in the selector
            // copy. NOT_APPLICABLE and any other mode reach else and leave these views as they
            // were.
            when (mTrip!!.driveMode) {
                TripDriveMode.DRIVER -> {

                    rateTv.visibility = View.VISIBLE
                    tripStarScore.visibility = View.VISIBLE
                    tripRateInSelectTv.visibility = View.VISIBLE
                    specialTripTv.visibility = View.GONE
                    otherModeIv.visibility = View.GONE
                    eventsNumberTv.text = TripDataUtil.getEventsCount(mTrip!!).toString()

                    // Stars and eco leaf are drawn only when a total score with a rating exists;
                    // otherwise the images keep what an earlier bind set. The numeric value goes
                    // into rateTv only in dev mode.
                    val score = TripDataUtil.getTotalScore(mTrip!!)
                    if (score != null && score!!.rating != null) {
                        if (SessionManager.getInstance().isDev()) {
                            rateTv.text = score!!.getValue().toString()
                        }

                        // The eco views become visible whenever eco driving is enabled, even if no
                        // eco value or leaf is found. In that case they keep their earlier
                        // content.
                        if(EntitlementManager.getInstance().isEcoDrivingEnable) {
                            tripEcoScore.visibility = View.VISIBLE
                            tripEcoScoreTextView.visibility = View.VISIBLE
                            val ecoScore: Score? = TripDataUtil.getEcoScore(mTrip!!)
                            if (ecoScore?.value != null) {
                                val ecoLeaf = TripUtilV4.getEcoOneLeave(rView.context, ecoScore.value)
                                if (ecoLeaf != null) {
                                    tripEcoScore.setImageDrawable(ecoLeaf)
                                    tripEcoRateInSelectTv.setImageDrawable(ecoLeaf)

                                    tripEcoScoreTextView.setTextColor(TripUtilV4.getEcoLeaveTextColor(ecoScore.value));
                                    tripEcoScoreTextView.setText(TripUtilV4.getEcoLeaveText(ecoScore.value));
                                }
                            }
                        }

                        tripStarScore.setImageDrawable(
                            ImageUtil.getStars(
                                rView.context,
                                score!!.getValue()!!
                            )
                        )
                        tripRateInSelectTv.setImageDrawable(
                            ImageUtil.getStars(
                                rView.context,
                                score!!.getValue()!!
                            )
                        )
                    }

                    // Highlights DRIVER in the selector. The small mode icon is blue when the trip
                    // is editable and gray when it is not.
                    updateModeView(TripDriveMode.DRIVER)
                    if (shouldEditTripEnable) {
                        modeSmall.setImageResource(R.drawable.role_driver_lg_blue)
                    } else {
                        modeSmall.setImageResource(R.drawable.role_driver_lg_gray)
                    }
                }
                TripDriveMode.PASSENGER -> {

                    rateTv.visibility = View.GONE
                    tripStarScore.visibility = View.GONE
                    tripEcoScore.visibility = View.GONE
                    tripEcoScoreTextView.visibility = View.GONE

                    tripRateInSelectTv.visibility = View.GONE
                    tripEcoRateInSelectTv.visibility = View.GONE

                    otherModeIv.visibility = View.VISIBLE
                    otherModeInSelectIv.visibility = View.VISIBLE
                    specialTripTv.visibility = View.GONE
                    otherModeIv.setImageResource(R.drawable.role_passenger_lg_gray)
                    otherModeInSelectIv.setImageResource(R.drawable.role_passenger_lg_gray)

                    // Passenger trips show not available in place of an events count; personal
                    // trips below still show the count.
                    eventsNumberTv.text = MentorValues.getString(com.zenlara.mentor.amazon.R.string.not_available)

                    updateModeView(TripDriveMode.PASSENGER)
                    if (shouldEditTripEnable) {
                        modeSmall.setImageResource(R.drawable.role_passenger_lg_blue)
                    } else {
                        modeSmall.setImageResource(R.drawable.role_passenger_lg_gray)
                    }
                }
                TripDriveMode.PERSONAL -> {

                    rateTv.visibility = View.GONE
                    tripStarScore.visibility = View.GONE
                    tripRateInSelectTv.visibility = View.GONE
                    tripEcoRateInSelectTv.visibility = View.GONE
                    tripEcoScore.visibility = View.GONE

                    tripEcoScoreTextView.visibility = View.GONE

                    otherModeIv.visibility = View.VISIBLE
                    otherModeInSelectIv.visibility = View.VISIBLE
                    specialTripTv.visibility = View.GONE
                    otherModeIv.setImageResource(R.drawable.role_personal_lg_gray)
                    otherModeInSelectIv.setImageResource(R.drawable.role_personal_lg_gray)

                    eventsNumberTv.text = TripDataUtil.getEventsCount(mTrip!!).toString()

                    updateModeView(TripDriveMode.PERSONAL)
                    if (shouldEditTripEnable) {
                        modeSmall.setImageResource(R.drawable.role_personal_lg_blue)
                    } else {
                        modeSmall.setImageResource(R.drawable.role_personal_lg_gray)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Sends a mode change for this one trip. Online, the result reaches updateDriverModeResult
     * through the listener. Offline, it shows a toast and puts the earlier mode back at once,
     * without calling the server. context is cast to Activity, so the view must be created with an
     * Activity context.
     */
    private fun updateMode(mode: TripDriveMode) {
        val tripIds = ArrayList<String>()
        tripIds.add(mTrip!!.tripId)
        if (NetworkUtil.isNetworkAvailable()) {
            cacheHelper.updateTripDriverMode(
                WeakReference(context as Activity),
                tripIds,
                mode,
                object : TripUpdateListener {
                    override fun onTaskComplete(result: TripUploadResult) {
                        updateDriverModeResult(mode, result)
                    }
                }
            )
        } else {
            Toast.makeText(
                context,
                MentorValues.getString(com.zenlara.mentor.amazon.R.string.no_network),
                Toast.LENGTH_LONG
            ).show()
            restorePreviousDriveMode()
        }
    }

    /**
     * Puts back the mode saved before the tap and redraws; nothing happens if no trip is loaded or
     * no earlier mode was saved. The redraw reloads mTrip through the session lookups and draws
     * whatever they return.
     */
    private fun restorePreviousDriveMode() {
        val previous = mPreviousDriveMode
        val trip = mTrip
        if (trip != null && previous != null) {
            trip.driveMode = previous
            updateTripItemView()
        }
    }

    /**
     * Handles the server answer. On TRIP_UPDATE_UPLOAD_SUCCESSFUL it highlights the new mode and
     * redraws. With mNeedCloseAfterModeChange set, a change to PASSENGER also finishes the hosting
     * Activity. Any other status first restores the earlier mode and then reports the failure.
     */
    private fun updateDriverModeResult(mode: TripDriveMode, status: TripUploadResult) {
        if (status == TripUploadResult.TRIP_UPDATE_UPLOAD_SUCCESSFUL) {
            updateModeView(mode)
            updateTripItemView()

            if (mNeedCloseAfterModeChange && mode == TripDriveMode.PASSENGER) {
                (context as Activity?)?.finish()
            }
        } else {
            restorePreviousDriveMode()
            var message: String
            // Network failures and TRIP_UPDATE_FAILED each get their own text; every other status
            // maps to the cannot-change text.
            when (status) {
                TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE -> message =
                    MentorValues.getString(com.zenlara.mentor.amazon.R.string.no_network)
                TripUploadResult.TRIP_UPDATE_FAILED -> message =
                    MentorValues.getString(com.zenlara.mentor.amazon.R.string.internal_error)
                else -> message =
                    MentorValues.getString(com.zenlara.mentor.amazon.R.string.user_cannot_change_driver_mode_message)
            }

            // The dialog is chosen by comparing the resolved texts. The cannot-change text gets a
            // plain alert with no retry. The others get a dialog whose retry calls updateMode with
            // the same mode. The retry leaves mPreviousDriveMode as it was, so a second failure
            // restores the same earlier mode.
            if (message == MentorValues.getString(com.zenlara.mentor.amazon.R.string.user_cannot_change_driver_mode_message)) {
                DialogUtil.showCannotChangeDriverTypeAlert(mContext)
            } else {
                DialogUtil.showUpdateTripDriverDialog(
                    WeakReference(context as Activity),
                    message,
                    mode,
                    object : UpdateDriverModeDialogListener {
                        override fun onRetry(mode: TripDriveMode) {
                            updateMode(mode)
                        }
                    }
                )
            }
        }
    }

    /**
     * Colors the three selector containers: the chosen mode gets blue_bar_light and the other two
     * get text_grey. A mode with no branch of its own, such as NOT_APPLICABLE, turns all three
     * grey.
     */
    private fun updateModeView(mode: TripDriveMode) {
        when (mode) {
            TripDriveMode.DRIVER -> {
                driverModeView.setBackgroundColor(
                    MentorValues.getColor(com.zenlara.mentor.amazon.R.color.blue_bar_light)
                )
                passengerModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
            }
            TripDriveMode.PASSENGER -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
                passengerModeView.setBackgroundColor(
                    MentorValues.getColor(com.zenlara.mentor.amazon.R.color.blue_bar_light)
                )
                personalModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
            }
            TripDriveMode.PERSONAL -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
                personalModeView.setBackgroundColor(
                    MentorValues.getColor(com.zenlara.mentor.amazon.R.color.blue_bar_light)
                )
            }
            else -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(com.zenlara.mentor.amazon.R.color.text_grey))
            }
        }
    }

    /**
     * Reads two attributes of the TripSummaryItem styleable by index: 0 into showEvents and 1 into
     * showModeSelection, each defaulting to false. The array is recycled before inflating. Because
     * the layout is inflated with this view as root, rView is this view and the children are
     * attached to it directly.
     */
    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.TripSummaryItem,
            defStyleAttr, 0
        )
        showEvents = typedArray.getBoolean(0, false)
        showModeSelection = typedArray.getBoolean(1, false)
        typedArray.recycle()
        rView = View.inflate(context, com.zenlara.mentor.amazon.R.layout.trip_detail_summary_layout, this)


        tripTimeTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_date)
        routeTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.route)
        rateTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_rate)
        tripStarScore = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_star_score) as ImageView
        tripEcoScore = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_eco_score)
        tripEcoScoreTextView = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_eco_score_text)
        otherModeIv = rView.findViewById(com.zenlara.mentor.amazon.R.id.other_mode)
        specialTripTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.special_trip)
        distanceTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.distance_text)
        durationTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.duration_text)

        itemReactView = rView.findViewById(com.zenlara.mentor.amazon.R.id.event)
        activeIndicator = rView.findViewById(com.zenlara.mentor.amazon.R.id.active_indicator)
        itemHead = rView.findViewById(com.zenlara.mentor.amazon.R.id.item_head)
        modeSelectView = rView.findViewById(com.zenlara.mentor.amazon.R.id.mode_select_view)
        tripRateInSelectTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_rate_in_select) as ImageView
        tripEcoRateInSelectTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_eco_rate_in_select)

        otherModeInSelectIv = rView.findViewById(com.zenlara.mentor.amazon.R.id.other_mode_in_select)

        driverModeView = rView.findViewById(com.zenlara.mentor.amazon.R.id.driver_container)
        passengerModeView = rView.findViewById(com.zenlara.mentor.amazon.R.id.passenger_container)
        personalModeView = rView.findViewById(com.zenlara.mentor.amazon.R.id.personal_container)

        eventsView = rView.findViewById(com.zenlara.mentor.amazon.R.id.event_container)
        eventsNumberTv = rView.findViewById(com.zenlara.mentor.amazon.R.id.events_number)
        eventsArrow = rView.findViewById(com.zenlara.mentor.amazon.R.id.arrow_container)

        modeSmallView = rView.findViewById(com.zenlara.mentor.amazon.R.id.mode_small_container)
        modeSmall = rView.findViewById(com.zenlara.mentor.amazon.R.id.mode_small) as ImageView
        batchSelectContainer = rView.findViewById(com.zenlara.mentor.amazon.R.id.batch_select_container)
        batchSelectIv = rView.findViewById(com.zenlara.mentor.amazon.R.id.index_select)

        contentContainer = rView.findViewById(com.zenlara.mentor.amazon.R.id.content_container)
        detailView = rView.findViewById(com.zenlara.mentor.amazon.R.id.detail_content)

        itemContainer = rView.findViewById(com.zenlara.mentor.amazon.R.id.trip_desc)

        devModeContainer = rView.findViewById(com.zenlara.mentor.amazon.R.id.dev_mode_trip_container)
        tripIdView = rView.findViewById(com.zenlara.mentor.amazon.R.id.dev_mode_trip_id)
        tripDetailButton = rView.findViewById(com.zenlara.mentor.amazon.R.id.dev_mode_trip_detail_button)

        //DVCR trip details
        fleetTripDetailContainer = rView.findViewById(com.zenlara.mentor.amazon.R.id.fleet_trip_detail_container)
        dvcrTripDetailContainer = rView.findViewById(com.zenlara.mentor.amazon.R.id.dvcr_trip_detail)
        dvcrDistanceValue = rView.findViewById(com.zenlara.mentor.amazon.R.id.dvcr_distance_text)
        dvcrDurationValue = rView.findViewById(com.zenlara.mentor.amazon.R.id.dvcr_duration_text)
        gasConsumptionForTrip = rView.findViewById(com.zenlara.mentor.amazon.R.id.dvcr_mpg_text)
        idlingForTrip = rView.findViewById(com.zenlara.mentor.amazon.R.id.dvcr_idling_text)
        gasConsumptionTitle = rView.findViewById(com.zenlara.mentor.amazon.R.id.dvcr_mpg_title)

        // The events block is fixed at construction by the attribute; setupTrip never changes it.
        if (this.showEvents) {
            eventsView.visibility = View.VISIBLE
        } else {
            eventsView.visibility = View.GONE
        }

        // In dev mode the trip-id row is shown, and its button opens a dialog listing the route's
        // geo points. The handler reads mTripId, so it works only after setupTrip.
        if (SessionManager.getInstance().isDev) {
            devModeContainer.visibility = View.VISIBLE
            tripDetailButton.setOnClickListener { view: View ->

                val userTrip = SessionManager.getInstance().getUserTrip(mTripId)
                // Each geo point adds one line of time offset, latitude and longitude. Example:
                // offset 12, latitude 1.5 and longitude 2.5 add " 12, 1.5, 2.5" and a newline. A
                // missing trip or route lists no points.
                var tripRoutes = ""
                if (userTrip != null && userTrip.route != null) {
                    for (tripLeg in userTrip!!.route) {

                        for (geoPoint in tripLeg.getGeoPoints()) {
                            tripRoutes += " " + geoPoint.getTimeOffset() + ", " + geoPoint.getLatitude() + ", " + geoPoint.getLongitude() + "\n"
                        }

                    }
                }

                val viewInflated = LayoutInflater.from(rView.context)
                    .inflate(com.zenlara.mentor.amazon.R.layout.dev_debug_trip_detail, null)

                val input = viewInflated.findViewById<View>(com.zenlara.mentor.amazon.R.id.textMessage) as TextView
                input.text = tripRoutes

                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle("Time , Latitude,  Longitude")
                dialogBuilder.setView(viewInflated)
                dialogBuilder.setPositiveButton("Okay", null)
                dialogBuilder.create().show()
            }
        }

        // When EnvironmentManager.isConsumer or isDefender is true, the personal option is removed
        // and the driver and passenger containers each take 37 percent of the width. requestLayout
        // applies the changed percent.
        if (EnvironmentManager.isConsumer() || EnvironmentManager.isDefender()) {
            personalModeView.visibility = View.GONE

            var layoutParams = driverModeView.layoutParams as PercentRelativeLayout.LayoutParams
            layoutParams.percentLayoutInfo.widthPercent.percent = 0.37f
            driverModeView.requestLayout()


            layoutParams = passengerModeView.layoutParams as PercentRelativeLayout.LayoutParams
            layoutParams.percentLayoutInfo.widthPercent.percent = 0.37f
            passengerModeView.requestLayout()
        }

    }
}
