package com.zenlara.mentor.util.uiutil

import android.content.Context
import android.content.Intent

import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.activity.TripDetailAMapActivity
import com.zenlara.mentor.ui.activity.TripDetailHereActivity
import com.zenlara.mentor.ui.activity.TripDetailMapBoxActivity
import com.zenlara.mentor.ui.uimodel.LatLng
import com.zenlara.mentor.util.DateUtil
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.event.EventBehaviouralImpact
import com.zenlara.telematics.api.model.v4.event.EventCount
import com.zenlara.telematics.api.model.v4.event.EventType
import com.zenlara.telematics.api.model.v4.geo.GeoPoint
import com.zenlara.telematics.api.model.v4.score.Score
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import com.zenlara.telematics.api.model.v4.trip.TripMapRegion
import com.zenlara.telematics.api.model.v4.trip.TripStatus
import com.zenlara.telematics.api.model.v4.trip.TripTransportationMode

/**
 * Utility class for processing different data according to the trip data
 */
object TripDataUtil {

    /**
     * Checking if the trip data is valid for the driver or not
     */
    fun isValidTrip(trip: Trip): Boolean {
        val tripStatus = trip.status
        val tripTransportation = trip.transportationMode
        val tripScores = trip.scores
        val tripDriveMode = trip.driveMode
        // A missing status, transport mode or drive mode makes the trip invalid rather than
        // failing later.
        if (tripStatus == null || tripTransportation == null || tripDriveMode == null)
            return false
        // Needs a successful car trip with a non-zero TOTAL score and an applicable drive mode.
        return tripStatus == TripStatus.SUCCESS && (tripTransportation == TripTransportationMode.CAR) && !TripDataUtil.isScoreEmpty(
            tripScores
        ) && tripDriveMode != TripDriveMode.NOT_APPLICABLE
    }

    /**
     * Check if the trip is short trip
     */
    fun isShortTrip(trip: Trip): Boolean {
        return trip.status == TripStatus.INSUFFICIENT_DATA && trip.transportationMode == TripTransportationMode.CAR
    }

    /**
     * Check if the trip is having bad data
     */
    fun isBadDataTrip(trip: Trip): Boolean {
        return trip.status == TripStatus.BAD_DATA
    }

    /**
     * Checking if the trip assigned to user from above valid trip conditions
     */
    fun isValidUserTrip(trip: Trip): Boolean {
        // Short trips count as user trips even though they fail isValidTrip. Disputed and bad-data
        // trips never count.
        return (isShortTrip(trip) || (isValidTrip(trip)
                && (trip.driveMode == TripDriveMode.PERSONAL
                || trip.driveMode == TripDriveMode.DRIVER))) && !trip.isDisputed && !isBadDataTrip(
            trip
        )
    }

    fun getUserLastDrivingNotShortValidTrip(tripsList: List<Trip>?): Trip? {
        if (tripsList == null)
            return null

        // Returns the first match in list order, so which trip counts as "last" depends on how the
        // list is ordered.
        for (trip in tripsList) {
            if (TripDataUtil.isValidUserTrip(trip) && trip.driveMode == TripDriveMode.DRIVER && !isShortTrip(
                    trip
                )
            ) {
                return trip
            }
        }

        return null
    }


    /**
     * This method filters and returns the user trips that started within the last seven days
     */
    fun getUserLastSevenDaysTrips(): MutableList<Trip>? {
        val tripsList = SessionManager.getInstance().userTripsList
        val newTripsList = mutableListOf<Trip>()
        // With no session list the caller gets an empty list, never null.
        if (tripsList == null)
            return newTripsList
        for (trip in tripsList) {
            // Throws if any trip has no start timestamp.
            if (DateUtil.isLessThenSevenDays(trip.startTimestamp!!)) {
                newTripsList.add(trip)
            }
        }
        return newTripsList
    }

    /**
     * Check if the score having valid data
     */
    private fun isScoreEmpty(scores: MutableList<Score>?): Boolean {
        if (scores == null)
            return true
        for (score in scores) {
            // Only the first TOTAL score is checked. A null or zero value counts as empty, and so
            // does having no TOTAL score.
            if (score.category == ScoreCategory.TOTAL) {
                val value = score.value
                return !(value != null && value != 0)
            }
        }
        return true
    }

    /**
     * Returning the trip score from the score arrays
     */
    fun getTotalScore(trip: Trip): Score? {
        val scores = trip.scores ?: return null
        for (score in scores) {
            if (score.category == ScoreCategory.TOTAL)
                return score
        }
        return null
    }

    /**
     * Fetching negative and positive event counts
     */
    fun getEventsCount(trip: Trip): Int {
        var totalCount = 0
        val eventCounts = trip.eventCounts
        if (eventCounts != null && eventCounts.size > 0) {
            for (count in eventCounts) {
                // Impacts other than NEGATIVE and POSITIVE are left out. A null count on a counted
                // entry throws.
                if (count.behaviouralImpact == EventBehaviouralImpact.NEGATIVE || count.behaviouralImpact == EventBehaviouralImpact.POSITIVE) {
                    totalCount += count.count!!
                }
            }
        }
        return totalCount
    }

    /**
     * Fetching coordinates for the displaying events over the map
     */
    fun getDisplayLocationForEvent(trip: Trip, event: Event): LatLng {
        var eventLocation: LatLng
        if (event.eventType != EventType.SPEEDING) {
            eventLocation = LatLng(
                event.startLocation.latitude!!.toDouble(),
                event.startLocation.longitude!!.toDouble()
            )
        } else {
            // Only the first route segment is searched, and an empty route throws.
            val geoPoints = trip.route[0].geoPoints
            val startLocation = event.startLocation
            val endLocation = event.endLocation
            val points = getGeoPointsInBetween(
                geoPoints,
                startLocation,
                endLocation!!
            )
            // Speeding is drawn at the middle of its route slice. With 5 points that is index 2.
            // With only start and end it is index 1, the end point.
            eventLocation = LatLng(
                points[points.size / 2].latitude!!.toDouble(),
                points[points.size / 2].longitude!!.toDouble()
            )
        }
        return eventLocation
    }

    /**
     * Fetching the geo location for displaying different events
     */
    fun getGeoPointsInBetween(
        mGeoPoints: List<GeoPoint>,
        startPoint: GeoPoint,
        endPoint: GeoPoint
    ): List<GeoPoint> {

        val points: MutableList<GeoPoint> =
            ArrayList()
        // The result always begins with the event's own start point, and route points are added
        // only after the matching route point.
        points.add(startPoint)

        val geoPoints = mGeoPoints
        for (startLocIndex in geoPoints.indices) {
            // Route points are matched by exact latitude and longitude equality, so a start point
            // not on the route matches nothing.
            if (geoPoints[startLocIndex].latitude == startPoint.latitude && geoPoints[startLocIndex]
                    .longitude == startPoint.longitude
            ) {
                for (i in startLocIndex + 1 until mGeoPoints.size) {
                    points.add(geoPoints[i])
                    if (geoPoints[i].latitude == endPoint.latitude && (geoPoints[i].longitude == endPoint.longitude)
                    ) {
                        // Route A,B,C,D with start B and end D returns [B, C, D].
                        return points
                    }
                }
            }
        }
        // If the start was never found, the result is just [start, end]. If the start was found
        // but the end was not, the end is not added.
        if (points.size == 1) {
            points.add(endPoint)
        }
        return points
    }

    /**
     * Check if trip show with currently selected map provider
     * In case of dev it will return map provider selected by user at the dev load
     * For other cases it will check within individually depending on Trip Map Region
     * Used whenever we need to open trip detail screen
     */
    fun getTripDetailIntent(context: Context?, trip: Trip): Intent {
        var tripMapRegion: TripMapRegion?

        if (SessionManager.getInstance().isDev) {
            tripMapRegion = SessionManager.getInstance().currentMapRegion
        } else {
            // Outside dev, the China app always opens the AMap screen, whatever the trip's region.
            if (EnvironmentManager.isChinaApp()) {
                return Intent(context, TripDetailAMapActivity::class.java)
            }

            tripMapRegion = if (trip.mapRegion != null) {
                // Only JAPAN and CHINA regions are taken as they are. Any other region,
                // SOUTH_KOREA included, is worked out again from the provider.
                when (trip.mapRegion) {
                    TripMapRegion.JAPAN -> TripMapRegion.JAPAN
                    TripMapRegion.CHINA -> TripMapRegion.CHINA
                    else -> getMapSdkFromMapProvider(trip)
                }
            } else {
                getMapSdkFromMapProvider(trip) // In case of map region is not present check based on map provider
            }
        }

        // For mapRegion.Global
        return when (tripMapRegion) {
            TripMapRegion.CHINA -> Intent(context, TripDetailAMapActivity::class.java)

            TripMapRegion.SOUTH_KOREA, TripMapRegion.JAPAN -> Intent(
                context,
                TripDetailMapBoxActivity::class.java
            )

            else -> Intent(context, TripDetailHereActivity::class.java)
        }
    }

    /**
     * Check trip map region individually with provider and return from there
     */
    private fun getMapSdkFromMapProvider(trip: Trip): TripMapRegion {
        if (trip.mapProvider == null) return TripMapRegion.GLOBAL

        // Provider names must match exactly. An unknown or missing provider falls back to GLOBAL,
        // which opens the Here screen.
        when (trip.mapProvider) {
            "HERE_CHINA" -> return TripMapRegion.CHINA
            "HERE_JAPAN" -> return TripMapRegion.JAPAN

            "MAPBOX" -> return TripMapRegion.SOUTH_KOREA
        }
        return TripMapRegion.GLOBAL
    }

    /**
     * Check if the trip data is having valid idling data for displaying or not
     */
    fun shouldShowTripIdlingData(trip: Trip?, eventList: List<Event?>): Boolean {
        // Even with fuel or idling data, nothing is shown on Amazon builds or without the Geotab
        // entitlement.
        return if (trip == null) false else (isFuelConsumptionDataExist(trip) || isTripHasIdling(
            eventList
        )) && !EnvironmentManager.isAmazon() && EntitlementManager.getInstance().isGeotabEnabled

    }

    /**
     * Check if the fuel consumption is exists inside trip history data
     */
    private fun isFuelConsumptionDataExist(trip: Trip): Boolean {
        if (trip.fuelConsumption != null) {
            val fuelConsumption = trip.fuelConsumption
            if (fuelConsumption != null && fuelConsumption > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Check if the trip is having idling speeding inside event list
     */
    private fun isTripHasIdling(eventList: List<Event?>?): Boolean {
        var idlingDurationSeconds: Long = 0
        if (eventList != null) {
            for (event in eventList) {
                val eventEndTime = event?.endOffset
                val eventStartTime = event?.startOffset
                // Each span is divided by 1000 with integer division, so offsets 0 and 999 add
                // nothing. A lone sub-1000 idling span does not count as idling.
                idlingDurationSeconds += if (EventType.IDLING == event?.eventType && eventEndTime != null && eventStartTime != null) {
                    (eventEndTime - eventStartTime) / 1000
                } else {
                    0
                }
            }
        }
        return idlingDurationSeconds > 0
    }

    /**
     * Check if trip is having route for safe displaying over the map
     */
    fun isTripReadyForShowing(trip: Trip?): Boolean {
        return !(trip == null || trip.route == null || trip.route.isEmpty())
    }

    /**
     * Check if trip start time is not in the working hours
     */
    fun isTripOutSideWorkHours(trip: Trip?): Boolean {
        return trip != null && trip.status == TripStatus.OUT_OF_WORK_HOURS
    }

    /**
     * Check if trip start time or end time is not in the working hours
     */
    fun isPartialTripWorkHours(trip: Trip?): Boolean {
        // Out-of-work-hours trips are excluded, so this and isTripOutSideWorkHours are never both
        // true.
        return trip != null && trip.partialTrip == true && trip.status != TripStatus.OUT_OF_WORK_HOURS
    }

    /**
     * Return the trip temperature in the form of Celsius or Fahrenheit
     */
    fun getTripTemperature(celsiusValue: Float?): String {
        if (celsiusValue == null) {
            return "N/A"
        }
        return if (SessionManager.getInstance().isKm) "$celsiusValue\u00b0 C" else {
            // 20 becomes "68.0° F". In km mode the value is shown unconverted, for example "20.0°
            // C".
            val fahrenheit = celsiusValue * 9 / 5 + 32
            "$fahrenheit\u00b0 F"
        }
    }

    /**
     * Returning the trip Eco score value
     */
    fun getEcoScore(trip: Trip): Score? {
        return trip.scores?.firstOrNull { it.category == ScoreCategory.ECO }
    }
}
