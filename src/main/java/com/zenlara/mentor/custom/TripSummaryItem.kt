/*
 * Shows one trip as a list row and lets the user change the trip's drive mode or mark the trip for
 * batch editing. The constructor inflates the layout and binds every child view once. setupTrip
 * must then be called: it stores the id, loads the Trip, applies the batch-edit layout and
 * attaches all listeners through initInteraction. A drive-mode tap writes the new mode into mTrip
 * at once, keeps the old mode in mPreviousDriveMode and sends the change through CacheHelper; the
 * result either re-renders the row or puts the old mode back. Batch selection is kept in the
 * shared batchEditMap, keyed by trip id, and the blue dot marks the row whose id equals
 * inViewTripId.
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

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.copilotandroid.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.SessionManager.TripsEditSingleton.batchEditMap
import com.zenlara.mentor.network.SessionManager.TripsEditSingleton.inViewTripId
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
import com.zenlara.mentor.util.WeatherIcon
import com.zenlara.mentor.util.uiutil.DateDataFormatter
import com.zenlara.mentor.util.uiutil.DialogOneOptionClickListener
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.OnSwipeTouchListener
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.mentor.util.uiutil.UpdateDriverModeDialogListener
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zenlara.telematics.api.model.v4.trip.TripStatus
import com.zhy.android.percent.support.PercentRelativeLayout

import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * A RelativeLayout that can be created from XML through the three standard view constructors.
 * Every child view field is bound in the last constructor, so those fields are non-null for the
 * whole life of the view.
 */
class TripSummaryItem : RelativeLayout {

    private var mContext: Context
    /**
     * Set only by setupTrip. Listeners that read it, including the dev-mode button, must not fire
     * before setupTrip has run, because reading an uninitialized lateinit property throws.
     */
    private lateinit var mTripId: String

    /**
     * Set to true in the constructor, then recomputed on each render as whether the trip started
     * less than seven days ago. It decides whether the small mode icon opens the selector or shows
     * the cannot-change alert, and whether that icon is drawn blue or gray.
     */
    private var shouldEditTripEnable = false

    val log: Logger = Logger.getLogger(TripSummaryItem::class.java.simpleName)

    /**
     * Copied from needEdit in setupTrip. While it is true, drive-mode taps, opening or closing the
     * selector and the external events-arrow callback all do nothing, and updateEditStatus is
     * allowed to toggle the selection.
     */
    internal var mInBatchEditMode = false

    private var cacheHelper: CacheHelper
    /**
     * Loaded from SessionManager's trip list when updateTripItemView is called with true. It stays
     * null if the id is not found, and most rendering then stops early. Drive-mode changes are
     * written straight into this object before the server confirms them.
     */
    internal var mTrip: Trip? = null
    /**
     * When true, a successful switch to PASSENGER finishes the Activity that hosts this view.
     */
    internal var mNeedCloseAfterModeChange = false
    /**
     * The drive mode the trip had before the most recent mode tap. restorePreviousDriveMode writes
     * it back when the device is offline or the update fails. It is not cleared after a success.
     */
    private var mPreviousDriveMode: TripDriveMode? = null

    /**
     * Read from the second attribute of the styleable. When false, moveModeSelectionToLeft changes
     * nothing and moveModeSelectionToRight skips its slide animation.
     */
    var showModeSelection = false

    /**
     * Supplied by the six-argument setupTrip. It is attached to itemHead and itemReactView in
     * initInteraction.
     */
    private var mItemHeadSwipeListener: OnSwipeTouchListener? = null
    /**
     * Attached to the score, special-trip and mode icons, both in the head and in the selector.
     */
    private var mRateSwipeListener: OnSwipeTouchListener? = null

    private var eventsArrowClickListener: View.OnClickListener? = null
    /**
     * Read from the first attribute of the styleable. It decides whether the events block may be
     * shown at all.
     */
    private var showEvents = false
    private var rView: View
    private var tripTimeTv: TextView
    private var routeTv: TextView
    internal var ecoRateTv: ImageView
    internal var ecoRateText: TextView
    internal var tripStarScore: ImageView
    internal var otherModeIv: ImageView
    private var specialTripTv: TextView
    private var distanceTv: TextView
    private var durationTv: TextView
    private var itemReactView: View
    private var activeIndicator: View
    /**
     * itemHead and modeSelectView take turns: the move methods leave one VISIBLE and the other
     * INVISIBLE, and selectorVisible reads the state of modeSelectView.
     */
    var itemHead: View
    var modeSelectView: View
    private var tripRateInSelectTv: ImageView
    private var otherModeInSelectIv: ImageView
    private var driverModeView: View
    private var passengerModeView: View
    private var personalModeView: View
    private var eventsView: View
    private var eventsNumberTv: TextView
    private var eventsArrow: View
    private var modeSmallView: View
    private var modeSmall: ImageView
    private var batchSelectContainer: View
    private var batchSelectIv: ImageView
    private var contentContainer: View
    var detailView: View
    private var itemContainer: View
    private var devModeContainer: LinearLayout
    private var tripIdView: TextView
    private val tripDetailButton: Button
    private var alertIcon: ImageView
    private var outOfWorkHours: TextView
    private var weatherIconContainer: ConstraintLayout
    private var weatherIcon: ImageView
    private var extraSpace: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two shorter constructors delegate here. Attributes are read before inflation, and every
     * view is bound before any visibility rules run, because those rules touch the bound fields.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        shouldEditTripEnable = true
        cacheHelper = SessionManager.getInstance().cacheHelper
        // Indices 0 and 1 are positions within R.styleable.TripSummaryItem. The typed array is
        // recycled as soon as both booleans have been read.
        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TripSummaryItem,
                defStyleAttr, 0
        )
        showEvents = typedArray.getBoolean(0, false)
        showModeSelection = typedArray.getBoolean(1, false)
        typedArray.recycle()
        // Because this view is passed as the root, the layout is attached to it and inflate
        // returns this view, so rView and this are the same object.
        rView = View.inflate(context, R.layout.trip_summary_layout, this)

        tripTimeTv = rView.findViewById(R.id.trip_date)
        routeTv = rView.findViewById(R.id.route)
        ecoRateTv = rView.findViewById(R.id.trip_eco_score)
        ecoRateText = rView.findViewById(R.id.trip_eco_score_text)
        tripStarScore = rView.findViewById(R.id.trip_star_score)
        otherModeIv = rView.findViewById(R.id.other_mode)
        specialTripTv = rView.findViewById(R.id.special_trip)
        distanceTv = rView.findViewById(R.id.distance_text)
        durationTv = rView.findViewById(R.id.duration_text)

        itemReactView = rView.findViewById(R.id.event)

        activeIndicator = rView.findViewById(R.id.active_indicator)

        itemHead = rView.findViewById(R.id.item_head)
        modeSelectView = rView.findViewById(R.id.mode_select_view)
        tripRateInSelectTv = rView.findViewById(R.id.trip_rate_in_select)
        otherModeInSelectIv = rView.findViewById(R.id.other_mode_in_select)

        driverModeView = rView.findViewById(R.id.driver_container)
        passengerModeView = rView.findViewById(R.id.passenger_container)

        personalModeView =  rView.findViewById(R.id.personal_container)

        eventsView = rView.findViewById(R.id.event_container)
        eventsNumberTv = rView.findViewById(R.id.events_number)
        eventsArrow = rView.findViewById(R.id.arrow_container)

        modeSmallView = rView.findViewById(R.id.mode_small_container)
        modeSmall = rView.findViewById<ImageView>(R.id.mode_small)

        batchSelectContainer = rView.findViewById(R.id.batch_select_container)
        batchSelectIv = rView.findViewById(R.id.index_select)

        contentContainer = rView.findViewById<View>(R.id.content_container)

        detailView = rView.findViewById(R.id.detail_content)
        itemContainer = rView.findViewById(R.id.trip_desc)

        devModeContainer = rView.findViewById(R.id.dev_mode_trip_container)
        tripIdView = rView.findViewById(R.id.dev_mode_trip_id)
        tripDetailButton = rView.findViewById(R.id.dev_mode_trip_detail_button)

        alertIcon = rView.findViewById(R.id.alert_icon)
        outOfWorkHours = rView.findViewById(R.id.outside_work_hour)
        weatherIconContainer = rView.findViewById(R.id.weather_icon_container)
        weatherIcon = rView.findViewById(R.id.weather_icon)
        extraSpace = rView.findViewById(R.id.extra_space_trip_item_divider)

        // mTrip has not been loaded at this point, so the work-hours test receives null.
        // initInteraction repeats this decision once setupTrip has loaded the trip.
        if (showEvents && !TripDataUtil.isTripOutSideWorkHours(mTrip)) {
            eventsView.visibility = View.VISIBLE
        } else {
            eventsView.visibility = View.GONE
        }
        // The weather icon container and the extra spacer divider take the same slot: exactly one
        // of them is visible.
        if (EnvironmentManager.shouldAddWeatherInfoToTripFiles()) {
            extraSpace.visibility = View.GONE
            weatherIconContainer.visibility = View.VISIBLE
        } else {
            extraSpace.visibility = View.VISIBLE
            weatherIconContainer.visibility = View.GONE
        }
        // In dev sessions the row also shows the trip id and a button that opens a dialog listing
        // the trip's route points.
        if (SessionManager.getInstance().isDev) {
            devModeContainer.visibility = View.VISIBLE
            tripDetailButton.setOnClickListener {
                // Builds one text line per geo point across all route legs, in the form " offset,
                // latitude, longitude". The trip is fetched with getUserTrip, not taken from
                // mTrip. If the trip or its route is null, the dialog still opens with an empty
                // body.
                var gpsPointStringValue = ""
                val trip = SessionManager.getInstance().getUserTrip(mTripId)
                if (trip != null && trip.route != null) {
                    for (leg in trip.route) {
                        for (geoPoint in leg.geoPoints) {
                            gpsPointStringValue +=
                                    " ${geoPoint.timeOffset}," +
                                            " ${geoPoint.latitude}," +
                                            " ${geoPoint.longitude}\n"
                        }
                    }
                }
                val layoutInflater = LayoutInflater.from(rView.context)
                val view = layoutInflater.inflate(R.layout.dev_debug_trip_detail, null)
                val userInputDialogEditText = view.findViewById<View>(R.id.textMessage) as TextView
                userInputDialogEditText.text = gpsPointStringValue
                val alertDialogBuilder = AlertDialog.Builder(context)
                alertDialogBuilder.setTitle("Time , Latitude,  Longitude")
                alertDialogBuilder.setView(view)
                alertDialogBuilder.setPositiveButton("Okay", null);
                alertDialogBuilder.create().show()
            }
        }

        // In consumer and defender environments the personal option is removed. The driver and
        // passenger cells are each set to 0.37 of the parent width in the percent layout, and
        // requestLayout applies the new widths.
        if (EnvironmentManager.isConsumer() || EnvironmentManager.isDefender()) {
            personalModeView.visibility = View.GONE
            var params = driverModeView.layoutParams as PercentRelativeLayout.LayoutParams
            params.percentLayoutInfo.widthPercent.percent = 0.37f
            driverModeView.requestLayout()

            params = passengerModeView.layoutParams as PercentRelativeLayout.LayoutParams
            params.percentLayoutInfo.widthPercent.percent = 0.37f
            passengerModeView.requestLayout()
        }
    }

    /**
     * Stores the callbacks and flags first, then delegates. The order matters because
     * initInteraction, reached through the two-argument overload, attaches the listener fields as
     * they are at that moment.
     */
    fun setupTrip(tripId: String,
                  needEdit: Boolean,
                  needCloseAfterModeChange: Boolean,
                  eventClickListener: View.OnClickListener?,
                  rateSwipeListener: OnSwipeTouchListener?,
                  headerSwipeListener: OnSwipeTouchListener?) {
        this.eventsArrowClickListener = eventClickListener
        mRateSwipeListener = rateSwipeListener
        mItemHeadSwipeListener = headerSwipeListener
        mNeedCloseAfterModeChange = needCloseAfterModeChange

        setupTrip(tripId, needEdit)
    }

    /**
     * The order of steps matters here. updateTripItemView(true) loads mTrip first, because both
     * the batch eligibility check and initInteraction read it. Calling this method again rebinds
     * the row to another trip.
     */
    fun setupTrip(tripId: String, needEdit: Boolean) {
        mTripId = tripId
        tripIdView.text = mTripId

        // The blue dot is shown only for the trip currently held in inViewTripId. INVISIBLE keeps
        // its space in the layout for other rows.
        if (mTripId == inViewTripId) {
            activeIndicator.visibility = View.VISIBLE
        } else {
            activeIndicator.visibility = View.INVISIBLE
        }

        updateTripItemView(true)

        mInBatchEditMode = needEdit
        // Batch mode shows the selection column and disables the events arrow.
        if (needEdit) {
            batchSelectContainer.visibility = View.VISIBLE
            val lp = contentContainer.layoutParams as PercentRelativeLayout.LayoutParams
            // A negative right margin, from -60 through MentorValues' density conversion, shifts
            // the content to make room for the selection column. The non-batch branch resets this
            // margin to 0.
            lp.setMargins(0, 0, MentorValues.getPixelFromDimenByDensity(-60).toInt(), 0)
            eventsArrow.isClickable = false

            // The selection circle appears only for trips that are not disputed, not short and not
            // bad data, that started within seven days and that are not outside work hours. Other
            // trips get INVISIBLE, which keeps the column aligned. Unlike updateEditStatus, this
            // test does not look at driveMode.
            if (mTrip != null) {
                if ((!mTrip!!.isDisputed) && (!TripDataUtil.isShortTrip(mTrip!!))
                        && (!TripDataUtil.isBadDataTrip(mTrip!!))) {
                    val date = mTrip!!.startTimestamp
                    if (DateUtil.isLessThenSevenDays(date) && !TripDataUtil.isTripOutSideWorkHours(mTrip)) {
                        batchSelectIv.visibility = View.VISIBLE
                        // The check mark is drawn only when the map holds an entry for this id
                        // that is not false. A missing entry or false draws the empty white oval.
                        if (batchEditMap.containsKey(mTripId) && batchEditMap[mTripId] != false) {
                            batchSelectIv.setImageResource(R.drawable.check)
                        } else {
                            batchSelectIv.setImageResource(R.drawable.oval_white)
                        }
                    } else {
                        batchSelectIv.visibility = View.INVISIBLE
                    }
                } else {
                    batchSelectIv.visibility = View.INVISIBLE
                }
            }

        } else {
            batchSelectContainer.visibility = View.GONE
            val lp = contentContainer.layoutParams as PercentRelativeLayout.LayoutParams
            lp.setMargins(0, 0, 0, 0)
            eventsArrow.isClickable = true
        }
        // Runs on every setupTrip. Each set*Listener call replaces the previous listener, so
        // listeners do not stack up when the row is rebound.
        initInteraction()
    }

    /**
     * Shows or hides only the detail area. The summary head is left as it is.
     */
    fun hideMoreDetail(hide: Boolean) {
        if (hide) {
            detailView.visibility = View.GONE
        } else {
            detailView.visibility = View.VISIBLE
        }
    }

    fun selectorVisible(): Boolean {
        return modeSelectView.visibility == View.VISIBLE
    }

    fun inBatchEditMode(): Boolean {
        return mInBatchEditMode
    }

    /**
     * Shows or hides the dot directly, without animation, and without comparing the id to
     * inViewTripId.
     */
    fun showBlueDot() {
        activeIndicator.visibility = View.VISIBLE
    }

    fun unshowBlueDot() {
        activeIndicator.visibility = View.INVISIBLE
    }

    /**
     * Attaches all touch and click listeners, then applies the rules that need the loaded trip:
     * events visibility and the weather icon.
     */
    private fun initInteraction() {

        // Resets the row to its head view at once, without animation. Scores are shown only for
        // DRIVER trips; other modes show the mode icon instead. The external callback is forwarded
        // only outside batch mode.
        eventsArrow.setOnClickListener {
            if (mTrip == null) {
                return@setOnClickListener
            }
            itemHead.visibility = View.VISIBLE
            modeSelectView.visibility = View.INVISIBLE
            if (mTrip?.driveMode == TripDriveMode.DRIVER) {
                ecoRateTv.visibility = View.VISIBLE
                ecoRateText.visibility = View.VISIBLE
                tripStarScore.visibility = View.VISIBLE
                otherModeIv.visibility = View.INVISIBLE
            } else {
                ecoRateTv.visibility = View.GONE
                ecoRateText.visibility = View.GONE
                tripStarScore.visibility = View.GONE
                otherModeIv.visibility = View.VISIBLE
            }
            if (!mInBatchEditMode) {
                if (eventsArrowClickListener != null) {
                    eventsArrowClickListener!!.onClick(eventsArrow)
                }
            }
        }

        // The head keeps any earlier touch listener when none was supplied. itemReactView below is
        // always set, so a null listener clears its touch handling.
        if (mItemHeadSwipeListener != null) {
            itemHead.setOnTouchListener(mItemHeadSwipeListener)
        }

        // The circle and its whole container both toggle the selection, so taps anywhere in the
        // column count.
        batchSelectIv.setOnClickListener {

            updateEditStatus()
        }

        batchSelectContainer.setOnClickListener {

            updateEditStatus()
        }

        itemReactView.setOnTouchListener(mItemHeadSwipeListener)

        // A right swipe on the selector closes it, but only while the head is hidden, which means
        // the selector is open.
        modeSelectView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                if (itemHead.visibility != View.VISIBLE) {
                    moveModeSelectionToRight()
                }
            }
        })

        ecoRateTv.setOnTouchListener(mRateSwipeListener)
        ecoRateText.setOnTouchListener(mRateSwipeListener)
        tripStarScore.setOnTouchListener(mRateSwipeListener)
        specialTripTv.setOnTouchListener(mRateSwipeListener)

        tripRateInSelectTv.setOnTouchListener(mRateSwipeListener)
        otherModeInSelectIv.setOnTouchListener(mRateSwipeListener)

        // Each mode cell closes the selector on a right swipe. A tap outside batch mode, on a mode
        // the trip does not already have, goes through these steps: remember the old mode, write
        // the new one locally, close the selector (the end of its animation re-renders with the
        // new mode), then send the change.
        driverModeView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                moveModeSelectionToRight()
            }

            override fun onClick() {
                if (mInBatchEditMode) {
                    return
                }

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

                if (mTrip?.driveMode != TripDriveMode.PASSENGER) {
                    mPreviousDriveMode = mTrip?.driveMode
                    mTrip?.driveMode = TripDriveMode.PASSENGER
                    moveModeSelectionToRight()
                    // Passenger and personal taps each log a tracking event before the update is
                    // sent. The driver tap above logs none.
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
                if (mTrip?.driveMode != TripDriveMode.PERSONAL) {
                    mPreviousDriveMode = mTrip?.driveMode
                    mTrip?.driveMode = TripDriveMode.PERSONAL
                    moveModeSelectionToRight()
                    EventTracker.trackFirebaseEvent("Personal")
                    updateMode(TripDriveMode.PERSONAL)

                }
            }
        })

        // Logs "Passenger_Flag" on every tap, whichever way the selector moves. For trips older
        // than seven days it shows the cannot-change alert and does not open the selector.
        modeSmallView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Passenger_Flag")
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
        // Now that mTrip is known, trips outside work hours hide the events block. If neither
        // condition holds, the visibility set earlier is left as it is.
        if (TripDataUtil.isTripOutSideWorkHours(mTrip)) {
            eventsView.visibility = View.GONE
        } else if (showEvents) {
            eventsView.visibility = View.VISIBLE
        }

        // The icon comes from the first weather context's icon name. Any exception from the lookup
        // or the resource load is logged, and the icon is left unchanged.
        if (EnvironmentManager.shouldAddWeatherInfoToTripFiles()
                && mTrip != null
                && mTrip!!.weatherContexts != null
                && mTrip!!.weatherContexts.isNotEmpty()) {
            try {
                weatherIcon.setImageDrawable(rView.context.resources
                        .getDrawable(WeatherIcon
                                .getWeatherIcon(mTrip!!.weatherContexts[0].iconName)
                                .weatherIconId))
            } catch (e: Exception) {
                log.error("Failed to show the weather icon ," + e.localizedMessage)
            }
        }
    }

    /**
     * Toggles this trip's entry in batchEditMap. True becomes false and draws the white oval; a
     * missing entry or false becomes true and draws the check mark. It applies the same
     * eligibility rules as setupTrip, adds driveMode != NOT_APPLICABLE, and requires batch mode.
     * mTrip must already be loaded, because it is dereferenced with !!.
     */
    fun updateEditStatus() {
        if ((!mTrip!!.isDisputed) && (!TripDataUtil.isShortTrip(mTrip!!))
                && (!TripDataUtil.isBadDataTrip(mTrip!!))
                && mTrip!!.driveMode != TripDriveMode.NOT_APPLICABLE) {
            val date = mTrip!!.startTimestamp
            if (DateUtil.isLessThenSevenDays(date) && !TripDataUtil.isTripOutSideWorkHours(mTrip) && mInBatchEditMode) {
                if (batchEditMap[mTripId] == true) {
                    batchSelectIv.setImageResource(R.drawable.oval_white)
                    batchEditMap[mTripId] = false
                } else {
                    batchSelectIv.setImageResource(R.drawable.check)
                    batchEditMap[mTripId] = true
                }
            }
        }
    }

    /**
     * Opens the mode selector. It does nothing for shift-based entitlements, a null trip,
     * disputed, short, bad-data or NOT_APPLICABLE trips, trips older than seven days, batch mode,
     * or when showModeSelection is false.
     */
    fun moveModeSelectionToLeft() {
        if (!EntitlementManager.getInstance().isShiftBase) {
            if (mTrip == null) {
                log.warn("Trip is null!")
                return
            }
            if ((!mTrip!!.isDisputed) && (!TripDataUtil.isShortTrip(mTrip!!))
                    && (!TripDataUtil.isBadDataTrip(mTrip!!))
                    && mTrip!!.driveMode != TripDriveMode.NOT_APPLICABLE) {

                val date = mTrip!!.startTimestamp
                if (DateUtil.isLessThenSevenDays(date)) {
                    if (mInBatchEditMode) {
                        return
                    }
                    if (showModeSelection) {
                        // The score and mode icons are hidden before the slide so they do not show
                        // through while itemHead fades out.
                        otherModeIv.visibility = View.INVISIBLE
                        ecoRateTv.visibility = View.GONE
                        ecoRateText.visibility = View.GONE
                        tripStarScore.visibility = View.GONE

                        AnimationFactory.moveFromRightToLeft(modeSelectView)

                        AnimationFactory.disappear(itemHead)
                        // The blue dot is part of the head, so it fades out together with the head
                        // for the in-view trip.
                        if (mTripId == inViewTripId) {
                            AnimationFactory.disappear(activeIndicator)
                            activeIndicator.visibility = View.INVISIBLE
                        }

                        // The selector repeats the trip's current status: the rating icon for
                        // drivers and the mode icon for everyone else.
                        if (mTrip!!.driveMode == TripDriveMode.DRIVER) {
                            tripRateInSelectTv.visibility = View.VISIBLE
                            otherModeInSelectIv.visibility = View.INVISIBLE
                        } else {
                            tripRateInSelectTv.visibility = View.INVISIBLE
                            otherModeInSelectIv.visibility = View.VISIBLE
                        }

                        modeSelectView.visibility = View.VISIBLE
                        itemHead.visibility = View.INVISIBLE
                    }
                }
            }
        } else {
            log.warn("For shift base this feature should not be available!!")
        }
    }

    /**
     * Closes the mode selector. The visibility swap happens at once; the row content is refreshed
     * from memory only when the slide animation ends, and that animation runs only when
     * showModeSelection is true. Batch mode blocks the whole call.
     */
    fun moveModeSelectionToRight() {
        if (mInBatchEditMode) {
            return
        }
        if (showModeSelection) {
            AnimationFactory.moveFromLeftToRight(modeSelectView, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Restores the item views that were hidden while the selector was shown
                    updateTripItemView(false)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }

        AnimationFactory.appear(itemHead)
        // Brings the blue dot back only for the in-view trip, which mirrors
        // moveModeSelectionToLeft.
        if (mTripId == inViewTripId) {
            AnimationFactory.appear(activeIndicator)
            activeIndicator.visibility = View.VISIBLE
        }
        itemHead.visibility = View.VISIBLE
        modeSelectView.visibility = View.INVISIBLE
    }

    /**
     * Renders the row from mTrip. With true, mTrip is first reloaded from SessionManager by id;
     * with false, the in-memory trip is drawn, which keeps an unconfirmed mode change visible. A
     * null trip leaves every view untouched. Special statuses are checked in this order, and each
     * returns early: disputed, short, bad data, outside work hours, invalid. Only after all of
     * them does the per-mode rendering run.
     */
    internal fun updateTripItemView(getTripFromList: Boolean) {
        if (getTripFromList && !TextUtils.isEmpty(mTripId)) {
            mTrip = SessionManager.getInstance().getTripResponseFromList(mTripId)
        }

        if (mTrip == null) {
            return
        }

        // Requires a non-null startTimestamp. This value controls both the selector gate and the
        // blue or gray mode icon below.
        shouldEditTripEnable = DateUtil.isLessThenSevenDays(mTrip?.startTimestamp!!)

        tripTimeTv.text = DateDataFormatter.getTripDateString(mTrip!!.startTimestamp!!, mTrip!!.timeZoneId)

        routeTv.text = mTrip?.tripName

        // The distance is formatted as a whole number, in km or miles according to the session's
        // isKm setting.
        distanceTv.text = Util.getDistanceString(mTrip!!.distance!!.toInt(), SessionManager.getInstance().isKm, SessionManager.getInstance().isDev())

        durationTv.text = DateUtil.secToMinAndHours(mTrip!!.duration.toLong(), SessionManager.getInstance().isDev())

        if (TripDataUtil.isPartialTripWorkHours(mTrip)) {
            alertIcon.visibility = View.VISIBLE
        } else {
            alertIcon.visibility = View.GONE
        }
        // The partial-trip dialog is informational, and its listener is set again on every render.
        alertIcon.setOnClickListener {
            DialogUtil.showOneOptionDialog(WeakReference(context as Activity), MentorValues.getString(R.string.partial_trip_captured), object : DialogOneOptionClickListener {
                override fun onOptionClicked() {
                    // The dialog is informational only
                }
            })
        }

        // The weather dialog opens only when the first weather context has an icon name. A tap
        // with no weather data does nothing.
        weatherIconContainer.setOnClickListener {
            if (mTrip!!.weatherContexts != null &&
                    mTrip!!.weatherContexts.isNotEmpty()) {
                if (mTrip!!.weatherContexts[0].iconName != null) {
                    DialogUtil.showWeatherInformationDialog(weatherIconContainer, mTrip!!)
                }

            }
        }
        // Trips outside work hours get gray text; all other trips get the normal dark item color.
        if (mTrip!!.status == TripStatus.OUT_OF_WORK_HOURS) {
            routeTv.setTextColor(MentorValues.getColor(R.color.dark_gry))
            distanceTv.setTextColor(MentorValues.getColor(R.color.dark_gry))
            durationTv.setTextColor(MentorValues.getColor(R.color.dark_gry))
        } else {
            routeTv.setTextColor(MentorValues.getColor(R.color.item_dark_text))
            distanceTv.setTextColor(MentorValues.getColor(R.color.item_dark_text))
            durationTv.setTextColor(MentorValues.getColor(R.color.item_dark_text))
        }

        // Disputed trips put the disputed label in both the special-trip text and the events
        // count.
        if (mTrip!!.isDisputed) {
            modeSmallView.visibility = View.GONE
            ecoRateTv.visibility = View.GONE
            ecoRateText.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(R.string.disputed)
            eventsNumberTv.text = MentorValues.getString(R.string.disputed)
            itemContainer.visibility = View.VISIBLE
            outOfWorkHours.visibility = View.GONE
            return
        } else if (TripDataUtil.isShortTrip(mTrip!!)) {
            modeSmallView.visibility = View.GONE
            ecoRateTv.visibility = View.GONE
            ecoRateText.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(R.string.short_trip)
            eventsNumberTv.text = TripDataUtil.getEventsCount(mTrip!!).toString()
            itemContainer.visibility = View.VISIBLE
            outOfWorkHours.visibility = View.GONE
            return
        } else if (TripDataUtil.isBadDataTrip(mTrip!!)) {
            modeSmallView.visibility = View.GONE
            ecoRateTv.visibility = View.GONE
            ecoRateText.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(R.string.bad_data)
            eventsNumberTv.text = MentorValues.getString(R.string.not_available)
            itemContainer.visibility = View.VISIBLE
            outOfWorkHours.visibility = View.GONE
            return
        } else if (mTrip!!.status == TripStatus.OUT_OF_WORK_HOURS) {
            modeSmallView.visibility = View.GONE
            ecoRateTv.visibility = View.GONE
            ecoRateText.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            tripStarScore.visibility = View.VISIBLE
            specialTripTv.visibility = View.GONE
            itemContainer.visibility = View.VISIBLE
            outOfWorkHours.visibility = View.VISIBLE
            return
        } else if (!TripDataUtil.isValidTrip(mTrip!!)) {
            modeSmallView.visibility = View.GONE
            ecoRateTv.visibility = View.GONE
            ecoRateText.visibility = View.GONE
            tripStarScore.visibility = View.GONE
            otherModeIv.visibility = View.GONE
            specialTripTv.visibility = View.VISIBLE
            specialTripTv.text = MentorValues.getString(R.string.not_available)
            eventsNumberTv.text = MentorValues.getString(R.string.not_available)
            itemContainer.visibility = View.VISIBLE
            outOfWorkHours.visibility = View.GONE
            return
        }

        // Only the special statuses above show this label; every regular trip hides it.
        outOfWorkHours.visibility = View.GONE

        // Shift-based users get no mode icon, which matches moveModeSelectionToLeft refusing to
        // open the selector for them.
        if (EntitlementManager.getInstance().isShiftBase) {
            modeSmallView.visibility = View.GONE
        } else {
            modeSmallView.visibility = View.VISIBLE
        }
        when {
            // Only DRIVER, PASSENGER and PERSONAL are handled. Any other drive mode leaves the
            // score and mode views as a previous render left them.
            mTrip!!.driveMode == TripDriveMode.DRIVER -> {
                // For drivers the description container stays hidden unless eco driving is enabled
                // and the total score has a rating.
                itemContainer.visibility = View.GONE
                ecoRateTv.visibility = View.VISIBLE
                ecoRateText.visibility = View.VISIBLE
                tripStarScore.visibility = View.VISIBLE
                tripRateInSelectTv.visibility = View.VISIBLE
                specialTripTv.visibility = View.GONE
                otherModeIv.visibility = View.GONE
                eventsNumberTv.text = TripDataUtil.getEventsCount(mTrip!!).toString()

                // Score images are filled only when a total score with a rating exists. The eco
                // leaf also needs the eco-driving entitlement, an eco score value and a drawable
                // for that value.
                if (TripDataUtil.getTotalScore(mTrip!!) != null && TripDataUtil.getTotalScore(mTrip!!)?.rating != null) {

                    if (EntitlementManager.getInstance().isEcoDrivingEnable) {
                        itemContainer.visibility = View.VISIBLE
                        val ecoScore = TripDataUtil.getEcoScore(mTrip!!)
                        if (ecoScore != null && ecoScore.value != null) {
                            val ecoDrawable = TripUtilV4.getEcoOneLeave(rView.context, ecoScore.value)
                            if (ecoDrawable != null) {

                                ecoRateTv.setImageDrawable(ecoDrawable)
                                ecoRateText
                                        .setTextColor(TripUtilV4
                                                .getEcoLeaveTextColor(ecoScore.value))
                                ecoRateText.text = TripUtilV4
                                        .getEcoLeaveText(ecoScore.value)
                            }
                        }
                    }

                    // Requires the total score's value to be non-null whenever its rating is set.
                    tripStarScore.setImageDrawable(ImageUtil.getStars(rView.context, TripDataUtil.getTotalScore(mTrip!!)?.value!!))
                    tripRateInSelectTv.setImageResource(R.drawable.role_driver_lg_blue)
                }
                // Highlights the driver cell in the selector and colors the small icon blue when
                // the trip can be edited, gray when it cannot.
                updateModeView(TripDriveMode.DRIVER)
                if (shouldEditTripEnable) {
                    modeSmall.setImageResource(R.drawable.role_driver_lg_blue)
                } else {
                    modeSmall.setImageResource(R.drawable.role_driver_lg_gray)
                }
            }
            // Passengers show "not available" for events, while personal trips below show the real
            // count.
            mTrip!!.driveMode == TripDriveMode.PASSENGER -> {
                ecoRateTv.visibility = View.GONE
                ecoRateText.visibility = View.GONE
                tripStarScore.visibility = View.GONE
                tripRateInSelectTv.visibility = View.GONE
                otherModeIv.visibility = View.VISIBLE
                otherModeInSelectIv.visibility = View.VISIBLE
                specialTripTv.visibility = View.GONE
                itemContainer.visibility = View.VISIBLE
                otherModeIv.setImageResource(R.drawable.role_passenger_lg_gray)
                otherModeInSelectIv.setImageResource(R.drawable.role_passenger_lg_gray)
                eventsNumberTv.text = MentorValues.getString(R.string.not_available)

                updateModeView(TripDriveMode.PASSENGER)
                if (shouldEditTripEnable) {
                    modeSmall.setImageResource(R.drawable.role_passenger_lg_blue)
                } else {
                    modeSmall.setImageResource(R.drawable.role_passenger_lg_gray)
                }
            }
            mTrip!!.driveMode == TripDriveMode.PERSONAL -> {
                ecoRateTv.visibility = View.GONE
                ecoRateText.visibility = View.GONE
                tripStarScore.visibility = View.GONE
                tripRateInSelectTv.visibility = View.GONE
                otherModeIv.visibility = View.VISIBLE
                otherModeInSelectIv.visibility = View.VISIBLE
                specialTripTv.visibility = View.GONE
                itemContainer.visibility = View.VISIBLE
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
        }
    }

    /**
     * Sends a one-element id list with the new mode to CacheHelper, and the result comes back
     * through updateDriverModeResult. When offline it makes no call: it shows a toast and reverts
     * the local change at once. The retry dialog calls this method again.
     */
    internal fun updateMode(tripDriveMode: TripDriveMode) {
        val tripIds = ArrayList<String>()
        tripIds.add(mTrip!!.tripId)
        if (NetworkUtil.isNetworkAvailable()) {
            cacheHelper.updateTripDriverMode(
                    WeakReference(context as Activity),
                    tripIds, tripDriveMode,
                    object : TripUpdateListener {
                        override fun onTaskComplete(result: TripUploadResult) {
                            updateDriverModeResult(tripDriveMode, result)
                        }
                    }
            )
        } else {
            Toast.makeText(context, MentorValues.getString(R.string.no_network), Toast.LENGTH_LONG).show()
            restorePreviousDriveMode()
        }
    }

    /**
     * Reverts only when both the trip and a remembered mode exist, then re-renders from memory so
     * the row matches the reverted mode.
     */
    private fun restorePreviousDriveMode() {
        val previous = mPreviousDriveMode
        val trip = mTrip
        if (trip != null && previous != null) {
            trip.driveMode = previous
            updateTripItemView(false)
        }
    }

    /**
     * On success it highlights the new mode, writes it again into mTrip, re-renders, and may
     * finish the host Activity for passenger switches. On failure it reverts first, then picks a
     * message. Network and internal errors offer a retry dialog; every other result shows the
     * cannot-change alert.
     */
    internal fun updateDriverModeResult(
            tripDriveMode: TripDriveMode,
            tripUploadResult: TripUploadResult
    ) {
        log.info("trip mode is: " + tripDriveMode.name)
        if (tripUploadResult == TripUploadResult.TRIP_UPDATE_UPLOAD_SUCCESSFUL) {
            updateModeView(tripDriveMode)
            if (mTrip != null) {
                mTrip!!.driveMode = tripDriveMode
            }
            updateTripItemView(false)
            if (mNeedCloseAfterModeChange && tripDriveMode == TripDriveMode.PASSENGER) {
                (context as Activity?)?.finish()
            }
        } else {
            restorePreviousDriveMode()
            val message = when (tripUploadResult) {
                TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE -> MentorValues.getString(R.string.no_network)
                TripUploadResult.TRIP_UPDATE_FAILED -> MentorValues.getString(R.string.internal_error)
                else -> MentorValues.getString(R.string.user_cannot_change_driver_mode_message)
            }
            // The dialog is chosen by comparing message strings, so any result that reached the
            // else branch of the when above ends in the cannot-change alert.
            if (message == MentorValues.getString(R.string.user_cannot_change_driver_mode_message)) {
                DialogUtil.showCannotChangeDriverTypeAlert(mContext)
            } else {
                DialogUtil.showUpdateTripDriverDialog(WeakReference(context as Activity), message, tripDriveMode, object : UpdateDriverModeDialogListener {
                    override fun onRetry(tripDriveMode: TripDriveMode) {
                        updateMode(tripDriveMode)
                    }
                })
            }
        }
    }

    /**
     * Paints the selected mode's cell blue_bar_light and the other two text_grey. Any other mode
     * paints all three grey, so nothing looks selected.
     */
    internal fun updateModeView(tripDriveMode: TripDriveMode) {
        when (tripDriveMode) {
            TripDriveMode.DRIVER -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.blue_bar_light))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
            }
            TripDriveMode.PASSENGER -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.blue_bar_light))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
            }

            TripDriveMode.PERSONAL -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.blue_bar_light))
            }
            else -> {
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
            }
        }
    }
}
