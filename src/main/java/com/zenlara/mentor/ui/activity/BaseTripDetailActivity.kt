/*
 * Shows one stored trip with its summary, events, feedback and drive-mode controls, and leaves the
 * map to abstract methods that subclasses implement. onCreate reads the trip id and detail type
 * from the intent and loads the trip from the session. onResume registers for trip-list cache
 * updates, which onPause unregisters, and fills the feedback list and summary. initViewResource
 * binds the views and initInteraction wires the tabs, collapse icon and mode buttons; both read
 * currentTrip, so they need a trip that onCreate has already loaded. A mode change goes through
 * the cache helper and its result comes back to updateDriverModeResult, while getTripGeoPoints
 * fills the shared leg and point lists and the bounding box the map methods use.
 */
package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.TripDetailSummaryItem
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.listener.TripUpdateListener
import com.zenlara.mentor.network.model.GeoBoundBox
import com.zenlara.mentor.network.model.MapPoint
import com.zenlara.mentor.network.model.TripUploadResult
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.ItemData
import com.zenlara.mentor.ui.adapter.FeedbackAdapter
import com.zenlara.mentor.ui.adapter.TripEventsExpandableListAdapter
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.ListViewUtil
import com.zenlara.mentor.util.uiutil.OnSwipeTouchListener
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.event.EventType
import com.zenlara.telematics.api.model.v4.geo.GeoPoint
import com.zenlara.telematics.api.model.v4.geo.Leg
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zenlara.telematics.api.model.v4.trip.TripSource
import com.here.sdk.core.errors.InstantiationErrorException
import com.zhy.android.percent.support.PercentRelativeLayout

import java.io.Serializable
import java.lang.ref.WeakReference

import org.apache.log4j.Logger

abstract class BaseTripDetailActivity : EdBaseActivity(), Serializable, CachePolicyManager.CacheUpdateListener {

    val log: Logger = Logger.getLogger(BaseTripDetailActivity::class.java.simpleName)
    /**
     * Chosen from the "type" intent extra; EVENT makes initViewResource open the events panel in
     * place of the summary.
     */
    var type: DetailType = DetailType.DETAIL
    /**
     * Copied from the loaded trip and passed to FeedbackAdapter on every resume.
     */
    var endTripTrigger: String? = null
    lateinit var tripId: String
    lateinit var cancelBtn: View
    lateinit var tripSummary: TripDetailSummaryItem
    lateinit var eventTab: View
    lateinit var eventIndicator: View
    lateinit var eventTv: TextView
    lateinit var collapseIcon: View
    lateinit var noEventTv: TextView
    lateinit var eventList: ExpandableListView
    lateinit var feedbackTab: View
    lateinit var feedbackIndicator: View
    lateinit var feedbackTv: TextView
    /**
     * True once a downward swipe has collapsed the summary's extra detail; it keeps repeated
     * swipes in the same direction from firing again.
     */
    var hideDetail = false
    lateinit var feedbackList: RecyclerView
    var eventAdapter : TripEventsExpandableListAdapter?=null
    var geoBoundBox: GeoBoundBox?= null
    var alertDialog: AlertDialog? = null
    lateinit var currentTrip : Trip
    lateinit var tripEvent:View
    lateinit var modeSelectorView: View
    lateinit var modeSmallContainer: View
    lateinit var modeSmallIcon: ImageView
    lateinit var driverModeView: View
    lateinit var passengerModeView: View
    lateinit var personalModeView: View
    lateinit var speedingContainer: View
    lateinit var speedUnit1: TextView
    lateinit var speedUnit2: TextView
    lateinit var yourSpeedTv: TextView
    lateinit var speedLimitTv: TextView
    /**
     * Set in onCreate from the trip's start timestamp; when false, mode changes are refused with
     * an alert and the small role icon is drawn grey.
     */
    var shouldEditTripEnable = true
    /**
     * In seconds when derived from the timestamps; see onCreate.
     */
    var tripDuration: Long = 0
    /**
     * -1 means no event group or child is selected; onPause resets both here and in the adapter.
     */
    var currentGroup=-1
    var currentChild=-1
    var eventGroup:MutableMap<String, ItemData> = HashMap()
    /**
     * Taken from the session once, when the activity is constructed.
     */
    var cacheHelper: CacheHelper = SessionManager.getInstance().cacheHelper
    var selectedEventList:MutableMap<Int, Boolean> = HashMap()

    /**
     * These lists belong to the class, not to an instance, so every open detail screen shares
     * them; getTripGeoPoints clears and refills both.
     */
    companion object {
        var geoPointFlattedList = ArrayList<GeoPoint>()
        var tripLegsList = ArrayList<Leg>()
    }

    /**
     * A missing or empty trip id, or a trip that TripDataUtil says is not ready to show, finishes
     * the activity without assigning currentTrip.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let {
            // An absent "type" extra falls back to DETAIL; a value that matches no DetailType name
            // makes valueOf throw.
            type = DetailType.valueOf(it.getString("type") ?: DetailType.DETAIL.name)
            tripId = it.getString("trip_id") ?: ""
        }
        if (tripId.isEmpty()) {
            finish()
            return
        }
        val tempCurrentTrip = SessionManager.getInstance().getUserTrip(tripId)
        if (TripDataUtil.isTripReadyForShowing(tempCurrentTrip)) {
            currentTrip = tempCurrentTrip!!
            endTripTrigger = currentTrip.endTripTrigger
            // A stored duration of 0 is replaced by the timestamp span in seconds: a start of 1000
            // ms and an end of 61000 ms give (61000 - 1000) / 1000 = 60. Both timestamps are
            // force-unwrapped on this path.
            tripDuration =  if (currentTrip.duration.toInt() == 0) {
                (currentTrip.endTimestamp!! - currentTrip.startTimestamp!!) / 1000
            } else {
                // A nonzero stored duration is passed through Int before becoming a Long, so any
                // fraction is dropped.
                currentTrip.duration.toInt().toLong()
            }
            shouldEditTripEnable=  DateUtil.isLessThenSevenDays(currentTrip.startTimestamp)

            log.warn("updating the trip detail duration:"+tripDuration)
        } else {
            log.warn("Trip is missing leaving the trip detail page, try to download the trip")
            finish()
        }
    }

    /**
     * Registering here and unregistering in onPause means cache updates only reach the screen
     * while it is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.TRIP_LIST, this)
        updateUi()
    }

    /**
     * Clears the in-view trip id that onPause sets, rebuilds the feedback adapter with the trip's
     * source, speeding flag and end trigger, then redraws the summary through refreshCurrentTrip.
     */
    private fun updateUi() {
        SessionManager.TripsEditSingleton.inViewTripId = null
        feedbackList.layoutManager = LinearLayoutManager(this)
        val speedingFound = isTripHasSpeedingEvent(currentTrip)
        // A trip without a source is treated as MENTOR_GEOTAB for the feedback adapter.
        val tripSource = if (currentTrip.source != null) {
            currentTrip.source
        } else {
            TripSource.MENTOR_GEOTAB
        }
        feedbackList.adapter = FeedbackAdapter(this,tripSource,tripId, endTripTrigger,speedingFound)
        eventAdapter?.notifyDataSetChanged()
        refreshCurrentTrip()
    }


    /**
     * Returns true at the first SPEEDING entry found in any eventTypeCounts list of any
     * event-count bucket; null buckets, null lists and empty lists are skipped, and false is the
     * result only after every entry has been checked.
     */
    private fun isTripHasSpeedingEvent(currentTrip: Trip):Boolean
    {
        currentTrip.eventCounts?.let{events->
            if(events.isNotEmpty()){
                events.forEach { b ->
                    b?.eventTypeCounts?.let { eventCountList ->
                        if(eventCountList.isNotEmpty()) {
                            eventCountList.forEach { ec ->
                                if(ec.eventType == EventType.SPEEDING) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Called for TRIP_LIST changes while registered between onResume and onPause; it redraws the
     * summary and both mode displays from currentTrip.
     */
    override fun onCacheUpdated() {
        refreshCurrentTrip()
        updateModeView(currentTrip.driveMode)
        updateSmallIcon(currentTrip.driveMode)
    }

    /**
     * Lets callers check that onCreate assigned the trip before they touch currentTrip, which
     * otherwise throws while uninitialized.
     */
    fun isTripInitialized():Boolean{
        return this::currentTrip.isInitialized
    }

    @Throws(InstantiationErrorException::class)
    abstract fun updateMap()

    /**
     * Redraws the mode highlight and small icon, then hands the summary widget the trip's events
     * (an empty list when null), a callback and two swipe listeners. The callback swaps the
     * summary for the events panel, rebuilds the route points and bounding box, and moves the map.
     */
    private fun refreshCurrentTrip(){
        EventTracker.trackFirebaseEvent("Trip_Detail_Here_Map")
        updateModeView(currentTrip.driveMode)
        updateSmallIcon(currentTrip.driveMode)
        val events = currentTrip.events ?: ArrayList()
        tripSummary.setupTrip(tripId, false, events, true, {
            tripSummary.visibility = View.GONE
            tripEvent.visibility = View.VISIBLE
            updateSmallIcon(currentTrip.driveMode)
            getTripGeoPoints()
            moveMap()
        },
                object : OnSwipeTouchListener(this@BaseTripDetailActivity) {
                    // A tap first closes an open mode selector; otherwise it opens the rating
                    // screen, but only for a valid trip that is not short, and only when the
                    // network is available, else it shows a toast.
                    override fun onClick() {
                        if (tripSummary.selectorVisible()) {
                            tripSummary.moveModeSelectionToRight()
                        } else if (TripDataUtil.isValidUserTrip(currentTrip) && !TripDataUtil.isShortTrip(currentTrip)) {
                            if(SessionManager.getInstance().isNetworkAvailable()) {
                                EventTracker.trackFirebaseEvent("Trip_Rating")
                                showUserFeedback()
                            }else{
                                Toast.makeText(this@BaseTripDetailActivity, MentorValues.getString(R.string.no_network), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Collapses the summary's extra detail once; the hideDetail flag makes a
                    // second downward swipe a no-op until an upward swipe undoes it.
                    override fun onSwipeBottom() {
                        if (hideDetail) return
                        tripSummary.hideMoreDetail(true)
                        hideDetail = true
                        moveMap()
                    }

                    override fun onSwipeTop() {
                        if (!hideDetail) return
                        tripSummary.hideMoreDetail(false)
                        hideDetail = false
                        moveMap()

                    }

                    override fun onSwipeLeft() {
                        tripSummary.moveModeSelectionToLeft()
                    }

                    // Only moves the mode selection while the selector is visible, matching the
                    // tap behaviour.
                    override fun onSwipeRight() {
                        if (tripSummary.selectorVisible()) {
                            tripSummary.moveModeSelectionToRight()
                        }
                    }

                },
                object : OnSwipeTouchListener(this@BaseTripDetailActivity) {}
        )
    }

    @Throws(InstantiationErrorException::class)
    abstract fun onMapReady()

    abstract fun initializeMapView(savedInstanceState: Bundle?)

    abstract fun moveMap()

    abstract fun moveMap(percent:Int)


    /**
     * Opens FeedbackFactorActivity for this trip, passing the id under the same "trip_id" key this
     * activity reads.
     */
    fun showUserFeedback(){
        val feedbackIntent = Intent(this, FeedbackFactorActivity::class.java)
        feedbackIntent.putExtra("trip_id", tripId)
        startActivity(feedbackIntent)
    }

    /**
     * Records this trip as the one in view, the reverse of updateUi clearing it, and drops any
     * event selection so the next resume starts with none.
     */
    override fun onPause() {
        super.onPause()
        SessionManager.TripsEditSingleton.inViewTripId = tripId
        currentGroup=-1
        currentChild=-1
        eventAdapter?.setCurrentChild(-1)
        eventAdapter?.setCurrentGroup(-1)
        // Cleared on pause; nothing in this class sets the flag back to true.
        cacheHelper.setUiFlag(false)
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.TRIP_LIST, this)
        // The dialog reference is cleared only when it was showing and dismissed cleanly, or when
        // dismissing throws; a dialog that is not showing stays referenced.
        try {
            alertDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    alertDialog = null
                }
            }
        } catch (exception: Exception) {
            alertDialog = null
        }
    }

    /**
     * Must run after the content view is set and before onResume, because updateUi uses
     * feedbackList and currentTrip; it calls initializeMapView partway through with the same saved
     * state.
     */
    fun initViewResource(savedInstanceState: Bundle?){
        cancelBtn = findViewById(R.id.cancel_btn)
        tripSummary = findViewById(R.id.trip_summary)
        tripEvent = findViewById(R.id.trip_event)
        eventTab = findViewById(R.id.events_tab)
        eventTv = findViewById(R.id.events_tv)
        eventIndicator = findViewById(R.id.events_indicator)
        feedbackTab = findViewById(R.id.feedback_tab)
        feedbackTv = findViewById(R.id.feedback_tv)
        feedbackIndicator = findViewById(R.id.feedback_indicator)
        collapseIcon = findViewById(R.id.collapse_icon)
        noEventTv = findViewById(R.id.empty_events_tv)
        eventList = findViewById(R.id.events_list)
        feedbackList= findViewById(R.id.feedback_list)
        modeSmallContainer =  findViewById(R.id.mode_selector_container)
        modeSmallIcon = findViewById(R.id.mode_small_icon)
        modeSelectorView =  findViewById(R.id.mode_selector)
        driverModeView =  findViewById(R.id.driver_mode)
        passengerModeView =  findViewById(R.id.passenger_mode)
        personalModeView =  findViewById(R.id.personal_mode)
        tripSummary.setShowModeSelection(true)
        speedingContainer=findViewById(R.id.speeding_container)
        speedUnit1=findViewById(R.id.speed_unit_part1)
        speedUnit2=findViewById(R.id.speed_unit_part2)
        yourSpeedTv=findViewById(R.id.your_speed_tv)
        speedLimitTv=findViewById(R.id.speed_limit_tv)
        // Both speed unit labels follow the session's km setting, so the speed and limit texts
        // share one unit.
        if(SessionManager.getInstance().isKm){
            speedUnit1.text=MentorValues.getString(R.string.kph)
            speedUnit2.text=MentorValues.getString(R.string.kph)
        }else{
            speedUnit1.text=MentorValues.getString(R.string.mph)
            speedUnit2.text=MentorValues.getString(R.string.mph)
        }
        
        // Shift-based entitlement or a short trip hides all three mode controls, so they cannot be
        // used for those trips.
        if(EntitlementManager.getInstance().isShiftBase||TripDataUtil.isShortTrip(currentTrip))
        {
            modeSelectorView.visibility = View.GONE
            modeSmallContainer.visibility =View.GONE
            modeSmallIcon.visibility =View.GONE
        }
        // With the personal option removed, driver and passenger each take half the row width, 0.5
        // + 0.5, so together they fill it.
        if (EnvironmentManager.isConsumer()||EnvironmentManager.isDefender()){
            personalModeView.visibility = View.GONE
            var params = driverModeView.layoutParams as PercentRelativeLayout.LayoutParams
            params.percentLayoutInfo.widthPercent.percent = 0.5f
            driverModeView.requestLayout()
            params = passengerModeView.layoutParams as PercentRelativeLayout.LayoutParams
            params.percentLayoutInfo.widthPercent.percent = 0.5f
            passengerModeView.requestLayout()
        }
        initializeMapView(savedInstanceState)
        // An EVENT screen opens straight to the events panel, and shows the empty-events text when
        // the trip has no events.
        if(type == DetailType.EVENT){
            tripSummary.visibility=View.GONE
            tripEvent.visibility=View.VISIBLE
            if(TripDataUtil.getEventsCount(currentTrip)==0){
                noEventTv.visibility = View.VISIBLE
                eventList.visibility = View.GONE
            }else{
                eventList.visibility = View.GONE
                eventList.visibility = View.VISIBLE
            }
        }
        // For the Defender environment the layout runs under a transparent status bar with dark
        // status icons, and the cancel button is pushed down 56 dp and in 6 dp from the right to
        // clear it.
        if (EnvironmentManager.isDefender()) {
            var params = cancelBtn.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, MentorValues.convertDpToPixel(56), MentorValues.convertDpToPixel(6),  0)
            var flags =  (window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window?.decorView?.systemUiVisibility = flags
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Wires the click handlers after initViewResource has bound the views; the mode buttons
     * compare with currentTrip.driveMode so tapping the active mode sends no update.
     */
    fun initInteraction(){
        cancelBtn.setOnClickListener {
            finish()
        }
        // Collapsing goes back to the summary: it closes an open mode selector, hides the speeding
        // panel, collapses every event group and removes the selected-event marker when an adapter
        // exists, then moves the map with 10.
        collapseIcon.setOnClickListener {
            if(modeSelectorView.visibility ==View.VISIBLE){
                hideModeSelectorOnEvents()
            }
            tripSummary.visibility=View.VISIBLE
            tripEvent.visibility=View.GONE
            speedingContainer.visibility=View.GONE
            moveMap(10)
            eventAdapter?.let {
                val len = it.groupCount
                for (i in 0 until len) {
                    eventList.collapseGroup(i)
                }
               removeSelectedMarker()
            }

        }
        eventTab.setOnClickListener {
            feedbackList.visibility = View.GONE
            eventIndicator.visibility = View.VISIBLE
            feedbackIndicator.visibility = View.INVISIBLE
            eventTv.setTextColor(MentorValues.getColor(R.color.blue_bar_light))
            feedbackTv.setTextColor(MentorValues.getColor(R.color.text_grey))
            adjustEventListSize(true)
        }
        // The feedback list gets 24% of the height for a MENTOR_GEOTAB trip in the Amazon
        // environment and 50% otherwise; the events list and empty text are hidden while it shows.
        feedbackTab.setOnClickListener{
            eventList.visibility = View.GONE
            noEventTv.visibility=View.GONE
            feedbackList.visibility = View.VISIBLE
            eventIndicator.visibility = View.INVISIBLE
            feedbackIndicator.visibility = View.VISIBLE
            speedingContainer.visibility=View.GONE
            eventTv.setTextColor(MentorValues.getColor(R.color.text_grey))
            EventTracker.trackFirebaseEvent("Trip_Detail_Feedback_Tab")
            feedbackTv.setTextColor(MentorValues.getColor(R.color.blue_bar_light))
            val params = feedbackList.layoutParams as PercentRelativeLayout.LayoutParams
            params.percentLayoutInfo.heightPercent.percent = if(currentTrip.source!= null && EnvironmentManager.isAmazon() && currentTrip.source == TripSource.MENTOR_GEOTAB){
                0.24f
            }else{
                0.5f
            }
            feedbackList.requestLayout()
            moveMap(10)
        }

        // Expanding a group changes the list's content height, so the list is resized and the map
        // moved again.
        eventList.setOnGroupExpandListener {
            adjustEventListSize(true)
        }
        driverModeView.setOnClickListener {
            if(currentTrip.driveMode != TripDriveMode.DRIVER)
                updateMode(TripDriveMode.DRIVER)
        }
        passengerModeView.setOnClickListener {
            if(currentTrip.driveMode != TripDriveMode.PASSENGER)
                updateMode(TripDriveMode.PASSENGER)
        }
        personalModeView.setOnClickListener {
            if(currentTrip.driveMode != TripDriveMode.PERSONAL)
                updateMode(TripDriveMode.PERSONAL)
        }

        modeSmallContainer.setOnClickListener {
            // The selector only opens for an undisputed trip that is not short, has no bad data
            // and has an applicable drive mode; past that, the edit window decides between
            // toggling the selector and showing the cannot-change alert.
            if(!currentTrip.isDisputed&&!TripDataUtil.isShortTrip(currentTrip) && !TripDataUtil.isBadDataTrip(currentTrip) &&currentTrip.driveMode!= TripDriveMode.NOT_APPLICABLE) {
                if(shouldEditTripEnable){
                    if (modeSelectorView.visibility == View.GONE) {
                        showModeSelectorOnEvents()
                    } else {
                        hideModeSelectorOnEvents()
                    }
                }else{//User Cannot Change Driver Type
                    DialogUtil.showCannotChangeDriverTypeAlert(this)
                }
            }
        }
    }

    /**
     * Turns the small icon into a 26 by 21 cancel icon on a grey background and shows the
     * selector, except for shift-based entitlement, where it stays hidden.
     */
    private fun showModeSelectorOnEvents() {
        modeSmallIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.cancel)
        modeSmallIcon.layoutParams.width = MentorValues.getPixelFromDimenByDensity(26).toInt()
        modeSmallIcon.layoutParams.height = MentorValues.getPixelFromDimenByDensity(21).toInt()
        modeSmallIcon.requestLayout()
        modeSmallContainer.setBackgroundColor(MentorValues.getColor(R.color.divider_grey))
        if(EntitlementManager.getInstance().isShiftBase){
            modeSelectorView.visibility = View.GONE
        }else{
            modeSelectorView.visibility = View.VISIBLE
        }
        updateModeView(currentTrip.driveMode)
    }

    /**
     * Restores the 35 by 28 role icon and background, then hides the selector; the inverse of
     * showModeSelectorOnEvents.
     */
    private fun hideModeSelectorOnEvents() {
        modeSmallIcon.layoutParams.width = MentorValues.getPixelFromDimenByDensity(35).toInt()
        modeSmallIcon.layoutParams.height = MentorValues.getPixelFromDimenByDensity(28).toInt()
        modeSmallIcon.requestLayout()
        modeSmallContainer.setBackgroundColor(MentorValues.getColor(R.color.item_bg_color))
        updateSmallIcon(currentTrip.driveMode)
        modeSelectorView.visibility = View.GONE
    }


    /**
     * Sizes the events area as a fraction of the screen height: with no events only the empty text
     * shows, at 10%; otherwise the list's measured content height over the screen height, plus
     * 0.02, is capped at 0.4.
     */
    fun adjustEventListSize(needMoveMap:Boolean){

        if(TripDataUtil.getEventsCount(currentTrip)==0){
            noEventTv.visibility = View.VISIBLE
            eventList.visibility = View.GONE
            val params = noEventTv.layoutParams as PercentRelativeLayout.LayoutParams
            params.percentLayoutInfo.heightPercent.percent = 0.1f
            noEventTv.requestLayout()
        }else{
            noEventTv.visibility = View.GONE
            eventList.visibility = View.VISIBLE
            val params = eventList.layoutParams as PercentRelativeLayout.LayoutParams
            val info = params.percentLayoutInfo

            // Uses the system display height, so the fraction is of the whole screen rather than
            // of this layout.
            val height = Resources.getSystem().displayMetrics.heightPixels
            val percentValueFromAndroid = (ListViewUtil.getListHeightBasedOnChildren(eventList).toFloat()) / height
            // For example 500 px of content on a 2000 px screen gives 0.25, which becomes 0.27;
            // 1000 px gives 0.5, which is over the cap and becomes 0.4.
            if (percentValueFromAndroid > 0.4f) {
                info.heightPercent.percent = 0.4f
            } else {
                info.heightPercent.percent = percentValueFromAndroid + 0.02f
            }
            eventList.requestLayout()
        }
        if(needMoveMap) {
            moveMap(10)
        }
    }

    abstract fun drawSelectedGroupsMarker()

    abstract fun removeSelectedMarker()


    /**
     * Rebuilds the shared leg list and the flattened point list from the trip's route and tracks
     * the extreme latitudes and longitudes to build the bounding box; a leg with null points or
     * fewer than two points adds no points and is left out of the box.
     */
    fun getTripGeoPoints(){
        geoPointFlattedList.clear()
        tripLegsList.clear()
        tripLegsList.addAll(this.currentTrip.route)
        try {
            // Starting from the opposite extremes means the first point sets all four bounds.
            var maxLng = -Float.MAX_VALUE;
            var minLng = Float.MAX_VALUE;
            var maxLat = -Float.MAX_VALUE;
            var minLat = Float.MAX_VALUE;
            for (leg in this.currentTrip.route) {
                if (leg.geoPoints != null && leg.geoPoints.size > 1) {
                    for (point in leg.geoPoints) {
                        geoPointFlattedList.add(point)
                        if (point.longitude > maxLng) {
                            maxLng = point.longitude.toFloat()
                        }
                        if (point.longitude < minLng) {
                            minLng = point.longitude.toFloat()
                        }
                        if (point.latitude > maxLat) {
                            maxLat = point.latitude.toFloat()
                        }
                        if (point.latitude < minLat) {
                            minLat = point.latitude.toFloat()
                        }
                    }
                } else {
                    log.warn("A Trip leg with not enough points ignored")
                }
            }
            // Only build the bounding box when at least one point was collected
            if (geoPointFlattedList.isNotEmpty()) {
                log.warn("base_map , update geobox for zooming")
                // The corners are (max lat, min lng) and (min lat, max lng): points at (10, 20)
                // and (12, 18) give (12, 18) and (10, 20). With no points collected, the previous
                // box is kept.
                geoBoundBox = GeoBoundBox(MapPoint(maxLat.toDouble(), minLng.toDouble()), MapPoint(minLat.toDouble(), maxLng.toDouble()))
            }
        }catch (ex:Exception){
            log.error("base_map , failed to update",ex)
        }

    }

    abstract fun zoomToCenterOfMap()

    abstract fun zoomWithToEvent(event: Event)

    /**
     * Keeps a reference to the shown dialog so onPause can dismiss it; the dialog cannot be
     * cancelled by back or outside taps, only by its button.
     */
    private fun showDialog(title: String, message: String) {
        alertDialog = AlertDialog.Builder(this).
                setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes) { dialog, _ -> dialog.dismiss() }
                .create()
                .apply {
                    show()
                }
    }

    /**
     * Groups events by display label in eventGroup: the first event of a label creates an ItemData
     * with count 1, and each later one adds 1 and appends itself, so three HARD_BRAKING events
     * give one "Hard Braking" group with count 3 and three children.
     */
    fun addItemToList(event: Event) {
        event.eventType?.let {
            // Types with no case here return from addItemToList, so those events are never
            // grouped; an event with a null type is skipped as well.
            var strGroupName = when(it) {
                EventType.HARD_ACCELERATION -> "Hard Acceleration"
                EventType.HARD_BRAKING -> "Hard Braking"
                EventType.HARD_CORNERING -> "Hard Cornering"
                EventType.CALL_INCOMING -> "Call Received"
                EventType.PHONE_MANIPULATION -> "Phone Manipulation"
                EventType.SPEEDING -> "speeding"
                EventType.SMOOTH_LEFT_TURN-> "Smooth Left Turn"
                EventType.SMOOTH_RIGHT_TURN-> "Smooth Right Turn"
                EventType.SMOOTH_START-> "Smooth Start"
                EventType.SMOOTH_STOP-> "Smooth Stop"
                EventType.SPEEDING_15_MPH-> MentorValues.getString(R.string.sse)
                EventType.CALL_OUTGOING-> "Outgoing Call"
                EventType.SEAT_BELT_OFF->MentorValues.getString(R.string.seat_belt_off)
                EventType.REVERSE-> MentorValues.getString(R.string.reverse)
                else -> return
            }
            if (!eventGroup.containsKey(strGroupName)) {
                val childItemList  = ArrayList<Event>()
                childItemList.add(event)
                val item = ItemData(1,strGroupName,event.eventType.eventBehaviouralImpact, childItemList)
                eventGroup[strGroupName] = item
            } else {
                eventGroup[strGroupName]?.let { itt ->
                    val count = itt.count+1
                    itt.count = count
                    val list = itt.childItemList!!
                    list.add(event)
                    itt.setItemDataChildren(list);
                    eventGroup[strGroupName] = itt
                }

            }
        }

    }



    /**
     * Sends a single-trip list to the cache helper with a weak reference to this activity; with no
     * network it only shows the error dialog and nothing is sent.
     */
    private fun updateMode(driverMode: TripDriveMode) {
        val tripList = ArrayList<String>()
        tripList.add(tripId)
        if(NetworkUtil.isNetworkAvailable()){
            cacheHelper.updateTripDriverMode(WeakReference(this), tripList, driverMode, object : TripUpdateListener {
                override fun onTaskComplete(status: TripUploadResult) {
                    updateDriverModeResult(driverMode, status)
                }
            })
        }else{
            showDialog(MentorValues.getString(R.string.error_title), MentorValues.getString(R.string.no_network))
        }
    }

    /**
     * On success the small icon is redrawn from the session's trip list, which is force-unwrapped,
     * and the selector closes; switching to PASSENGER also finishes the screen.
     */
    private fun updateDriverModeResult(driverMode: TripDriveMode, states: TripUploadResult) {
        if(states== TripUploadResult.TRIP_UPDATE_UPLOAD_SUCCESSFUL) {
            updateSmallIcon(SessionManager.getInstance().getTripResponseFromList(tripId)!!.driveMode)
            modeSelectorView.visibility = View.GONE
            modeSmallContainer.setBackgroundColor(MentorValues.getColor(R.color.item_bg_color))
            if(driverMode==TripDriveMode.PASSENGER){
                finish()
            }
        } else {
            // A network failure and a general failure each get a one-button dialog with their own
            // message, and any other result gets the cannot-change-driver-type alert.
            val showPopUpMessage = when(states){
                TripUploadResult.TRIP_UPDATE_FAILED_NETWORK_ISSUE -> MentorValues.getString(R.string.no_network)
                TripUploadResult.TRIP_UPDATE_FAILED -> MentorValues.getString(R.string.internal_error)
                else -> MentorValues.getString(R.string.user_cannot_change_driver_mode_message)
            }
            if (showPopUpMessage == MentorValues.getString(R.string.user_cannot_change_driver_mode_message)) {
                DialogUtil.showCannotChangeDriverTypeAlert(this)
            } else {
                DialogUtil.showOneOptionDialog(WeakReference(this), showPopUpMessage)
            }
        }
    }

    /**
     * Highlights the button for the given mode and greys the other two; any other mode leaves all
     * three grey.
     */
    private fun updateModeView(tripDriveMode: TripDriveMode) {
        when(tripDriveMode){
            TripDriveMode.DRIVER ->{
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.blue_bar_light))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
            }
            TripDriveMode.PASSENGER ->{
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.blue_bar_light))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
            }
            TripDriveMode.PERSONAL ->{
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.blue_bar_light))
            }
            else ->{
                driverModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                passengerModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
                personalModeView.setBackgroundColor(MentorValues.getColor(R.color.text_grey))
            }
        }
    }

    /**
     * Reads the mode from the session's trip list, falling back to the cached trip detail, and
     * leaves the icon as it is, logging an error, when neither has the trip. PERSONAL gets the
     * personal icon; any other mode gets a driver icon, blue while the trip is still editable and
     * grey once it is not.
     */
    private fun updateSmallIcon(tripDriveMode: TripDriveMode) {
        var tripResponse = SessionManager.getInstance().getTripResponseFromList(currentTrip.tripId)
        if(tripResponse == null)
            tripResponse = SessionManager.getInstance().getCachedTripDetail(currentTrip.tripId)
        if(tripResponse == null){
            log.error("The trip summary is null, trip:${currentTrip.tripId}")
            return
        }
        if(tripResponse.driveMode == TripDriveMode.PERSONAL) {
            modeSmallIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_personal_lg_blue)
        } else if(shouldEditTripEnable){
            modeSmallIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_driver_lg_blue)
        }else{
            modeSmallIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_driver_lg_gray)
        }
    }
}
