/*
 * Draws a trip on a HERE MapViewLite and links the map to the expandable event list. Once the map
 * scene loads, onMapReady gathers the trip points, and updateMap draws each leg in blue and each
 * speeding span in red. It also adds start and end markers, fills the event list and sets the
 * list's click handlers. Group clicks toggle entries in selectedEventList. drawEventsGroup stores
 * marker coordinates per group in eventMarkerHashMap, and drawSelectedGroupsMarker clears every
 * tracked marker and redraws the start, the end and the selected groups. Each camera move goes
 * through zoomMapToBounder, which fits two points into the view.
 */
package com.zenlara.mentor.ui.activity

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.core.content.ContextCompat
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.ui.adapter.TripEventsExpandableListAdapter
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact
import com.zenlara.telematics.api.model.v4.event.EventType
import com.zenlara.telematics.api.model.v4.trip.TripSource
import com.google.maps.android.ui.IconGenerator
import com.here.sdk.core.GeoCoordinates
import com.here.sdk.core.GeoPolyline
import com.here.sdk.core.errors.InstantiationErrorException
import com.here.sdk.mapviewlite.MapImageFactory
import com.here.sdk.mapviewlite.MapMarker
import com.here.sdk.mapviewlite.MapMarkerImageStyle
import com.here.sdk.mapviewlite.MapPolyline
import com.here.sdk.mapviewlite.MapPolylineStyle
import com.here.sdk.mapviewlite.MapStyle
import com.here.sdk.mapviewlite.MapViewLite
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.roundToInt
import org.apache.log4j.Logger

/**
 * The trip detail on the HERE map (the global region): the route in blue, speeding spans in red,
 * start and end markers, and the markers of the selected event groups.
 */
class TripDetailHereActivity : BaseTripDetailActivity() {
    val logger: Logger = Logger.getLogger(TripDetailHereActivity::class.java.simpleName)
    private var mapView: MapViewLite? = null
    private var startMarker: MapMarker? = null
    private var endMarker: MapMarker? = null
    /**
     * Tracks every marker on the scene, including start and end, so removeSelectedMarker can take
     * all of them off.
     */
    private var addedMarkerList: MutableList<MapMarker> = ArrayList()
    /**
     * Maps a group position to one coordinate per child event, in child order. Entries remain
     * after a group is deselected, but only selected groups are drawn.
     */
    private var eventMarkerHashMap: MutableMap<Int, MutableList<GeoCoordinates>> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_detail_here)
        EventTracker.trackFirebaseEvent("Trip_Detail_Here_Map")
        initViewResource(savedInstanceState)
        initInteraction()
    }

    override fun onResume() {
        super.onResume()
        // MapViewLite follows the activity lifecycle, so resume, pause and destroy are passed on
        // to it.
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun initializeMapView(savedInstanceState: Bundle?) {
        mapView = findViewById(R.id.here_map_container)
        // The map view is created with the saved state before the scene is loaded.
        mapView!!.onCreate(savedInstanceState)
        // The route is drawn once the scene has loaded; a failed load leaves the map empty.
        mapView!!.mapScene.loadScene(MapStyle.NORMAL_DAY) { errorCode ->
            if (errorCode == null) {
                try {
                    onMapReady()
                } catch (e: InstantiationErrorException) {
                    // HERE map object constructors can throw this, and it aborts the drawing of
                    // the trip.
                    logger.error("here_map , failed to draw the trip", e)
                }
            } else {
                logger.error("here_map , loading the scene failed: $errorCode")
            }
        }
    }

    /**
     * The order matters. The points must be collected before updateMap draws them, and the camera
     * is placed after the drawing.
     */
    override fun onMapReady() {
        getTripGeoPoints()
        updateMap()
        zoomToCenterOfMap()
    }

    override fun moveMap() {
        // Uses 5% of the screen width as padding on each side.
        moveMap(5)
    }

    override fun moveMap(percent: Int) {
        if (geoPointFlattedList.isEmpty()) {
            logger.info("here_map , map is empty")
            return
        }
        val box = geoBoundBox ?: return
        // The padding uses the width of the device screen, not the map view. For example, 1080 px
        // at 5% gives 54 px per side.
        val padding: Int = Resources.getSystem().displayMetrics.widthPixels * percent / 100
        // Throws if a corner of the box has a null coordinate.
        zoomMapToBounder(
            GeoCoordinates(box.topLeft.lat!!, box.topLeft.lng!!),
            GeoCoordinates(box.bottomRight.lat!!, box.bottomRight.lng!!),
            padding
        )
    }

    override fun updateMap() {
        // Cleared first because addItemToList appends to eventGroup.
        eventGroup.clear()
        if (geoPointFlattedList.isEmpty()) {
            logger.info("here_map , map is empty")
            return
        }
        val scene = mapView!!.mapScene
        for (leg in tripLegsList) {
            // A polyline needs at least two points, so shorter legs are skipped.
            if (leg.geoPoints != null && leg.geoPoints.size > 1) {
                val points = leg.geoPoints.map { GeoCoordinates(it.latitude.toDouble(), it.longitude.toDouble()) }
                // Route lines are 8 px wide; the speeding spans drawn later are 10 px wide, so
                // they cover the route.
                scene.addMapPolyline(MapPolyline(GeoPolyline(points), lineStyle(MentorValues.getColor(R.color.route_blue), 8.0)))
            }
        }
        addStartEndMarkers()
        // When the trip has no events, the method returns here with only the route and markers
        // drawn.
        if (currentTrip.events == null) {
            return
        }
        var totalTimeSpent = 0.0
        for (event in currentTrip.events) {
            try {
                if (event.eventType === EventType.SPEEDING) {
                    // Offsets are in milliseconds and counted as whole seconds, inclusive.
                    totalTimeSpent += ((event.endOffset!! - event.startOffset!!) / 1000 + 1).toDouble()
                    // Cuts the span of the flattened route between the event's start and end
                    // locations.
                    val geoPoints = TripDataUtil.getGeoPointsInBetween(geoPointFlattedList, event.startLocation, event.endLocation)
                    if (geoPoints != null && geoPoints.size > 1) {
                        val points = geoPoints.map { GeoCoordinates(it.latitude.toDouble(), it.longitude.toDouble()) }
                        scene.addMapPolyline(MapPolyline(GeoPolyline(points), lineStyle(MentorValues.getColor(R.color.red), 10.0)))
                    } else {
                        logger.error("Speed data doesn't have enough data to show!!")
                    }
                }
                // Every event type is added to the list, not only speeding events.
                addItemToList(event)
            } catch (e: Exception) {
                logger.error("Error:", e)
            }
        }
        var timeSpentSpeedingSec = 0
        try {
            // roundToInt throws only for NaN, and then the speeding time stays 0.
            timeSpentSpeedingSec = totalTimeSpent.roundToInt()
        } catch (e: Exception) {
        }
        // The share of the trip spent speeding; a zero duration gives 0.
        val percent = if (tripDuration != 0L) ((timeSpentSpeedingSec / tripDuration.toDouble()) * 100).toInt() else 0
        // A trip without a source is shown as a MENTOR trip.
        eventAdapter = TripEventsExpandableListAdapter(
            this@TripDetailHereActivity,
            currentTrip.source ?: TripSource.MENTOR,
            eventGroup,
            tripId,
            String.format("%s (%2s)", DateUtil.secRoundToMin(timeSpentSpeedingSec), "$percent%"),
            endTripTrigger
        )
        eventList.setAdapter(eventAdapter)

        // A group click clears the highlighted child, toggles the group's selection, recentres on
        // the trip and redraws the markers. It returns false so the list still expands or
        // collapses the group.
        eventList.setOnGroupClickListener { _: ExpandableListView?, _: View?, groupPosition: Int, _: Long ->
            EventTracker.trackFirebaseEvent("Event")
            moveMap()
            currentGroup = -1
            currentChild = -1
            eventAdapter?.setCurrentChild(currentChild)
            eventAdapter?.setCurrentGroup(currentGroup)
            // A group with no entry counts as unselected, so the first click selects it.
            selectedEventList[groupPosition] = !(selectedEventList[groupPosition] ?: false)
            zoomToCenterOfMap()
            drawEventsGroup(groupPosition)
            false
        }

        // Collapsing any group hides the speed panel.
        eventList.setOnGroupCollapseListener { speedingContainer.visibility = View.GONE }

        // The header title is the key into eventGroup, so a title with no entry there throws.
        eventList.setOnChildClickListener { _: ExpandableListView?, _: View?, groupPosition: Int, childPosition: Int, _: Long ->
            val event = eventGroup[eventAdapter!!.mHeaderList[groupPosition].title]!!
                .childItemList!![childPosition]
            // Clicks on disputed segments change nothing.
            if (!TripDisputeManager.getInstance().isSegmentDisputed(event.startOffset)) {
                // Only the group titled exactly "speeding" shows the speed panel and zooms to the
                // span.
                if (eventAdapter!!.mHeaderList[groupPosition].title == "speeding") {
                    speedingContainer.visibility = View.VISIBLE
                    try {
                        // Uses the first road context. If the list is empty or the speed is null,
                        // an exception is thrown, the catch below shows "0", and the value is
                        // converted by the session's km setting.
                        yourSpeedTv.text = Util.convertAndRoundMeters(
                            event.roadContexts[0].maximumSpeed!!, SessionManager.getInstance().isKm).toString()
                    } catch (e: Exception) {
                        yourSpeedTv.text = "0"
                    }
                    try {
                        speedLimitTv.text = Util.convertAndRoundMeters(
                            event.roadContexts[0].speedLimit!!, SessionManager.getInstance().isKm).toString()
                    } catch (e: Exception) {
                        speedLimitTv.text = "0"
                    }
                    zoomWithToEvent(event)
                } else {
                    speedingContainer.visibility = View.GONE
                    // For other groups, the group's markers are redrawn and both ends of the event
                    // are fitted into the view with 150 px of padding.
                    drawEventsGroup(groupPosition)
                    zoomMapToBounder(
                        GeoCoordinates(event.startLocation.latitude.toDouble(), event.startLocation.longitude.toDouble()),
                        GeoCoordinates(event.endLocation.latitude.toDouble(), event.endLocation.longitude.toDouble()),
                        150
                    )
                }
                currentGroup = groupPosition
                currentChild = childPosition
                eventAdapter?.setCurrentChild(currentChild)
                eventAdapter?.setCurrentGroup(currentGroup)
                // Redraws the list so the highlight moves to the clicked child.
                eventAdapter!!.notifyDataSetChanged()
            }
            // Returns false so the list's default click handling still runs.
            false
        }
        adjustEventListSize(true)
    }

    private fun lineStyle(color: Int, width: Double): MapPolylineStyle {
        val style = MapPolylineStyle()
        style.setColor(color)
        style.setWidthInPixels(width)
        return style
    }

    /**
     * Builds the start and end markers from the first and last flattened points and adds them to
     * the map. The list must hold at least one point.
     */
    private fun addStartEndMarkers() {
        // Builds two bitmap labels, START and END, on their own marker backgrounds.
        val iconGen = IconGenerator(this)
        iconGen.setBackground(MentorValues.getDrawable(R.drawable.start_marker))
        iconGen.setTextAppearance(R.style.iconGenText)
        val iconGenEnd = IconGenerator(this)
        iconGenEnd.setBackground(MentorValues.getDrawable(R.drawable.end_marker))
        iconGenEnd.setTextAppearance(R.style.iconGenText)
        // Throws on an empty list. updateMap checks for one before calling this.
        val first = geoPointFlattedList[0]
        val last = geoPointFlattedList[geoPointFlattedList.size - 1]
        startMarker = MapMarker(GeoCoordinates(first.latitude.toDouble(), first.longitude.toDouble()))
        startMarker!!.addImage(
            MapImageFactory.fromBitmap(iconGen.makeIcon(MentorValues.getString(R.string.start).uppercase(Locale.getDefault()))),
            MapMarkerImageStyle()
        )
        endMarker = MapMarker(GeoCoordinates(last.latitude.toDouble(), last.longitude.toDouble()))
        endMarker!!.addImage(
            MapImageFactory.fromBitmap(iconGenEnd.makeIcon(MentorValues.getString(R.string.end).uppercase(Locale.getDefault()))),
            MapMarkerImageStyle()
        )
        addMarker(startMarker!!)
        addMarker(endMarker!!)
    }

    /**
     * Every marker goes through here, so removeSelectedMarker can find it later.
     */
    private fun addMarker(marker: MapMarker) {
        mapView?.mapScene?.addMapMarker(marker)
        addedMarkerList.add(marker)
    }

    /**
     * Centres the camera between the two points, at the highest zoom that keeps both inside the
     * view less the padding (in pixels) on each side.
     */
    private fun zoomMapToBounder(startPoint: GeoCoordinates, endPoint: GeoCoordinates, padding: Int) {
        val view = mapView ?: return
        val metrics = Resources.getSystem().displayMetrics
        // Before layout the view reports size 0, so the display size is used instead.
        val width = (if (view.width > 0) view.width else metrics.widthPixels) - 2 * padding
        val height = (if (view.height > 0) view.height else metrics.heightPixels) - 2 * padding
        val lngSpan = abs(startPoint.longitude - endPoint.longitude)
        val latSpan = abs(startPoint.latitude - endPoint.latitude)
        // The world is 256 pixels wide at zoom 0 and doubles with each level.
        var zoom = 18.0
        // Example: with a 1080 px width and 80 px padding, 920 px remain. A longitude span of 0.05
        // gives log2(920 * 360 / 12.8), which is about 14.66. A latitude span of 0.02 in 1760 px
        // gives about 15.92, so 14.66 is used. Two identical points keep 18.
        if (lngSpan > 0 && width > 0) zoom = min(zoom, ln(width * 360.0 / (256 * lngSpan)) / ln(2.0))
        if (latSpan > 0 && height > 0) zoom = min(zoom, ln(height * 180.0 / (256 * latSpan)) / ln(2.0))
        view.camera.setTarget(GeoCoordinates((startPoint.latitude + endPoint.latitude) / 2, (startPoint.longitude + endPoint.longitude) / 2))
        // A span wider than the view gives a negative zoom, which is raised to 0.
        view.camera.setZoomLevel(maxOf(zoom, 0.0))
    }

    /**
     * Markers are built only while the group is selected; drawSelectedGroupsMarker then redraws
     * the markers of every selected group.
     */
    private fun drawEventsGroup(groupPosition: Int) {
        // Without a route, neither markers are built nor a redraw happens.
        if (currentTrip.route == null) {
            return
        }
        if (selectedEventList[groupPosition] == true) {
            val eventListChild = eventGroup[eventAdapter!!.mHeaderList[groupPosition].title]
                ?.childItemList!!
            val list: MutableList<GeoCoordinates> = ArrayList()
            for (event in eventListChild) {
                val location = TripDataUtil.getDisplayLocationForEvent(currentTrip, event)
                list.add(GeoCoordinates(location.latitude, location.longitude))
            }
            // The list index matches the child index, which drawSelectedGroupsMarker relies on to
            // look up each event's impact.
            eventMarkerHashMap[groupPosition] = list
        }
        drawSelectedGroupsMarker()
    }

    /**
     * Removes every marker, start and end included, then adds the start and end markers again.
     */
    override fun removeSelectedMarker() {
        for (marker in addedMarkerList) {
            mapView?.mapScene?.removeMapMarker(marker)
        }
        addedMarkerList.clear()
        // If no start marker exists yet, the end marker is not added back either.
        addMarker(startMarker ?: return)
        addMarker(endMarker ?: return)
    }

    override fun drawSelectedGroupsMarker() {
        removeSelectedMarker()
        for ((key, value) in selectedEventList) {
            if (value) {
                // A selected group whose coordinates were never built is skipped.
                val list = eventMarkerHashMap[key] ?: continue
                val eventListChild = eventGroup[eventAdapter!!.mHeaderList[key].title]
                    ?.childItemList ?: continue
                for (index in list.indices) {
                    // POSITIVE events get the green dot and NEGATIVE ones the red dot; others none.
                    val markerDraw: Drawable = when (eventListChild[index].eventType.eventBehaviouralImpact) {
                        EventBehaviouralImpact.POSITIVE -> ContextCompat.getDrawable(this, R.drawable.ovalgreen)!!
                        EventBehaviouralImpact.NEGATIVE -> ContextCompat.getDrawable(this, R.drawable.ovalred)!!
                        else -> continue
                    }
                    val marker = MapMarker(list[index])
                    marker.addImage(MapImageFactory.fromBitmap(ImageUtil.convertDrawableToBitmap(markerDraw)), MapMarkerImageStyle())
                    addMarker(marker)
                }
            }
        }
    }

    override fun zoomWithToEvent(event: Event) {
        zoomMapToBounder(
            GeoCoordinates(event.startLocation.latitude.toDouble(), event.startLocation.longitude.toDouble()),
            GeoCoordinates(event.endLocation.latitude.toDouble(), event.endLocation.longitude.toDouble()),
            180
        )
    }

    /**
     * Fits only the first and last points with 80 px of padding. On a round trip that ends near
     * its start, the span is nearly zero and the zoom approaches the cap of 18.
     */
    override fun zoomToCenterOfMap() {
        if (geoPointFlattedList.isEmpty()) {
            return
        }
        val first = geoPointFlattedList[0]
        val last = geoPointFlattedList[geoPointFlattedList.size - 1]
        zoomMapToBounder(
            GeoCoordinates(first.latitude.toDouble(), first.longitude.toDouble()),
            GeoCoordinates(last.latitude.toDouble(), last.longitude.toDouble()),
            80
        )
    }
}
