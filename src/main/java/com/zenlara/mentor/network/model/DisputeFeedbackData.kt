/*
 * Builds a dispute record from a telematics event and a stored trip. It keeps the start offset, a
 * whole-second duration and "lat,lon" endpoint strings. It joins the distinct road segment IDs of
 * route points between the event's endpoints, and converts the first road context's speeds to the
 * user's unit. The claimed limit, unit and comment stay null for the caller to set.
 */
package com.zenlara.mentor.network.model

import android.util.Log
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.event.Event
import com.zenlara.telematics.api.model.v4.geo.GeoPoint

class DisputeFeedbackData(event: Event, tripId : String) {
    val TAG = DisputeFeedbackData::class.java.name
    var startTimeStamp : Long = 0
    var eventDuration : Double = 0.0
    var startGeoPoint : String? = null
    var endGeoPoint : String? = null
    var roadSegmentIds : String = ""
    var systemReportedPostedSpeed : String? = null
    var userClaimedPostedLimit : String? = null
    var userSpeed : String? = null
    var unit : String? = null
    var comment : String? = null

    init {
        startTimeStamp = event.startOffset!!
        // Integer division truncates before adding one, so offsets 1000 and 3500 give 2500/1000 =
        // 2, then 3.0.
        eventDuration = ((event.endOffset!! - event.startOffset!!)/1000).toDouble()+1
        startGeoPoint = "${event.startLocation.latitude.toFloat()},${event.startLocation.longitude}"
        endGeoPoint = "${event.endLocation.latitude.toFloat()},${event.endLocation.longitude}"

        val trip = SessionManager.getInstance().getUserTrip(tripId)
        // Keeps the first-seen order and drops repeated segment IDs.
        val uniqueRoadSegmentIds = LinkedHashSet<String>();
        if(trip!=null){
            val routePoints = mutableListOf<GeoPoint>()
            // Flattens every leg's points into one ordered list for the range search.
            for (leg in trip.route){
               for (gps in leg.geoPoints){
                   routePoints.add(gps)
               }
            }
            val allGeoPoints = TripDataUtil.getGeoPointsInBetween(routePoints,event.startLocation,event.endLocation)
            for(gps in allGeoPoints){
                if(gps.roadSegmentId!=null){
                    uniqueRoadSegmentIds.add(gps.roadSegmentId!!)
                }
            }
            Log.d(TAG, "temp size: ${uniqueRoadSegmentIds.size}")
            // Joins the IDs as "a,b,"; the trailing comma is trimmed below, and no IDs leaves "".
            for(rsid in uniqueRoadSegmentIds){
               roadSegmentIds += "$rsid,"
            }
            if(roadSegmentIds.isNotEmpty() && roadSegmentIds.last() == ','){
                roadSegmentIds = roadSegmentIds.dropLast(1)
            }
        }

        val roadContexts = event.roadContexts
        if(roadContexts!=null && roadContexts.size>0){
            // Only the first road context is read, and isKm selects the output unit.
            systemReportedPostedSpeed = Util.getSpeedFromMps(roadContexts[0].speedLimit!!, SessionManager.getInstance().isKm)
            userSpeed = Util.getSpeedFromMps(roadContexts[0].maximumSpeed!!, SessionManager.getInstance().isKm)
        }
    }

}
