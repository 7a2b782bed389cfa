/*
 * Holds one feedback record: a FeedbackData payload with user, trip, version, OS, device, GPS,
 * permission and tag details, all mutable for callers to fill in.
 */
package com.zenlara.mentor.network.model

class FeedbackBody {
    var data: FeedbackData? = null
    var os: String? = null
    var user_id: String = ""
    var trip_id : String? = null
    var version: String? = null
    // options
    var type: String? = null
    var deviceBrand : String? = null
    var os_version : String? = null
    /**
     * GPS flags default to false, while the battery-optimization and network-time flags default to
     * true.
     */
    var gps_enabled: Boolean = false
    var gps_allowed: Boolean = false
    var battery_optimization: Boolean = true
    var network_time: Boolean = true
    var category: String? = null
    var tag_framware_version: String? = null
    var tag_serial_number: String? = null
    var deviceSoftwareInfo: String? = null
    var end_trip_trigger: String? = null
    var permissionState: String = ""
    var notificationPermission: String = ""

    constructor()
    /**
     * Fills only the five identifying fields; the rest keep their defaults.
     */
    constructor(user_id : String, trip_id : String, version : String, os : String, data : FeedbackData) {
        this.data = data
        this.os = os
        this.trip_id = trip_id
        this.user_id = user_id
        this.version = version
    }
}
