package com.zenlara.mentor.util.uiutil

import com.zenlara.telematics.api.model.v4.trip.TripDriveMode

/**
 * OK was pressed on the dialog offering to send a trip's drive mode again; the mode is handed
 * back unchanged.
 */
interface UpdateDriverModeDialogListener {
    fun onRetry(mode: TripDriveMode)
}
