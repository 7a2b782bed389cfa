/*
 * Lets the user toggle two server-side notification settings, one for circles and one for trips,
 * each mirrored by a flag in SessionManager. The switches start from the stored flags; a user
 * toggle logs an event and sends UpdateNotificationSetting with "1" for the circle switch or "2"
 * for the trip switch and "1" or "0" for on or off. When the request completes, refreshSwitch
 * reapplies the stored flags, so a failed request snaps the switch back to its last saved state.
 * The refreshingSwitches guard keeps these programmatic changes from starting new requests, and
 * the circle row is hidden when circles are not enabled by entitlement.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent

class NotificationSettingActivity : EdBaseActivity() {

    private lateinit var notificationTripSwitch: SwitchCompat
    private lateinit var notificationCircleSwitch: SwitchCompat
    /**
     * True only while refreshSwitch is assigning isChecked; both listeners return early while it
     * is set.
     */
    private var refreshingSwitches = false

    private lateinit var circleView: RelativeLayout
    private lateinit var backBtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)

        notificationTripSwitch = findViewById(R.id.trip_notification_switch)
        notificationCircleSwitch = findViewById(R.id.circle_notification_switch)
        circleView = findViewById(R.id.mi_view)

        backBtn = findViewById(R.id.back_button)

        // Only the row is hidden; the circle switch is still refreshed and still gets its
        // listener.
        if (!EntitlementManager.getInstance().isCircleEnable) {
            circleView.visibility = View.GONE
        }

        // Runs before initInteraction, so the initial sync happens before any listener is set.
        refreshSwitch()
        initInteraction()
    }

    private fun initInteraction() {
        notificationCircleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (refreshingSwitches) return@setOnCheckedChangeListener
            if (isChecked) {
                EventTracker.trackFirebaseEvent("Notification_Circle_On")
                // Circle-on stores the flag before the request and clears it again if the
                // request fails, while the other three cases change the flag only on success.
                SessionManager.getInstance().circleMessageEnabled = true
                NetworkTask.UpdateNotificationSetting(this, "1", "1", object : BackgroundTaskListenerWithContent {
                    override fun onTaskComplete(status: NetworkResponseStatus) {
                        if (status.isSuccessStatus) {
                            SessionManager.getInstance().circleMessageEnabled = true
                        } else {
                            // A failed request clears the value stored before it was sent, so
                            // refreshSwitch turns the switch back off.
                            SessionManager.getInstance().circleMessageEnabled = false
                        }

                        // Resets the switch to the stored flag without sending another request.
                        refreshSwitch()
                    }
                }).execute()
            } else {
                EventTracker.trackFirebaseEvent("More_Audio_Notification_Circles_OFF")
                // If this request fails, the flag stays true and refreshSwitch turns the switch
                // back on; the listener ignores that change, so no second request is sent.
                NetworkTask.UpdateNotificationSetting(this, "1", "0", object : BackgroundTaskListenerWithContent {
                    override fun onTaskComplete(status: NetworkResponseStatus) {
                        if (status.isSuccessStatus) {
                            SessionManager.getInstance().circleMessageEnabled = false
                        }

                        refreshSwitch()
                    }
                }).execute()
            }
        }

        notificationTripSwitch.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (refreshingSwitches) return@setOnCheckedChangeListener
            if (isChecked) {
                EventTracker.trackFirebaseEvent("Notification_Trip_On")
                // Unlike circle-on, the trip flag is written only on success, so a failed request
                // leaves the previous value for refreshSwitch to restore.
                NetworkTask.UpdateNotificationSetting(this, "2", "1", object : BackgroundTaskListenerWithContent {
                    override fun onTaskComplete(status: NetworkResponseStatus) {
                        if (status.isSuccessStatus) {
                            SessionManager.getInstance().tripMessageEnabled = true
                        }

                        refreshSwitch()
                    }
                }).execute()
            } else {
                EventTracker.trackFirebaseEvent("More_Audio_Notification_Trips_OFF")
                NetworkTask.UpdateNotificationSetting(this, "2", "0", object : BackgroundTaskListenerWithContent {
                    override fun onTaskComplete(status: NetworkResponseStatus) {
                        if (status.isSuccessStatus) {
                            SessionManager.getInstance().tripMessageEnabled = false
                        }

                        refreshSwitch()
                    }
                }).execute()
            }
        }

        // Closing does not cancel requests already sent; their callbacks still update the stored
        // flags.
        backBtn.setOnClickListener { finish() }
    }

    /**
     * Setting isChecked to a different value fires the listeners; they ignore changes made
     * here, so calling this after initInteraction starts no network requests.
     */
    fun refreshSwitch() {
        // Setting the guard before both assignments and clearing it after covers each listener
        // call, since a checked-state change reports to the listener during the assignment itself.
        refreshingSwitches = true
        notificationCircleSwitch.isChecked = SessionManager.getInstance().circleMessageEnabled
        notificationTripSwitch.isChecked = SessionManager.getInstance().tripMessageEnabled
        refreshingSwitches = false
    }
}
