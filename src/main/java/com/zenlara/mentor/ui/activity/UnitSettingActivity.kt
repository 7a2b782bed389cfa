/*
 * Lets the user choose kilometres or miles as the distance unit, kept in the shared SessionManager
 * flag isKm (true for kilometres). On creation the two check icons mirror the stored flag; tapping
 * a row writes the flag, logs an analytics event and swaps which icon is visible, while the back
 * button just closes the screen.
 */
package com.zenlara.mentor.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager

class UnitSettingActivity : EdBaseActivity() {

    private lateinit var kmView: View
    private lateinit var miView: View
    private lateinit var kmCheck: ImageView
    private lateinit var miCheck: ImageView
    private lateinit var backBtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_setting)

        kmView = findViewById(R.id.km_view)
        miView = findViewById(R.id.mi_view)

        kmCheck = findViewById(R.id.km_check_icon)
        miCheck = findViewById(R.id.mile_check_icon)

        // A false flag selects the miles icon, so only one check is ever shown.
        val unit: Boolean = SessionManager.getInstance().isKm
        if (unit) {
            kmCheck.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the hidden icon's layout space, so the rows don't
            // shift when the selection flips.
            miCheck.visibility = View.INVISIBLE
        } else {
            kmCheck.visibility = View.INVISIBLE
            miCheck.visibility = View.VISIBLE
        }

        backBtn = findViewById(R.id.back_button)
        backBtn.setOnClickListener { finish() }

        kmView.setOnClickListener {
            EventTracker.trackFirebaseEvent("More_Units_KM")
            SessionManager.getInstance().isKm = true
            kmCheck.visibility = View.VISIBLE
            miCheck.visibility = View.INVISIBLE
        }

        miView.setOnClickListener {
            // Same steps as the kilometre handler, with the event logged after the flag is written
            // rather than before.
            SessionManager.getInstance().isKm = false
            EventTracker.trackFirebaseEvent("More_Units_Miles")
            kmCheck.visibility = View.INVISIBLE
            miCheck.visibility = View.VISIBLE
        }
    }
}
