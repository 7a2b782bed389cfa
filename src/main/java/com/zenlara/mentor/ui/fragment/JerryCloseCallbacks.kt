/*
 * Handles the two close choices for the insurance offer view. Each choice logs a tracking event,
 * updates the session's offer-display setting and hides the fragment's jerryView.
 */
package com.zenlara.mentor.ui.fragment

import android.view.View
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager

class JerryCloseCallbacks internal constructor(private val fragment: DashboardFragment) : JerryCloseOptionCallbacks {

    override fun onReminderMeLaterSelection() {
        EventTracker.trackFirebaseEvent("Close_Jerry_Reminder_Me_Later_Selection")
        // This session call and the event name are the only differences from the not-interested
        // choice below.
        SessionManager.getInstance().setNextTimeForShowingInsuranceOffer()
        fragment.jerryView.visibility = View.GONE
    }

    override fun onNotInterestingSelection() {
        EventTracker.trackFirebaseEvent("Close_Jerry_Not_Interesting_Selection")
        SessionManager.getInstance().setNoShowForInsuranceOffer()
        fragment.jerryView.visibility = View.GONE
    }
}
