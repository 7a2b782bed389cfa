/*
 * Shows one trip's route and driving events on an AMap map inside the trip-detail screen, and
 * forwards the activity lifecycle to the MapView. initializeMapView gets the map and sets a first
 * camera. It then calls onMapReady, which loads the trip's geo points, draws everything through
 * updateMap and zooms to the route's start and end. updateMap draws the route and speeding
 * overlays and the start and end markers, then builds the event list adapter and wires its click
 * listeners. Group clicks turn a group's dot markers on or off. The bounds builder filled in
 * updateMap is reused by moveMap to fit the whole route on screen.
 */
package com.zenlara.mentor.ui.activity

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.TripDisputeManager
import com.zenlara.mentor.ui.adapter.TripEventsExpandableListAdapter
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact
import com.zenlara.telematics.api.model.v4.event.EventType
import com.zenlara.telematics.api.model.v4.trip.TripSource
import com.google.maps.android.ui.IconGenerator

import java.util.Locale

import kotlin.math.roundToInt

import org.apache.log4j.Logger

class TripDetailAMapActivity : BaseTripDetailActivity() {

    val logger: Logger = Logger.getLogger(TripDetailAMapActivity::class.java.simpleName)

    private var map: AMap? = null
    private var mapView: MapView? = null

    /**
     * Maps an event list group position to the marker options built for that group; unselected
     * groups end up with an empty list.
     */
    private var eventMarkerHashMap: MutableMap<Int, MutableList<MarkerOptions>> = HashMap()
    /**
     * Markers currently on the map for selected groups, kept so that each redraw can remove them
     * first.
     */
    private var addedMarkerList: MutableList<Marker> = ArrayList<Marker>()
    /**
     * Created fresh in each updateMap call; moveMap dereferences it with !!, so updateMap must
     * have run before moveMap is called.
     */
    private var bounds: LatLngBounds.Builder? = null

    /**
     * The layout is set before the views are initialised, and the MapView gets onCreate only after
     * initialisation has looked it up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amap_trip_detail)

        EventTracker.trackFirebaseEvent("Trip_Detail_AMap")
        initViewResource(savedInstanceState)
        initInteraction()
        mapView?.onCreate(savedInstanceState)
    }

    /**
     * AMap's MapView needs the hosting activity's lifecycle calls forwarded to it, as here and in
     * onPause and onDestroy.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * The default fit uses a padding of 5% of the screen width.
     */
    override fun moveMap() {
        moveMap(5)
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * Runs its body only while no map is held, so a second call keeps the existing map and does
     * not redraw.
     */
    override fun initializeMapView(savedInstanceState: Bundle?) {

        mapView = findViewById(R.id.a_map)

        if (map == null) {
            map = mapView?.map
            getTripGeoPoints()

            // The first camera is a zoom-8 view of one route point, shown before the full-route
            // zoom that onMapReady starts.
            if (map != null && geoPointFlattedList.size > 1) {
                val middlePoint: Int = currentTrip.route.size / 2

                val middlePointlatitude = geoPointFlattedList[middlePoint].latitude.toDouble()
                val middlePointlongitude = geoPointFlattedList[middlePoint].longitude.toDouble()
                map!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(middlePointlatitude, middlePointlongitude),
                        8f
                    )
                )
            }

            // Called directly once the map is obtained, which loads the points again and draws the
            // trip.
            onMapReady()
        }
    }

    /**
     * Fits the camera to every flattened route point, with a padding of the given percent of the
     * screen width; for example, 10 on a 1080-pixel-wide screen gives 108 pixels.
     */
    override fun moveMap(percent: Int) {

        if (geoPointFlattedList.isEmpty() or (geoPointFlattedList.size < 1)) {
            logger.info("a-map , map Route is empty")
            return
        }
        val width = Resources.getSystem().displayMetrics.widthPixels * percent / 100
        // Points are added to the same builder that updateMap filled, so the built bounds cover
        // both sets.
        for (i in 0 until geoPointFlattedList.size) {
            bounds!!.include(
                LatLng(
                    geoPointFlattedList[i].latitude.toDouble(),
                    geoPointFlattedList[i].longitude.toDouble()
                )
            )
        }


        if (bounds != null) {
            val cu = CameraUpdateFactory.newLatLngBounds(
                bounds!!.build(),
                width
            )
            // Animates over 500 ms with no completion callback.
            map!!.animateCamera(cu, 500, null)
        }
    }

    /**
     * Draws first and then zooms only when points exist, because zoomToCenterOfMap indexes the
     * first and last point.
     */
    override fun onMapReady() {
        getTripGeoPoints()
        updateMap()
        if (geoPointFlattedList.isNotEmpty()) {
            zoomToCenterOfMap()
        }
    }

    /**
     * Returns early on an empty route, leaving the map, the event list and the bounds builder
     * untouched.
     */
    override fun updateMap() {

        if (geoPointFlattedList.isEmpty() or (geoPointFlattedList.size < 1)) {
            logger.info("a-map , map route is empty")
            return
        }
        // Clears the groups because addItemToList refills them from the current trip's events
        // further down.
        eventGroup.clear()
        bounds = LatLngBounds.Builder()

        // Each leg with at least two points becomes one blue polyline at z-index 1, which keeps it
        // under the red speeding lines at z-index 2.
        for (leg in tripLegsList) {
            val polylineOptions = PolylineOptions()
            polylineOptions.color(MentorValues.getColor(R.color.route_blue))
            polylineOptions.width(15f)
            polylineOptions.zIndex(1f)

            if (leg.geoPoints != null && leg.geoPoints.size > 1) {

                val geoPoints = leg.geoPoints

                // Adds each consecutive pair, so interior points go in twice; for a 3-point leg
                // the order is p0, p1, p1, p2.
                for (i in 0 until geoPoints.size - 1) {
                    polylineOptions.add(
                        LatLng(geoPoints[i].latitude.toDouble(), geoPoints[i].longitude.toDouble()),
                        LatLng(
                            geoPoints[i + 1].latitude.toDouble(),
                            geoPoints[i + 1].longitude.toDouble()
                        )
                    )
                    bounds!!.include(
                        LatLng(
                            geoPointFlattedList[i].latitude.toDouble(),
                            geoPointFlattedList[i].longitude.toDouble()
                        )
                    )
                }
                map!!.addPolyline(polylineOptions)
            }
        }

        // Only the code below this check returns on a missing map; the leg loop above already used
        // map with !!.
        if (map == null) {
            return
        }

        // start and end markers
        val startIconGenerator = IconGenerator(this)

        startIconGenerator.setBackground(MentorValues.getDrawable(R.drawable.start_marker))

        startIconGenerator.setTextAppearance(R.style.iconGenText)

        val endIconGenerator = IconGenerator(this)

        endIconGenerator.setBackground(MentorValues.getDrawable(R.drawable.end_marker))

        endIconGenerator.setTextAppearance(R.style.iconGenText)

        // The end marker goes on the last flattened point and the start marker on the first, each
        // with an icon of its text drawn by IconGenerator.
        map!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    geoPointFlattedList[geoPointFlattedList.size - 1].latitude.toDouble(),
                    geoPointFlattedList[geoPointFlattedList.size - 1].longitude.toDouble()
                )
            )
        )
            .setIcon(BitmapDescriptorFactory.fromBitmap(endIconGenerator.makeIcon(MentorValues.getString(R.string.end))))

        val marker = map!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    geoPointFlattedList[0].latitude.toDouble(),
                    geoPointFlattedList[0].longitude.toDouble()
                )
            )
        )
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(startIconGenerator.makeIcon(MentorValues.getString(R.string.start).uppercase(Locale.getDefault()))))

        // The fit to the full route with 10% padding waits until the map has loaded, because
        // newLatLngBounds with padding depends on the view's size.
        map?.setOnMapLoadedListener {
            moveMap(10)
        }


        val events: List<Event>? = currentTrip.events

        // A trip without events gets no event list adapter and no click listeners.
        if (events == null) return

        // Sums the seconds spent speeding across all speeding events.
        var totalNegative = 0.0

        for (event in events) {


            if (event.eventType == EventType.SPEEDING) {
                // For integer offsets in ms, startOffset 2000 and endOffset 7500 give 5500 / 1000
                // + 1 = 6 seconds, so any partial second counts as a whole one.
                totalNegative += ((event.endOffset - event.startOffset!!) / 1000 + 1).toDouble()

                // The red overlay follows the route points that lie between the event's start and
                // end locations, so it traces the road rather than a straight line.
                val speedingList = TripDataUtil.getGeoPointsInBetween(
                    geoPointFlattedList,
                    event.startLocation,
                    event.endLocation
                )

                val speedingPolyline = PolylineOptions()

                // Needs at least two points in between; with fewer, an empty polyline is added.
                for (i in 0 until speedingList.size - 1) {
                    speedingPolyline.add(
                        LatLng(
                            speedingList[i].latitude.toDouble(),
                            speedingList[i].longitude.toDouble()
                        ),
                        LatLng(
                            speedingList[i + 1].latitude.toDouble(),
                            speedingList[i + 1].longitude.toDouble()
                        )
                    )
                }
                speedingPolyline.color(Color.RED)
                speedingPolyline.width(15f)
                speedingPolyline.zIndex(2f)
                map!!.addPolyline(speedingPolyline)
            }
            // Every event, speeding or not, is put into the list groups that feed the adapter.
            addItemToList(event)
        }

        // Any failure while rounding falls back to 0 seconds.
        var position: Int
        try {
            position = java.lang.Double.valueOf(totalNegative).roundToInt()
        } catch (e: Exception) {
            position = 0
        }


        // For example, 90 seconds of speeding in a tripDuration of 1800 gives 90 / 1800 * 100 = 5
        // (%); a zero duration gives 0 and avoids a division by zero.
        val percent = if (tripDuration != 0L) {
            (position.toDouble() / tripDuration * 100).toInt()
        } else 0

        // Shown in the adapter as the rounded minutes followed by the percentage in brackets.
        val negative = "${DateUtil.secRoundToMin(position)} ($percent%)"

        // A trip with no source is shown as a MENTOR trip.
        eventAdapter = TripEventsExpandableListAdapter(
            this,
            currentTrip.source ?: TripSource.MENTOR,
            eventGroup,
            tripId,
            negative,
            endTripTrigger
        )

        eventList.setAdapter(eventAdapter)
        // A group click resets the camera to the whole route, clears any highlighted child,
        // toggles the group's selection and redraws the group markers. Returning false lets the
        // list still expand or collapse the group.
        eventList.setOnGroupClickListener { v, event, position, itemId ->
            EventTracker.trackFirebaseEvent("Event")
            moveMap(10)
            currentGroup = -1
            currentChild = -1
            eventAdapter?.setCurrentChild(currentChild)
            eventAdapter?.setCurrentGroup(currentGroup)
            // A group that was never clicked counts as unselected, so its first click selects it.
            val selected = selectedEventList[position] ?: false
            selectedEventList[position] = !selected
            zoomToCenterOfMap()
            drawEventsGroup(position)
            false
        }
        // Collapsing any group hides the speed panel that a speeding child click opened.
        eventList.setOnGroupCollapseListener { groupPosition -> speedingContainer.visibility = View.GONE }
        // The child's event is found through the header title of its group, so the header list and
        // eventGroup keys must match.
        eventList.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val eventData =
                eventGroup[eventAdapter!!.mHeaderList[groupPosition].title]
            val childItemList =
                eventData?.childItemList!!
            val event = childItemList[childPosition]
            val disputedSegment: Boolean =
                TripDisputeManager.getInstance().isSegmentDisputed(event.startOffset)

            // Clicks on disputed segments do nothing, not even a selection change.
            if (!disputedSegment) {
                // A speeding event is framed by its start and end locations and shows the speed
                // panel, and it draws no group markers.
                if (eventAdapter!!.mHeaderList[groupPosition].title == "speeding") {

                    val builder: LatLngBounds.Builder = LatLngBounds.Builder()
                    builder.include(
                        LatLng(
                            event.startLocation.latitude.toDouble(),
                            event.startLocation.longitude.toDouble()
                        )
                    )
                    builder.include(
                        LatLng(
                            event.endLocation.latitude.toDouble(),
                            event.endLocation.longitude.toDouble()
                        )
                    )

                    val bounds = builder.build()

                    val padding =
                        Resources.getSystem().displayMetrics.widthPixels * 10 / 100 // offset from edges of the map 10% of screen
                    val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                    map!!.animateCamera(cu)

                    speedingContainer.visibility = View.VISIBLE
                    // Both readings come from the event's first road context; a missing context or
                    // a null value shows "0" instead of failing the click.
                    try {
                        yourSpeedTv.setText(
                            Util.convertAndRoundMeters(
                                event.roadContexts[0].maximumSpeed!!,
                                SessionManager.getInstance().isKm
                            ).toString()
                        )
                    } catch (e: java.lang.Exception) {
                        yourSpeedTv.setText("0")
                    }
                    try {
                        speedLimitTv.setText(
                            Util.convertAndRoundMeters(
                                event.roadContexts[0].speedLimit!!,
                                SessionManager.getInstance().isKm
                            ).toString()
                        )
                    } catch (e: java.lang.Exception) {
                        speedLimitTv.setText("0")
                    }

                } else {
                    // A non-speeding event draws its group's markers and zooms close to the
                    // event's start at zoom 18, and it hides the speed panel.
                    drawEventsGroup(groupPosition)
                    val eventLocation =
                        LatLng(
                            event.startLocation.latitude.toDouble(),
                            event.startLocation.longitude.toDouble()
                        )
                    map!!.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            eventLocation,
                            18f
                        )
                    )
                    speedingContainer.visibility = View.GONE

                }
                // Stores the highlighted child and refreshes the list so the adapter can mark it.
                currentGroup = groupPosition
                currentChild = childPosition
                eventAdapter?.setCurrentChild(currentChild)
                eventAdapter?.setCurrentGroup(currentGroup)
                eventAdapter!!.notifyDataSetChanged()
            }
            // Returning false reports the click as unhandled to the list.
            false
        }
        // Runs after the adapter is set so the list size can account for the new groups.
        adjustEventListSize(true)

    }

    /**
     * Frames the event's start and end locations with a fixed padding of 180 pixels.
     */
    override fun zoomWithToEvent(event: Event) {
        logger.info("a_map , Start Zoom to the event center")

        zoomMapToBounder(
            LatLng(
                event.startLocation.latitude.toDouble(),
                event.startLocation.longitude.toDouble()
            ),
            LatLng(
                event.endLocation.latitude.toDouble(),
                event.endLocation.longitude.toDouble()
            ), 180
        )

        logger.info("a_map ,Done with Zoom to the event center")
    }

    /**
     * Frames only the first and last route points with 80 pixels of padding, so a looping route
     * may fall partly out of view; the list must not be empty.
     */
    override fun zoomToCenterOfMap() {
        logger.info("a_map , Start Zoom to the center of map")
        val startIndex = 0
        val endIndex = geoPointFlattedList.size - 1

        val startPoint = LatLng(
            geoPointFlattedList[startIndex].latitude.toDouble(),
            geoPointFlattedList[startIndex].longitude.toDouble()
        )

        val endPoint = LatLng(
            geoPointFlattedList[endIndex].latitude.toDouble(),
            geoPointFlattedList[endIndex].longitude.toDouble()
        )
        zoomMapToBounder(startPoint, endPoint, 80)

    }

    /**
     * Builds bounds from exactly two points and animates to them over 500 ms; map must already be
     * set.
     */
    private fun zoomMapToBounder(startPoint: LatLng, endPoint: LatLng, padding: Int) {

        val builder = LatLngBounds.Builder()
        builder.include(startPoint)
        builder.include(endPoint)

        val bounds = builder.build()

        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
        map!!.animateCamera(cu, 500, null)

    }

    /**
     * Builds dot markers for a group only when that group is selected; every selected group is
     * then redrawn in either case.
     */
    private fun drawEventsGroup(position: Int) {

        // Returns before redrawing when the trip or its route is missing.
        if (currentTrip == null || currentTrip.route == null) return
        if (selectedEventList.containsKey(position) && selectedEventList[position]!!) {
            val groupMarkers: MutableList<MarkerOptions> = ArrayList<MarkerOptions>()

            val eventData =
                eventGroup[eventAdapter!!.mHeaderList
                    .get(position).title]
            val eventList = eventData?.childItemList!!

            for (i in eventList.indices) {
                val markerSize = MentorValues.getPixelFromDimen(R.dimen.map_dot_marker_size)
                // Each event gets its own square bitmap of the dot marker size, which stays
                // transparent unless a shape is drawn on it.
                val markerBitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888)
                val markerCanvas = Canvas(markerBitmap)

                // Positive events get a green oval and negative ones a red oval.
                val markerShape: Drawable? =
                    when (eventList[i].eventType.eventBehaviouralImpact) {
                        EventBehaviouralImpact.POSITIVE -> MentorValues.getDrawable(R.drawable.ovalgreen)
                        EventBehaviouralImpact.NEGATIVE -> MentorValues.getDrawable(R.drawable.ovalred)
                        else -> null
                    }
                markerShape!!.setBounds(
                    0,
                    0,
                    markerBitmap.width,
                    markerBitmap.height
                )

                val eventType = eventList[i].eventType
                if (eventType != EventType.SPEEDING) {
                    markerShape.draw(markerCanvas) // speeding events get an empty marker
                }

                // The marker position comes from TripDataUtil for this trip and event, not
                // straight from the event's start location.
                val eventLocation = TripDataUtil.getDisplayLocationForEvent(
                    currentTrip,
                    eventList[i]
                )

                val marker: MarkerOptions = MarkerOptions()
                    .position(
                        LatLng(
                            eventLocation.latitude,
                            eventLocation.longitude
                        )
                    )
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                    .title("Event")
                groupMarkers.add(marker)
            }
            // Replaces any earlier options for this group, so selecting a group again rebuilds its
            // markers.
            eventMarkerHashMap[position] = groupMarkers
        }

        // Runs for both selection and deselection, so a deselected group's markers are removed
        // here.
        drawSelectedGroupsMarker()

    }

    /**
     * Removes each marker separately, so one failure is logged and the rest are still removed
     * before the list is emptied.
     */
    override fun removeSelectedMarker() {
        for (marker in addedMarkerList) {
            try {
                marker.remove()
            } catch (e: Exception) {
                log.warn("failed to remove a marker," + e.localizedMessage)
            }
        }
        addedMarkerList.clear()
    }

    /**
     * Redraws from scratch by removing every tracked marker and then adding the options of each
     * selected group.
     */
    override fun drawSelectedGroupsMarker() {
        removeSelectedMarker()

        // If adding fails, the error is logged and the rest of that group is skipped; markers
        // already added stay tracked.
        for ((key, value) in selectedEventList) {
            if (value && eventMarkerHashMap.containsKey(key)) {
                try {
                    for (markerOption in eventMarkerHashMap[key]!!) {
                        addedMarkerList.add(map!!.addMarker(markerOption))
                    }
                } catch (e: Exception) {
                    log.warn("failed to add a marker," + e.localizedMessage)
                }
            } else {
                // Unselected groups have their stored options emptied, so they draw nothing until
                // drawEventsGroup rebuilds them.
                eventMarkerHashMap[key] =
                    ArrayList<MarkerOptions>()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }
}
