/*
 * Shows one trip on a Mapbox map, with the route legs as thin blue lines, speeding stretches as
 * thicker red lines, start and end markers, and event markers that the user turns on per group
 * from an expandable event list. initializeMapView creates the MapView, and once getMapAsync hands
 * over the map it stores it and calls onMapReady, which loads the trip geo points and then runs
 * updateMap. updateMap draws the route, adds up speeding time, builds the list adapter and wires
 * the click listeners that move the camera and toggle marker groups. Marker state is split between
 * the inherited selectedEventList, which says which groups are visible, and eventMarkerHashMap,
 * which caches the marker options built for each group. Every redraw removes all markers, puts
 * start and end back, and then re-adds the cached markers of the selected groups.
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
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager
import java.util.Locale
import kotlin.math.roundToInt
import org.apache.log4j.Logger

class TripDetailMapBoxActivity : BaseTripDetailActivity() {
    val logger: Logger = Logger.getLogger(TripDetailMapBoxActivity::class.java.simpleName)
    private var mapView: MapView? = null
    private var mapBox: MapboxMap? = null
    private var markerViewManager: MarkerViewManager? = null
    private var startMarker: MarkerOptions? = null
    private var endMarker: MarkerOptions? = null
    /**
     * Keyed by list group position, each value holds the marker options built for that group by
     * drawEventsGroup; an entry is replaced when its group is rebuilt and is never removed, so
     * deselected groups stay cached but are skipped when redrawing.
     */
    private var eventMarkerHashMap: HashMap<Int?, MutableList<MarkerOptions>> = HashMap<Int?, MutableList<MarkerOptions>>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            logger.info("map_box , Start initialization of Map Box")
            // Mapbox.getInstance runs before setContentView so the SDK is set up before the
            // layout's MapView is inflated; any exception during setup is logged and the activity
            // closes.
            Mapbox.getInstance(this, MentorValues.getString(R.string.mapbox_access_token))
            setContentView(R.layout.activity_trip_detail_map_box)
            EventTracker.trackFirebaseEvent("Trip_Detail_Map_box")
            initViewResource(savedInstanceState)
            initInteraction()
        } catch (e: Exception) {
            logger.error("Error, on Create", e)
            finish()
        }
    }

    override fun moveMap() {
        // Default padding is 5% of the screen width.
        moveMap(5)
    }

    /**
     * Padding comes from the whole device screen width, e.g. 1080 px at 5 percent gives 1080 * 5 /
     * 100 = 54 px; the bounds use the stored start and end marker positions, so addStartEndMarkers
     * must have run first or the !! throws.
     */
    override fun moveMap(percent: Int) {
        if (geoPointFlattedList.isNotEmpty() && geoPointFlattedList.size >= 1) {

            val width: Int = Resources.getSystem().displayMetrics.widthPixels
            val padding: Int = width * percent / 100

            val bounds = LatLngBounds.Builder()
                .include(startMarker!!.position)
                .include(endMarker!!.position).build()
            mapBox?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds, padding
                )
            )
        } else {
            logger.info("map_box , map is empty")
        }
    }

    override fun onMapReady() {
        // Geo points are loaded before updateMap reads them, and zoomToCenterOfMap is guarded
        // because it indexes the first point.
        getTripGeoPoints()
        updateMap()
        if (geoPointFlattedList.isNotEmpty()) {
            zoomToCenterOfMap()
        }
    }

    override fun initializeMapView(savedInstanceState: Bundle?) {
        logger.info("map_box , Start Map view")
        mapView = findViewById(R.id.map_container)
        mapView!!.onCreate(savedInstanceState)

        // The map is only available inside this callback; until then mapBox is null and every
        // mapBox?. call elsewhere does nothing.
        mapView!!.getMapAsync { mapboxMap ->
            logger.info("map_box , Map view is ready")
            mapBox = mapboxMap
            markerViewManager = MarkerViewManager(mapView, mapboxMap)
            mapBox?.setStyle("mapbox://styles/mapbox/streets-v11")
            // onMapReady is called right after setStyle is requested, in the same callback.
            onMapReady()

        }

    }

    override fun updateMap() {

        // Cleared first so that a repeated updateMap does not add each event to the groups twice
        // through addItemToList.
        eventGroup.clear()
        if (geoPointFlattedList.isNotEmpty() && geoPointFlattedList.size >= 1) {
            for (tripLegs in tripLegsList) {
                // A leg needs at least two points to form a line; shorter legs are skipped.
                if (tripLegs.geoPoints != null && tripLegs.geoPoints.size > 1) {
                    val points: MutableList<LatLng> = ArrayList()
                    for (geo in tripLegs.geoPoints) {
                        points.add(LatLng(geo.latitude.toDouble(), geo.longitude.toDouble()))
                    }
                    logger.info("map_box , adding one leg ${mapBox!=null}")
                    mapBox?.addPolyline(
                        PolylineOptions()
                            .addAll(points).color(
                                MentorValues.getColor(R.color.route_blue)
                            )
                            .width(2f)
                    )

                }
            }
            logger.info("map_box , Done updating Map")
            // Adds start and end markers at the first and last flattened points and fits the
            // camera to them with 80 px padding.
            val bounds = addStartEndMarkers()

            zoomMapToBounder(bounds.first, bounds.second, 80)
            if (currentTrip.events == null) {
                // With no events, no adapter or list listeners are set up and the final zoom is
                // skipped.
                return
            }
            var totalTimeSpent = 0.0
            for (event in currentTrip.events) {
                try {
                    if (event.eventType === EventType.SPEEDING) {
                        // Treats the offsets as milliseconds and counts whole seconds plus one,
                        // e.g. start 2000 and end 6500 give 4500 / 1000 + 1 = 5 when the offsets
                        // are integers.
                        totalTimeSpent += ((event.endOffset!! - event.startOffset!!) / 1000 + 1).toDouble()
                        // Only the flattened points between the event's start and end locations
                        // are drawn, as a wider red line on top of the blue route.
                        val geoPoints = TripDataUtil.getGeoPointsInBetween(
                            geoPointFlattedList,
                            event.startLocation, event.endLocation
                        )
                        val speedingTrips: MutableList<LatLng> = ArrayList()
                        if (geoPoints != null && geoPoints.size > 1) {
                            for (geo in geoPoints) {
                                speedingTrips.add(
                                    LatLng(
                                        geo.latitude.toDouble(),
                                        geo.longitude.toDouble()
                                    )
                                )
                            }
                            mapBox?.addPolyline(
                                PolylineOptions().addAll(speedingTrips)
                                    .color(MentorValues.getColor(R.color.red))
                                    .width(4.0f)
                            )
                        } else {
                            logger.error("Speed data doesn't have enough data to show!!")
                        }
                    }

                    // Every event, speeding or not, is grouped for the list; an exception on one
                    // event is logged and the loop continues with the next.
                    addItemToList(event)
                } catch (e: Exception) {
                    logger.error("Error:", e)
                }
            }
            var timeSpentSpeedingSec = 0
            try {
                timeSpentSpeedingSec = totalTimeSpent.roundToInt()
            } catch (e: Exception) {
            }
            
            // Share of trip time spent speeding, truncated to an integer, e.g. 90 speeding seconds
            // against a tripDuration of 1800 gives 5; a zero duration gives 0 rather than dividing
            // by zero.
            val percent = if (tripDuration != 0L) ((timeSpentSpeedingSec / tripDuration.toDouble()) * 100).toInt() else 0
            // The summary label reads as the rounded minutes followed by the percent in
            // parentheses, which %2s pads to at least two characters; a null trip source falls
            // back to MENTOR_GEOTAB.
            eventAdapter = TripEventsExpandableListAdapter(
                this@TripDetailMapBoxActivity,
                currentTrip.source ?: TripSource.MENTOR_GEOTAB,
                eventGroup,
                tripId,
                String.format(
                    "%s (%2s)",
                    DateUtil.secRoundToMin(timeSpentSpeedingSec),
                    "$percent%"
                ),
                endTripTrigger
            )
            eventList.setAdapter(eventAdapter)

            eventList.setOnGroupClickListener { vv: ExpandableListView?, v: View?, groupPosition: Int, id: Long ->
                EventTracker.trackFirebaseEvent("Event")
                moveMap()
                currentGroup = -1
                currentChild = -1
                eventAdapter?.setCurrentChild(currentChild)
                eventAdapter?.setCurrentGroup(currentGroup)
                // Flips the group's visibility, with a missing entry counting as false, so each
                // tap alternately shows and hides that group's markers.
                selectedEventList[groupPosition] =
                    !(selectedEventList[groupPosition] ?: false)
                zoomToCenterOfMap()
                drawEventsGroup(groupPosition)
                // Returning false leaves the list free to do its normal expand or collapse.
                false
            }

            eventList.setOnGroupCollapseListener { groupPosition ->
                speedingContainer.visibility = View.GONE
            }

            eventList.setOnChildClickListener { parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long ->
                val event = eventGroup[eventAdapter!!.mHeaderList[groupPosition].title]!!
                    .childItemList!![childPosition]

                // Events whose segment is disputed, looked up by start offset, are ignored
                // entirely: no zoom, no speed panel and no selection change.
                if(!TripDisputeManager.instance.isSegmentDisputed(event.startOffset))
                {
                    // Speeding events show the speed panel with the first road context's maximum
                    // speed and limit, converted according to the km setting; a missing value
                    // shows "0".
                    if (eventAdapter!!.mHeaderList[groupPosition].title == "speeding") {
                        speedingContainer.visibility = View.VISIBLE
                        try {
                            yourSpeedTv.text = Util.convertAndRoundMeters(
                                event.roadContexts[0].maximumSpeed!!.toFloat(),
                                SessionManager.instance.isKm
                            ).toString()
                        } catch (e: Exception) {
                            yourSpeedTv.text = "0"
                        }

                        try {
                            speedLimitTv.text = Util.convertAndRoundMeters(
                                event.roadContexts[0].speedLimit!!.toFloat(),
                                SessionManager.instance.isKm
                            ).toString()
                        } catch (e: Exception) {
                            speedLimitTv.text = "0"
                        }

                        zoomWithToEvent(event)
                    } else {
                        speedingContainer.visibility = View.GONE
                        // Other event types hide the speed panel, redraw the group's markers and
                        // frame the event's start and end with 150 px padding.
                        drawEventsGroup(groupPosition)
                        zoomMapToBounder(
                            LatLng(
                                event.startLocation.latitude!!.toDouble(),
                                event.startLocation.longitude!!.toDouble()
                            ), LatLng(
                                event.endLocation.latitude!!.toDouble(),
                                event.endLocation.longitude!!.toDouble()
                            ), 150
                        )
                    }
                    // The selection is stored and passed to the adapter so the tapped row is
                    // highlighted after notifyDataSetChanged.
                    currentGroup = groupPosition
                    currentChild = childPosition
                    eventAdapter?.setCurrentChild(currentChild)
                    eventAdapter?.setCurrentGroup(currentGroup)
                    eventAdapter!!.notifyDataSetChanged()
                }
                false
            }
            // Fits the camera to the first and last flattened points again at 80 px, the same view
            // as zoomToCenterOfMap.
            val i = geoPointFlattedList.size - 1
            zoomMapToBounder(
                LatLng(
                    geoPointFlattedList[0].latitude.toDouble(),
                    geoPointFlattedList[0].longitude.toDouble()
                ),
                LatLng(
                    geoPointFlattedList[i].latitude.toDouble(),
                    geoPointFlattedList[i].longitude.toDouble()
                ),
                80
            )

            adjustEventListSize(true)


        } else {
            logger.info("map_box , map is empty")
        }
    }


    private fun addStartEndMarkers(): Pair<LatLng, LatLng> {
        // Start and end icons share a text style but use different background drawables; both
        // labels are uppercased in the default locale.
        val iconGen = IconGenerator(this)
        iconGen.setBackground(
            MentorValues.getDrawable(R.drawable.start_marker)
        )
        iconGen.setTextAppearance(R.style.iconGenText)
        val iconGenEnd = IconGenerator(this)
        iconGenEnd.setBackground(
            MentorValues.getDrawable(R.drawable.end_marker)
        )
        iconGenEnd.setTextAppearance(R.style.iconGenText)

        // Requires a non-empty geoPointFlattedList, since both index 0 and the last index are
        // read.
        val i = geoPointFlattedList.size - 1
        val start =
            LatLng(geoPointFlattedList[0].latitude!!.toDouble(), geoPointFlattedList[0].longitude!!.toDouble())
        val end =
            LatLng(
                geoPointFlattedList[i].latitude!!.toDouble(),
                geoPointFlattedList[i].longitude!!.toDouble()
            )
        val iconFactory = IconFactory.getInstance(this)
        // The options are stored in fields because moveMap later reads their positions; they are
        // rebuilt on every call, including each redraw from removeSelectedMarker.
        startMarker =
            MarkerOptions().position(start).icon(
                iconFactory.fromBitmap(
                    iconGen.makeIcon(
                        MentorValues.getString(R.string.start).uppercase(Locale.getDefault())
                    )
                )
            )
        endMarker =
            MarkerOptions().position(end).icon(
                iconFactory.fromBitmap(
                    iconGenEnd.makeIcon(
                        MentorValues.getString(
                            R.string.end
                        ).uppercase(Locale.getDefault())
                    )
                )
            )
        mapBox?.addMarker(startMarker!!)
        mapBox?.addMarker(endMarker!!)

        return Pair(start, end)
    }

    /**
     * Builds bounds from two corner points and animates the camera to them with the given padding
     * in pixels.
     */
    private fun zoomMapToBounder(startPoint: LatLng, endPoint: LatLng, padding: Int) {
        val bounds =
            LatLngBounds.Builder()
                .include(startPoint)
                .include(endPoint)
                .build()
        mapBox?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    }

    private fun drawEventsGroup(groupPosition: Int) {
        if (currentTrip == null) {
            return
        }
        if (currentTrip.route == null) {
            return
        }
        // Markers are only rebuilt when the group is marked selected; a deselected group just gets
        // redrawn without its markers.
        if (selectedEventList.containsKey(groupPosition)) {
            if (selectedEventList[groupPosition]!!) {
                val list: MutableList<MarkerOptions> = ArrayList()
                val iconFactory = IconFactory.getInstance(this)
                val eventListChild = eventGroup[eventAdapter!!.mHeaderList[groupPosition].title]
                    ?.childItemList!!
                for (indexEventChildList in eventListChild.indices) {
                    var markerDraw: Drawable? = null
                    // Positive impact events get a green dot and negative ones a red dot; any
                    // other impact leaves markerDraw null.
                    when (eventListChild[indexEventChildList].eventType.eventBehaviouralImpact) {
                        EventBehaviouralImpact.POSITIVE -> markerDraw =
                            ContextCompat.getDrawable(this, R.drawable.ovalgreen)!!

                        EventBehaviouralImpact.NEGATIVE -> markerDraw =
                            ContextCompat.getDrawable(this, R.drawable.ovalred)!!

                        else -> {}
                    }

                    // The display location comes from TripDataUtil for each child event, once for
                    // latitude and once for longitude.
                    val position = LatLng(
                        TripDataUtil.getDisplayLocationForEvent(currentTrip, eventListChild[indexEventChildList]).latitude,
                        TripDataUtil.getDisplayLocationForEvent(currentTrip, eventListChild[indexEventChildList]).longitude,
                    )
                    val markerOptions =
                        MarkerOptions().position(position).icon(
                            iconFactory.fromBitmap(
                                ImageUtil.convertDrawableToBitmap(markerDraw)
                            )
                        )
                    // The marker is added at once and also cached; drawSelectedGroupsMarker below
                    // then clears the map and re-adds the cached sets.
                    mapBox?.addMarker(markerOptions)

                    list.add(markerOptions)
                }
                eventMarkerHashMap[groupPosition] = list
            }

        }
        drawSelectedGroupsMarker()
    }

    override fun removeSelectedMarker() {
        // Removes every marker on the map, start and end included, then puts start and end back so
        // they survive each redraw.
        if (mapBox != null) {
            if (mapBox!!.markers != null) {
                for (marker in mapBox!!.markers!!) {
                    mapBox?.removeMarker(marker)
                }
            }
        }

        addStartEndMarkers()
    }

    /**
     * Clearing first keeps markers from stacking up on repeated redraws; only groups marked true
     * that also have a cached list are drawn again.
     */
    override fun drawSelectedGroupsMarker() {
        removeSelectedMarker()
        for ((key, value) in selectedEventList) {
            if (value) {
                if (eventMarkerHashMap.containsKey(key)) {
                    val list = eventMarkerHashMap[key]
                    if (list != null) {
                        for (options in list) {
                            mapBox?.addMarker(options)
                        }
                    }
                    logger.info("map_box , Adding new points, to group:$key, number of item added:${eventMarkerHashMap[key]?.size} ")
                }
            }
        }

    }

    /**
     * Frames the event's start and end locations with 180 px padding, a wider margin than the 80
     * px used for the whole route.
     */
    override fun zoomWithToEvent(event: Event) {
        logger.info("map_box , Start Zoom to the event center")
        zoomMapToBounder(
            LatLng(event.startLocation.latitude.toDouble(), event.startLocation.longitude.toDouble()),
            LatLng(event.endLocation.latitude.toDouble(), event.endLocation.longitude.toDouble()),
            180
        )
        logger.info("map_box ,Done with Zoom to the event center")
    }

    /**
     * Fits the box spanned by the first and last flattened points only, not every point of the
     * route, with 80 px padding.
     */
    override fun zoomToCenterOfMap() {
        logger.info("map_box , Start Zoom to the center event")
        val i = geoPointFlattedList.size - 1
        zoomMapToBounder(
            LatLng(
                geoPointFlattedList[0].latitude!!.toDouble(),
                geoPointFlattedList[0].longitude!!.toDouble()
            ),
            LatLng(
                geoPointFlattedList[i].latitude!!.toDouble(),
                geoPointFlattedList[i].longitude!!.toDouble()
            ),
            80
        )
    }


    /**
     * The MapView keeps its own state, so the bundle is passed on to it here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logger.info("map_box ,on Save Instance State")
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * The MapView depends on its host forwarding these lifecycle callbacks; each override below
     * does that after calling super.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        logger.warn("map_box ,on Low Memory")
        mapView?.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * Both map objects are released here; any exception during teardown is swallowed so the
     * destroy completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mapView?.onDestroy()
            markerViewManager?.onDestroy()
        } catch (e: Exception) {
        }

    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

}
