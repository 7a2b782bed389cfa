/*
 * Decides whether to ask the user about a recent driver trip. It takes the user's trips from
 * SessionManager, sorts them with DateUtil and walks them until it reaches the last checked trip
 * id. It opens TripDialogActivity for the first valid, undisputed driver trip it finds, if that
 * trip started less than seven days ago. A flag blocks further prompts until resetTripSelectFlag
 * runs, and one lazily created instance is shared through the companion.
 */
package com.zenlara.mentor

import android.content.Intent
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.ui.activity.EdBaseActivity
import com.zenlara.mentor.ui.activity.TripDialogActivity
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.uiutil.TripDataUtil
import com.zenlara.telematics.api.model.v4.trip.Trip
import com.zenlara.telematics.api.model.v4.trip.TripDriveMode
import org.apache.log4j.Logger

class TripTypeSelectManager {
    /**
     * Set once a candidate trip is found, even when that trip is too old for the dialog.
     * startTripDialog then returns at once until resetTripSelectFlag is called.
     */
    private var tripInSelectMode = false
    val logger: Logger = Logger.getLogger(
        TripTypeSelectManager::class.java
            .simpleName
    )


    fun startTripDialog(activity: EdBaseActivity) {
        logger.info("Last trip id: " + SessionManager.getInstance().getLastCheckedTripId())
        if (tripInSelectMode) return

        val list: MutableList<Trip>? = SessionManager.getInstance().getUserTripsList().toMutableList()
        if (list == null || list.isEmpty()) {
            return
        } else {
            DateUtil.sortByDate(list, false)
        }
        for (trip: Trip in list) {
            if (trip.getTripId() == SessionManager.getInstance().getLastCheckedTripId()) {
                break
            } else {
                if (TripDataUtil.isValidTrip(trip) && trip.getDriveMode() == TripDriveMode.DRIVER && !trip.isDisputed
                ) {
                    // With no trip checked yet, the first qualifying trip is only stored as the
                    // last checked id, and no dialog opens.
                    if (SessionManager.getInstance().getLastCheckedTripId() == null) {
                        SessionManager.getInstance().setLastCheckedTripId(trip.getTripId())
                        break
                    }

                    if (trip.getTripId() != SessionManager.getInstance().getLastCheckedTripId()) {
                        tripInSelectMode = true
                        if (DateUtil.isLessThenSevenDays(trip.getStartTimestamp())) {
                            val intent: Intent = Intent(activity, TripDialogActivity::class.java)
                            intent.putExtra("TRIP_ID", trip.getTripId())
                            activity.startActivity(intent)
                        }
                    }
                    // Only the first qualifying trip is considered. Reaching the last checked id
                    // earlier in the walk also ends the search.
                    break
                }
            }
        }
    }

    fun resetTripSelectFlag() {
        tripInSelectMode = false
    }



    companion object {
        @get:JvmName("instanceValue") private var instance: TripTypeSelectManager? = null
            /*
         * Created lazily on first access
         */
            get() {
                if (field == null) {
                    field = TripTypeSelectManager()
                }
                return field
            }

        //Returns the shared instance
        @Synchronized
        fun getInstance(): TripTypeSelectManager {
            return instance!!
        }
    }
}
