/*
 * Holds, for the whole process, the form answers being edited (lastUpdateData.formData, a map
 * keyed by field id) and a stopwatch of whole seconds spent on the report screen. The getters and
 * setters read and write fixed keys of that map and cast the values on read. Timing starts when
 * resumeTimer records a start time. pauseTimer or getTimeSpentInUi then add the elapsed whole
 * seconds to the total. getAnswerForBackend builds the outgoing copy with hidden fields cleared
 * and the time total written in.
 */
package com.zenlara.mentor.der.ui.storage

import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.view.BaseViewModel

import org.apache.log4j.Logger

object DerSession {
    private val logger = Logger.getLogger(DerSession::class.java.simpleName)
    /**
     * Accumulated whole seconds; deltaTime holds the start time in ms while running and 0 while
     * stopped.
     */
    private var timeSpentInReportScreen = 0
    private var deltaTime = 0L
    var lastUpdateData = FormSavedDataModel()

    fun setCurrentSavedTimer() {
        try {
            // Restores the saved total, read as a Double and truncated, with a missing key giving
            // 0. If the value has another type, the cast throws, the total keeps its prior value
            // and timing still restarts.
            timeSpentInReportScreen = (lastUpdateData.formData["driverTimeSpent"] as Double?)?.toInt() ?: 0
            resumeTimer()
        } catch (e: Exception) {
            logger.error("Failed to read the data!!, ${e.localizedMessage}")
            resumeTimer()
        }
    }

    fun pauseTimer() {
        // When not running, the start is taken as now, so nothing is added. Example: resumed at 10
        // 000 ms and paused at 25 500 ms gives 15 500 ms, so 15 seconds are added and the 500 ms
        // remainder is dropped.
        if (deltaTime == 0L) {
            deltaTime = System.currentTimeMillis()
        }
        deltaTime = System.currentTimeMillis() - deltaTime
        timeSpentInReportScreen += (deltaTime / 1000L).toInt()
        deltaTime = 0L
    }

    fun resumeTimer() {
        deltaTime = System.currentTimeMillis()
    }

    fun resetTimer() {
        deltaTime = 0L
        timeSpentInReportScreen = 0
    }

    /**
     * Same accumulation as pauseTimer, but the timer restarts at once and keeps running, so each
     * call also changes the stored total.
     */
    fun getTimeSpentInUi(): Int {
        if (deltaTime == 0L) {
            deltaTime = System.currentTimeMillis()
        }
        deltaTime = System.currentTimeMillis() - deltaTime
        timeSpentInReportScreen += (deltaTime / 1000L).toInt()
        resumeTimer()
        return timeSpentInReportScreen
    }

    fun isVinExist(): Boolean {
        // True only when the VIN is a non-empty string; a missing key, null or empty string all
        // give false.
        return lastUpdateData.formData.containsKey("vehicleIdentifier") &&
                (lastUpdateData.formData["vehicleIdentifier"] as String?)?.isNotEmpty() == true
    }
    fun getIncidentDate(): String? {
        return lastUpdateData.formData["incidentDate"] as String?
    }
    fun getIncidentTime(): String? {
        return lastUpdateData.formData["incidentTime"] as String?
    }

    fun setGicData(gicCaptureId: String?, gicCaptureLink: String?, gicCaptureStatus: String?, gicCaptureExpiryTimeStamp: Long) {
        lastUpdateData.formData["gicCaptureId"] = gicCaptureId
        lastUpdateData.formData["gicCaptureLink"] = gicCaptureLink
        lastUpdateData.formData["gicCaptureStatus"] = gicCaptureStatus
        lastUpdateData.formData["gicCaptureExpiryTimeStamp"] = gicCaptureExpiryTimeStamp
    }

    fun getGicId(): String? {
        return lastUpdateData.formData["gicCaptureId"] as String?
    }

    fun getGicLink(): String? {
        return lastUpdateData.formData["gicCaptureLink"] as String?
    }

    fun getGicStatus(): String? {
        return lastUpdateData.formData["gicCaptureStatus"] as String?
    }

    fun getGicTimeStamp(): Long {
        // Accepts a value stored as a Long or as a Double (truncated); null or any other type is
        // logged and yields 0.
        return try {
            lastUpdateData.formData["gicCaptureExpiryTimeStamp"] as Long
        } catch (e: Exception) {
            try {
                logger.error("Failed to convert value! ${lastUpdateData.formData["gicCaptureExpiryTimeStamp"]}")
                (lastUpdateData.formData["gicCaptureExpiryTimeStamp"] as Double).toLong()
            }catch (e: java.lang.Exception){
                logger.error("Failed to convert value! again ${lastUpdateData.formData["gicCaptureExpiryTimeStamp"]}")
                0
            }
        }
    }


    fun getIncidentType(): String {
        // A missing or null type reads as the empty string, so isIncidentTypeCollision then
        // returns false.
        return (lastUpdateData.formData["incidentType"] as String?) ?: ""
    }

    fun isIncidentTypeCollision(): Boolean {
        return getIncidentType() == "collision"
    }

    fun getVinFromData(): String? {
        return lastUpdateData.formData["vehicleIdentifier"] as String?
    }
    fun setVinInTheFormData(vin: String) {
        lastUpdateData.formData["vehicleIdentifier"] = vin
    }

    fun getAnswerForBackend(items: List<BaseViewModel>): FormSavedDataModel {
        // Clearing happens on the value returned by FormSavedDataModel.copy, not on lastUpdateData
        // directly.
        val tempData = FormSavedDataModel.copy(lastUpdateData)
        // Making all the saved data null for hidden field
        items.forEach {
            // Each hidden item's answer is nulled except the VIN, which is kept even when hidden.
            // Two hidden ids also clear the answers tied to them, and the capture timestamp is
            // reset to 0 rather than null.
            if (it.hidden && it.id != "vehicleIdentifier") {
                tempData.formData[it.id] = null
                if (it.id == "damageDefectOnOtherVehicle"){
                    tempData.formData["doorDamageLocation"] = null
                    tempData.formData["slidingDoorDamageLocation"] = null
                    tempData.formData["tiresWheelsAndRimsDamageLocation"] = null
                    tempData.formData["lightsAndLightCoversDamageLocation"] = null
                    tempData.formData["doorMirrorsDamageLocation"] = null
                    tempData.formData["sideMirrorsDamageLocation"] = null
                }else if (it.id == "gicCaptureId"){
                    tempData.formData["gicCaptureLink"] = null
                    tempData.formData["gicCaptureStatus"] = null
                    tempData.formData["gicCaptureExpiryTimeStamp"] = 0
                }
            }
        }
        // Adds the time since the last resume to the running total and restarts the timer as a
        // side effect.
        tempData.formData["driverTimeSpent"] = getTimeSpentInUi()
        return tempData
    }
}
